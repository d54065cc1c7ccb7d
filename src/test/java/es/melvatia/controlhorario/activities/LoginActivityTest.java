/*
 * Drives LoginActivity through its login paths against the local server that PruebaApp starts. The
 * paths covered are field checks, a denied phone permission, the first login of the day with sync,
 * a wrong key, a clock that differs from the server, a sync error, local-only logins and the
 * configuration screen. login fills both fields and clicks the button. terminar waits for the
 * login to end, runs the queued services, and returns the next started activity, or null when a
 * dialog ended the login. Checks read the database through PruebaApp's uncached session and read
 * the preferences.
 */
package es.melvatia.controlhorario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import es.melvatia.controlhorario.PruebaApp;
import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.dialogs.ConfiguracionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Date;

public class LoginActivityTest extends PruebaApp {

    /**
     * Each call builds a new activity. Activities from earlier calls in the same test are not
     * destroyed, so ultimoDialogo returns the dialog shown last by any of them.
     */
    private LoginActivity login(String usuario, String clave) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.eTxtUsuario.setText(usuario);
        activity.eTxtPassword.setText(clave);
        activity.btnLogin.performClick();
        return activity;
    }

    /** Espera a que termine el login: otra pantalla o un diálogo con su mensaje. */
    private Intent terminar(LoginActivity activity) throws Exception {
        // The wait ends when a service is queued, when the activity is finishing, or when the
        // latest dialog is no longer a ProgressDialog, which means a message dialog replaced it.
        esperar(() -> shadowOf(app).peekNextStartedService() != null || activity.isFinishing()
                || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Runs the queued services, and any services they start, before the started activity is
        // read.
        ejecutarServicios();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void restauraElUltimoUsuarioYPasaElFocoALaContrasena() {
        // The key the activity reads to fill in the user field when it opens.
        prefs.edit().putString("ultimo_login", "ana.garcia@empresa.example").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ana.garcia@empresa.example", activity.eTxtUsuario.getText().toString());
        assertTrue(activity.eTxtPassword.hasFocus());
    }

    @Test
    public void cadaCampoCortoMuestraSuErrorYSinPermisoDeTelefonoNoSeEntra() {
        // "ana" and "123" both fail. The second call shows that an email passes the user check
        // while "123" still fails the key check.
        LoginActivity activity = login("ana", "123");
        assertEquals(activity.getString(R.string.invalid_username), activity.eTxtUsuario.getError().toString());
        assertEquals(activity.getString(R.string.invalid_password), activity.eTxtPassword.getError().toString());

        activity = login("ana.garcia@empresa.example", "123");
        assertNull(activity.eTxtUsuario.getError());
        assertNotNull(activity.eTxtPassword.getError());

        // All fields are valid, so only the denied phone permission stops the login, and no
        // service is started.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = login("ana.garcia@empresa.example", CLAVE);
        assertEquals(activity.getString(R.string.activar_permiso_imei), ultimoDialogo());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void elPrimerLoginDelDiaExportaSincronizaYAbreLaPantallaPrincipal() throws Exception {
        // The id 1 and the four incidents come from the server data, not from anything this test
        // inserts.
        Intent siguiente = terminar(login("ana.garcia@empresa.example", CLAVE));
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals(1L, siguiente.getLongExtra("idUsuario", -1));
        assertEquals("ana.garcia@empresa.example", prefs.getString("ultimo_login", ""));
        assertEquals(4, bd.getIncidenciaDao().count());
        assertTrue(prefs.getLong("fecha_sincronizacion", -1) > 0);
    }

    @Test
    public void unaContrasenaErroneaMuestraAccesoInvalido() throws Exception {
        LoginActivity activity = login("ana.garcia@empresa.example", "otra clave");
        assertNull(terminar(activity));
        // Two users in the database show that the server's users were downloaded even though the
        // key was rejected.
        assertEquals(2, bd.getUsuarioDao().count());
        assertEquals(activity.getString(R.string.invalid_access), ultimoDialogo());
    }

    @Test
    public void conMasDeCincoMinutosDeDiferenciaConElServidorMuestraSuHora() throws Exception {
        servidor.parar();
        // Seven minutes ahead is beyond the five-minute limit. The server runs on a clock fixed at
        // that instant.
        Date horaServidor = new Date(new Date().getTime() + 7 * 60000);
        arrancarServidor(Clock.fixed(horaServidor.toInstant(), ZoneOffset.UTC));
        LoginActivity activity = login("ana.garcia@empresa.example", CLAVE);
        assertNull(terminar(activity));
        // The expected text formats the server time as dd/MM/yyyy HH:mm in the default time zone.
        String hora = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(horaServidor);
        assertEquals(activity.getString(R.string.fecha_dispositivo_no_valida, hora), ultimoDialogo());

        servidor.parar();
        // A server clock fixed five minutes behind at start still lets the login reach the next
        // screen.
        arrancarServidor(Clock.fixed(Instant.now().minusSeconds(5 * 60), ZoneOffset.UTC));
        assertNotNull(terminar(login("ana.garcia@empresa.example", CLAVE)));
    }

    @Test
    public void unErrorDeSincronizacionMuestraSuMensaje() throws Exception {
        LoginActivity activity = login("ana.garcia@empresa.example", CLAVE);
        // The server stops only after the first service is queued, so the login itself succeeds
        // and the failure falls on the services.
        esperar(() -> shadowOf(app).peekNextStartedService() != null);
        servidor.parar();
        assertNull(terminar(activity));
        assertEquals(activity.getString(R.string.no_datos) + "", ultimoDialogo());
    }

    @Test
    public void unLoginPosteriorDelMismoDiaYUnoSinConexionCompruebanEnLocal() throws Exception {
        // The apostrophe checks that a quote in the email does not break the local user lookup.
        usuario(7, "o'neill@empresa.example");
        // A sync time of now marks this as a later login on the same day. The login succeeds and
        // no incidents are downloaded.
        prefs.edit().putLong("fecha_sincronizacion", new Date().getTime()).commit();
        Intent siguiente = terminar(login("o'neill@empresa.example", CLAVE));
        assertEquals(7L, siguiente.getLongExtra("idUsuario", -1));
        assertEquals(0, bd.getIncidenciaDao().count());

        prefs.edit().remove("fecha_sincronizacion").commit();
        // With no sync time and no active network, the login still succeeds locally and starts no
        // service.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        siguiente = terminar(login("o'neill@empresa.example", CLAVE));
        assertEquals(7L, siguiente.getLongExtra("idUsuario", -1));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void laConfiguracionGuardaLaUrlYSincronizar() throws Exception {
        // Clearing removes the server URL that PruebaApp saved, so only the configuration screen
        // puts it back.
        prefs.edit().clear().commit();
        ActivityController<LoginActivity> controlador = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controlador.get();
        // The config image opens ConfiguracionDialog. Its intent is reused below to deliver
        // results back to the login screen.
        activity.imgConfig.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        ConfiguracionDialog configuracion = Robolectric.buildActivity(ConfiguracionDialog.class, intent).setup().get();
        ((EditText) configuracion.findViewById(R.id.eTxtUrlExt)).setText(url);
        ((EditText) configuracion.findViewById(R.id.eTxtUrlInt)).setText(url);
        configuracion.findViewById(R.id.btnAceptar).performClick();
        // Save asks for confirmation. Its positive button stores both URLs and finishes the
        // screen.
        pulsarAceptar();
        assertEquals(url, prefs.getString("url_server_ext", ""));
        assertEquals(url, prefs.getString("url_server_int", ""));
        assertTrue(configuracion.isFinishing());

        configuracion = Robolectric.buildActivity(ConfiguracionDialog.class, intent).setup().get();
        // The sync button also asks for confirmation, and accepting returns RESULT_OK to the
        // caller.
        configuracion.findViewById(R.id.btnSinc).performClick();
        pulsarAceptar();
        assertEquals(Activity.RESULT_OK, shadowOf(configuracion).getResultCode());

        // Delivering RESULT_OK starts a sync from the login screen. It ends in the sinc_completada
        // dialog and opens no next screen.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertNull(terminar(activity));
        assertEquals(2, bd.getUsuarioDao().count());
        assertEquals(activity.getString(R.string.sinc_completada), ultimoDialogo());

        // Without a network, the same result shows conexion_necesaria, and no progress dialog may
        // be left showing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.conexion_necesaria), ultimoDialogo());
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            assertFalse(dialogo instanceof ProgressDialog && dialogo.isShowing());
        }
    }

    /**
     * Presses the positive button of the latest AlertDialog, then idles the main looper once,
     * since the condition is already true.
     */
    private static void pulsarAceptar() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> true);
    }
}
