/*
 * Exercises the main screen's start fragment under Robolectric against the local test server. It
 * covers user data, the latest registros, the open registro and its timer, clocking in through the
 * incidencia selector, clocking out, and switching to a non-work incidencia and back. It also
 * checks that expired registros are closed when the screen opens. Before each test the sync
 * service fills the database from the server, and each test opens MainActivity for user 1. After
 * an action, the tests wait for the export service to be started and run it, then check the local
 * database, what the server received and the UI. Every activity opened is torn down afterwards.
 */
package es.melvatia.controlhorario.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import es.melvatia.controlhorario.PruebaApp;
import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.activities.MainActivity;
import es.melvatia.controlhorario.bbdd.dto.Registro;
import es.melvatia.controlhorario.services.SincDatosService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InicioFragmentTest extends PruebaApp {

    private static final long MINUTO = 60000L;
    /**
     * Every controller opened in a test, so the teardown can pause, stop and destroy each one,
     * including the second activity of the expired-registro test.
     */
    private final List<ActivityController<MainActivity>> controladores = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void sincronizar() throws Exception {
        app.startService(new Intent(app, SincDatosService.class));
        ejecutarServicios();
    }

    @After
    public void cerrar() {
        for (ActivityController<MainActivity> controlador : controladores) {
            controlador.pause().stop().destroy();
        }
    }

    private void abrir() throws Exception {
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("idUsuario", 1L)).setup();
        controladores.add(controlador);
        activity = controlador.get();
        // An always-true condition makes this a single pass of the shared wait helper after setup.
        esperar(() -> true);
    }

    private String texto(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DialogFragment selector() throws Exception {
        esperar(() -> true);
        // findFragmentByTag gives null if the selector was not shown under this tag.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IncidenciaDialogFragment");
    }

    /** Elige la opción del selector de incidencias y espera a que el registro se exporte. */
    private void elegir(DialogFragment selector, int posicion) throws Exception {
        ((Spinner) selector.getView().findViewById(R.id.spnIncidencias)).setSelection(posicion);
        selector.getView().findViewById(R.id.btnAceptar).performClick();
        // Accepting a valid choice creates a registro and starts its export, which is run here
        // before returning.
        exportar();
    }

    private void exportar() throws Exception {
        // Waits until a service start is queued, then runs the queued services so the assertions
        // see the exported state.
        esperar(() -> shadowOf(app).peekNextStartedService() != null);
        ejecutarServicios();
    }

    private Map<String, Object> enServidor(long id) {
        // The server keys registros by IMEI, the |||| separator and the local id, e.g. IMEI||||8
        // for registro 8.
        return servidor.getRegistros().get(IMEI + "||||" + id);
    }

    private void posicionGps(long antiguedad) {
        // Stores a last GPS fix antiguedad milliseconds old; coordinates are kept as strings and
        // the time as epoch millis.
        prefs.edit().putString("latitud", "40.4168").putString("longitud", "-3.7038")
                .putLong("fecha_gps", new Date().getTime() - antiguedad).commit();
    }

    @Test
    public void inicioMuestraUsuarioUltimosRegistrosYElRegistroAbiertoConSuTiempo() throws Exception {
        for (long id = 1; id <= 5; id++) {
            // Five closed one-hour registros with incidencia 1; id 1 runs from 9 to 8 hours ago
            // and id 5 from 5 to 4 hours ago.
            registro(id, 1, new Date(new Date().getTime() - (10 - id) * 60 * MINUTO), new Date(new Date().getTime() - (9 - id) * 60 * MINUTO));
        }
        // The open registro with incidencia 2 began 30 minutes ago, so the button offers
        // clock-out.
        registro(6, 2, new Date(new Date().getTime() - 30 * MINUTO), null);
        abrir();
        assertEquals("Ana García López", texto(R.id.txtUsuario));
        assertEquals("ana.garcia@empresa.example", texto(R.id.txtEmail));
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.listRegistros)).getAdapter().getItemCount());
        assertEquals("Teletrabajo", texto(R.id.txtRegistroActual));
        assertEquals(activity.getString(R.string.action_registrar_salida), texto(R.id.btnFichaje));
        // The timer counts from that start, so it reads 00:30:ss; waiting allows for the first
        // update.
        esperar(() -> texto(R.id.txtTiempo).startsWith("00:30:"));
    }

    @Test
    public void ficharEntradaConVariasIncidenciasUsaElContadorDelServidorLaHoraDelServidorYElGps() throws Exception {
        // With the server counter at 8, the new registro must take id 8; the 10-minute-old fix is
        // recent enough to be attached as one GPS point.
        prefs.edit().putLong("id_registro_server", 8).commit();
        posicionGps(10 * MINUTO);
        abrir();
        activity.findViewById(R.id.btnFichaje).performClick();
        DialogFragment selector = selector();
        Spinner spinner = selector.getView().findViewById(R.id.spnIncidencias);
        // Three entries: the prompt at position 0 plus two incidencias, of which position 2 turns
        // out to be incidencia 2, Teletrabajo.
        assertEquals(3, spinner.getCount());
        assertEquals(activity.getString(R.string.seleccione_opcion), spinner.getItemAtPosition(0));
        // Accepting the prompt is refused with the invalid-incidencia dialog, and the same
        // selector stays usable for the next choice.
        selector.getView().findViewById(R.id.btnAceptar).performClick();
        assertEquals(activity.getString(R.string.incidencia_invalida), ultimoDialogo());
        elegir(selector, 2);

        Registro registro = bd.getRegistroDao().load(8L);
        assertEquals(2L, (long) registro.getIdIncidencia());
        // The start is flagged as taken from the server's clock.
        assertTrue(registro.getFechaInicioServidor());
        assertTrue(registro.getExportado());
        assertEquals(1, ((List<?>) enServidor(8).get("LstRegistroGpss")).size());
        assertEquals("Teletrabajo", texto(R.id.txtRegistroActual));

        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarma = shadowOf(alarmManager).peekNextScheduledAlarm();
        // The next alarm is about 15 minutes out, the NumMinutos the sync loads; the 10 s
        // tolerance covers test run time.
        assertEquals(new Date().getTime() + 15 * MINUTO, alarma.triggerAtTime, 10000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.39);
        location.setLongitude(2.17);
        location.setTime(new Date().getTime());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Firing that alarm with a new last-known fix stores one coordinate for user 1 and
        // replaces the stored latitude.
        shadowOf(alarmManager).fireAlarm(alarma);
        esperar(() -> bd.getCoordenadaDao().count() == 1);
        assertEquals(1L, (long) bd.getCoordenadaDao().loadAll().get(0).getIdUsuario());
        assertEquals("41.39", prefs.getString("latitud", ""));
    }

    @Test
    public void conUnaSolaIncidenciaElSelectorLaFijaYElContadorDelDispositivoManda() throws Exception {
        // With incidencia 2 removed, a single clock-in option remains, so the spinner is disabled
        // and its description is shown instead.
        bd.getIncidenciaDao().deleteByKey(2L);
        // Local registro 10 lies above the server counter 8, so the device side wins and the new
        // registro gets 11.
        registro(10, 1, new Date(new Date().getTime() - 120 * MINUTO), new Date(new Date().getTime() - 60 * MINUTO));
        prefs.edit().putLong("id_registro_server", 8).commit();
        // A 40-minute-old fix is not attached, unlike the 10-minute one above, so no RegGps row is
        // stored.
        posicionGps(40 * MINUTO);
        abrir();
        activity.findViewById(R.id.btnFichaje).performClick();
        DialogFragment selector = selector();
        assertFalse(selector.getView().findViewById(R.id.spnIncidencias).isEnabled());
        TextView descripcion = selector.getView().findViewById(R.id.txtIncidenciaDesc);
        assertEquals("Jornada en la oficina", descripcion.getText().toString());
        assertEquals(View.VISIBLE, descripcion.getVisibility());
        // Position 0 is the fixed single option here, not a prompt.
        elegir(selector, 0);

        assertEquals(1L, (long) bd.getRegistroDao().load(11L).getIdIncidencia());
        assertEquals(0, bd.getRegGpsDao().count());

        // With incidencias 3 and 4 also gone, the incidencia button's selector has nothing valid
        // to accept and shows the same error.
        bd.getIncidenciaDao().deleteByKeyInTx(3L, 4L);
        activity.findViewById(R.id.btnIncidencia).performClick();
        selector().getView().findViewById(R.id.btnAceptar).performClick();
        assertEquals(activity.getString(R.string.incidencia_invalida), ultimoDialogo());
    }

    @Test
    public void ficharSalidaCierraElRegistroConLaHoraDelDispositivoYLoExporta() throws Exception {
        // An open registro with incidencia 1 from an hour ago makes the main button a clock-out,
        // which needs no selector.
        registro(3, 1, new Date(new Date().getTime() - 60 * MINUTO), null);
        abrir();
        activity.findViewById(R.id.btnFichaje).performClick();
        exportar();

        Registro registro = bd.getRegistroDao().load(3L);
        assertTrue(registro.getCerrado());
        // The end is taken from the device clock, within 10 s.
        assertEquals(new Date().getTime(), registro.getFechaFin().getTime(), 10000);
        assertTrue(registro.getExportado());
        // Cerrado arrives as the JSON number 1, which the test server parses as a Long.
        assertEquals(1L, enServidor(3).get("Cerrado"));
        assertEquals(activity.getString(R.string.action_registrar_entrada), texto(R.id.btnFichaje));
    }

    @Test
    public void unaIncidenciaCierraElTrabajoYAlTerminarVuelveLaUltimaIncidenciaDeTrabajo() throws Exception {
        // Work registro 3 with incidencia 2 is open; the incidencia selector's position 2 is
        // Médico, which becomes registro 4 with incidencia 4.
        registro(3, 2, new Date(new Date().getTime() - 60 * MINUTO), null);
        abrir();
        activity.findViewById(R.id.btnIncidencia).performClick();
        DialogFragment selector = selector();
        Spinner spinner = selector.getView().findViewById(R.id.spnIncidencias);
        assertEquals("Médico", spinner.getItemAtPosition(2));
        elegir(selector, 2);

        assertTrue(bd.getRegistroDao().load(3L).getCerrado());
        assertEquals(4L, (long) bd.getRegistroDao().load(4L).getIdIncidencia());
        // While the incidencia is open, the clock button is hidden and the incidencia button
        // offers to end it.
        assertEquals(activity.getString(R.string.action_registrar_incidencia_fin), texto(R.id.btnIncidencia));
        assertEquals(View.GONE, activity.findViewById(R.id.btnFichaje).getVisibility());

        // Ending the incidencia closes registro 4 and reopens work as registro 5 with incidencia
        // 2, the last work incidencia, still without an end.
        activity.findViewById(R.id.btnIncidencia).performClick();
        exportar();
        assertTrue(bd.getRegistroDao().load(4L).getCerrado());
        Registro trabajo = bd.getRegistroDao().load(5L);
        assertEquals(2L, (long) trabajo.getIdIncidencia());
        assertNull(trabajo.getFechaFin());
        assertEquals(2L, enServidor(5).get("IdIncidencia"));
    }

    @Test
    public void unRegistroCaducadoSeCierraYTrasUnaIncidenciaVuelveElTrabajo() throws Exception {
        Date inicio = new Date(new Date().getTime() - 30 * MINUTO);
        // Registro 2 is closed work with incidencia 1, and the Desayuno registro 3 has been open
        // for 30 minutes.
        registro(2, 1, new Date(inicio.getTime() - 60 * MINUTO), inicio);
        registro(3, 3, inicio, null);
        abrir();
        Registro desayuno = bd.getRegistroDao().load(3L);
        assertTrue(desayuno.getCerrado());
        // Opening closes Desayuno at its start plus 1200 s, 20 minutes, rather than now.
        assertEquals(inicio.getTime() + 1200 * 1000L, desayuno.getFechaFin().getTime());
        exportar();
        // Work then resumes as registro 4 with incidencia 1, the incidencia of registro 2.
        assertEquals(1L, (long) bd.getRegistroDao().load(4L).getIdIncidencia());

        // With incidencia 1 redefined using 600 as its fourth argument, a work registro started 30
        // minutes ago is treated as expired.
        incidencia(1, "Oficina", 1, 600, 0);
        registro(5, 1, inicio, null);
        abrir();
        Registro oficina = bd.getRegistroDao().load(5L);
        assertTrue(oficina.getCerrado());
        assertNull(oficina.getFechaFin());
        assertFalse(oficina.getExportado());
        // Registro 5 is closed with no end and left unexported, and no new registro follows, so
        // the count stays at 4 (ids 2 to 5).
        assertEquals(4, bd.getRegistroDao().count());
    }
}
