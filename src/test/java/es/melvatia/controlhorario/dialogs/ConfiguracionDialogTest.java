/*
 * Drives the configuration activity under Robolectric. Both URL fields open with the configured
 * server URL. Accepting with nothing changed finishes with RESULT_CANCELED and shows no dialog. An
 * edited external URL instead raises a confirmation dialog: its negative button leaves the
 * activity open and the stored preference unchanged, and cancelling afterwards still keeps the old
 * URL.
 */
package es.melvatia.controlhorario.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import es.melvatia.controlhorario.PruebaApp;
import es.melvatia.controlhorario.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ConfiguracionDialogTest extends PruebaApp {

    /**
     * Each call builds a new instance through the full setup lifecycle, so the second half starts
     * from the stored URLs again.
     */
    private ConfiguracionDialog abrir() {
        return Robolectric.buildActivity(ConfiguracionDialog.class).setup().get();
    }

    @Test
    public void sinCambiosAceptarCierraYUnCambioSoloSeGuardaAlConfirmarlo() throws Exception {
        ConfiguracionDialog configuracion = abrir();
        assertEquals(url, configuracion.eTxtUrlExt.getText().toString());
        assertEquals(url, configuracion.eTxtUrlInt.getText().toString());
        configuracion.btnAceptar.performClick();
        assertTrue(configuracion.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configuracion).getResultCode());
        // No dialog at all means an unchanged form never asks for confirmation.
        assertNull(ShadowDialog.getLatestDialog());

        configuracion = abrir();
        configuracion.eTxtUrlExt.setText("http://localhost:1/controlhorario.svc");
        configuracion.btnAceptar.performClick();
        // The edited external URL triggers the confirmation message instead of finishing at once.
        assertEquals(configuracion.getString(R.string.modificar_url_server), ultimoDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // An always-true condition makes this a single pass of the shared wait helper before the
        // checks.
        esperar(() -> true);
        assertFalse(configuracion.isFinishing());
        assertEquals(url, prefs.getString("url_server_ext", ""));

        // Cancelling after a refused change still reports RESULT_CANCELED, and the preference
        // keeps the original URL.
        configuracion.btnCancelar.performClick();
        assertTrue(configuracion.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configuracion).getResultCode());
        assertEquals(url, prefs.getString("url_server_ext", ""));
    }
}
