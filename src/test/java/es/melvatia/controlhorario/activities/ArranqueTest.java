/*
 * Starts the activity named by the manifest's launch intent, as a launcher would, prints the
 * visible texts of the screen and of any dialog, and then walks through the runtime permission
 * requests. Accepting the first location dialog requests fine location with code 1. Granting it
 * leads straight to phone state with code 2. Granting that shows a second dialog for background
 * location, and accepting it requests code 3. Results are delivered by calling
 * onRequestPermissionsResult directly, so the grants in the test follow the order in which the
 * activity asks.
 */
package es.melvatia.controlhorario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import es.melvatia.controlhorario.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Arranque (trabajo 1): la actividad que el manifiesto declara MAIN/LAUNCHER, como la abre un
 * lanzador. Imprime lo que muestra la primera pantalla.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void arrancaElLoginYPideLosPermisosUnoTrasOtro() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager instead of a class literal, so the class under test
        // is the one the manifest marks as launcher.
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(lanzador.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // posted work, such as showing the permission dialog.
        Activity activity = Robolectric.buildActivity(clase, lanzador).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // May be null at this point. imprimir accepts null, but mensaje does not.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        imprimir(activity, dialogo);
        assertTrue(activity.findViewById(R.id.eTxtUsuario).isShown());
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());
        assertEquals(activity.getString(R.string.permiso_ubicacion), mensaje(dialogo));

        // The shadow records the last requestPermissions call, so its request code and permission
        // can be checked.
        ShadowActivity sombra = shadowOf(activity);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sombra.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, sombra.getLastRequestedPermission().requestedPermissions[0]);

        // Both the app-level grant and the result callback are supplied. Code that checks the
        // permission again and code that reads the result array both see it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // No dialog is clicked between codes 1 and 2, so phone state is requested directly from
        // the callback for code 1.
        assertEquals(2, sombra.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, sombra.getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // Background location gets its own explanatory dialog before it is requested.
        assertEquals(activity.getString(R.string.permiso_ubicacion_segundo_plano), mensaje(dialogo));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, sombra.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, sombra.getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Reads the standard android.R.id.message view, and throws NullPointerException if the dialog
     * has none.
     */
    private static String mensaje(AlertDialog dialogo) {
        return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Prints a header with the activity title and class, then the visible views. The dialog's tree
     * is printed only while the dialog is showing.
     */
    private static void imprimir(Activity activity, AlertDialog dialogo) {
        System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
        imprimir(activity.getWindow().getDecorView());
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println("== diálogo");
            imprimir(dialogo.getWindow().getDecorView());
        }
    }

    /**
     * Depth-first walk. It returns early for hidden views, which skips their whole subtree. A
     * TextView prints its text, or its hint in brackets when the text is empty, so an empty
     * EditText with hint X prints "EditText: [X]". Other views print their content description in
     * angle brackets.
     */
    private static void imprimir(View v) {
        if (!v.isShown()) {
            return;
        }
        // EditText and Button extend TextView, so they take this branch. A TextView with no text
        // and no hint prints nothing, even if it has a content description.
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String texto = t.getText().toString();
            String pista = t.getHint() == null ? "" : t.getHint().toString();
            if (!texto.isEmpty() || !pista.isEmpty()) {
                System.out.println(v.getClass().getSimpleName() + ": " + (texto.isEmpty() ? "[" + pista + "]" : texto));
            }
        } else if (v.getContentDescription() != null) {
            System.out.println(v.getClass().getSimpleName() + ": <" + v.getContentDescription() + ">");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
