/*
 * Runs the export, sync and GPS components against the local test server and checks what arrives
 * there and what stays in the database. ejecutar starts a service the way the app does, then runs
 * the queued services. It returns the last broadcast carrying the given action, which the tests
 * use as the completion signal.
 */
package es.melvatia.controlhorario.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import es.melvatia.controlhorario.PruebaApp;
import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.bbdd.dto.Coordenada;
import es.melvatia.controlhorario.bbdd.dto.RegGps;
import es.melvatia.controlhorario.bbdd.dto.Registro;

import org.junit.Test;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ServiciosTest extends PruebaApp {

    /**
     * Fixed at class load and reused as start, end and GPS time, so the dates compare exactly.
     */
    private static final Date AHORA = new Date();

    /** Arranca el servicio como la app, lo ejecuta y devuelve el último broadcast con esa acción. */
    private Intent ejecutar(Class<?> servicio, String accion) throws Exception {
        // Clearing first means only broadcasts from this run are searched.
        shadowOf(app).clearBroadcastIntents();
        app.startService(new Intent(app, servicio));
        ejecutarServicios();
        Intent fin = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Keeps the last match; stays null if no broadcast had the action.
            fin = accion.equals(intent.getAction()) ? intent : fin;
        }
        return fin;
    }

    private Intent exportar() throws Exception {
        return ejecutar(GrabarDatosService.class, "es.melvatia.controlhorario.finGrabar");
    }

    @Test
    public void exportaRegistrosConDosGpsComoMaximoYCoordenadasYDejaLosRechazadosParaLaSiguiente() throws Exception {
        registro(3, 1, AHORA, AHORA);
        // Incidencia 99 is unknown to the server, which answers 400 with key 001, so this registro
        // stays unexported.
        Registro rechazado = registro(4, 99, AHORA, null);
        // Already marked exported, so it is not sent again.
        Registro yaExportado = registro(5, 1, AHORA, null);
        yaExportado.setExportado(true);
        bd.getRegistroDao().update(yaExportado);
        for (int i = 0; i < 3; i++) {
            RegGps gps = new RegGps();
            gps.setLatitud(40.0 + i);
            gps.setLongitud(-3.0);
            gps.setFecha(AHORA);
            gps.setIdRegistro(3L);
            gps.setExportado(false);
            // Three GPS points for registro 3, the first marked as the entry point.
            gps.setEntrada(i == 0);
            bd.getRegGpsDao().insert(gps);
        }
        bd.getCoordenadaDao().insert(new Coordenada(null, 40.1, -3.1, AHORA, 1L, false));
        bd.getCoordenadaDao().insert(new Coordenada(null, 40.2, -3.2, AHORA, 1L, false));

        assertTrue(exportar() != null);
        Map<String, Map<String, Object>> recibidos = servidor.getRegistros();
        // Only registro 3 arrives: 4 is rejected and 5 was already exported.
        assertEquals(1, recibidos.size());
        // Two of the three GPS points are sent with it.
        assertEquals(2, ((List<?>) recibidos.get(IMEI + "||||3").get("LstRegistroGpss")).size());
        // The one left unexported is the rejected registro 4.
        assertEquals(1, bd.getRegistroDao().getRegistrosNoExportados().size());
        // None of registro 3's three GPS rows remain afterwards.
        assertEquals(0, bd.getRegGpsDao().getGpsRegistro(3L).size());
        assertEquals(2, servidor.getCoordenadas().size());
        // The coordinate's device id is IMEI, separator, then its local id, 1 for the first row
        // inserted.
        assertEquals(IMEI + "||||1", servidor.getCoordenadas().get(0).get("IdCoordenadaDispositivo"));
        assertEquals(0, bd.getCoordenadaDao().getNoExportadas().size());

        // Once given a valid incidencia, the rejected registro is picked up by the next export.
        rechazado.setIdIncidencia(2L);
        bd.getRegistroDao().update(rechazado);
        exportar();
        assertEquals(2L, servidor.getRegistros().get(IMEI + "||||4").get("IdIncidencia"));
        assertEquals(0, bd.getRegistroDao().getRegistrosNoExportados().size());
    }

    @Test
    public void sincronizaDatosYContadorYAvisaDelError() throws Exception {
        // Exporting 3 and 7 puts the server's highest id for this device at 7, so its counter
        // should come back as 8.
        registro(3, 1, AHORA, AHORA);
        registro(7, 1, AHORA, AHORA);
        exportar();

        Intent fin = ejecutar(SincDatosService.class, "es.melvatia.controlhorario.fincarga");
        assertNull(fin.getStringExtra("error"));
        // The sync replaces local data with the server's four incidencias, its usuarios and a
        // configuration with NumMinutos 15.
        assertEquals(4, bd.getIncidenciaDao().count());
        assertEquals("Desayuno", bd.getIncidenciaDao().load(3L).getNombre());
        assertEquals("luis.martin@empresa.example", bd.getUsuarioDao().load(2L).getEmail());
        assertEquals(15, (int) bd.getConfiguracionDao().load(1L).getNumMinutos());
        assertEquals(8L, prefs.getLong("id_registro_server", -1));
        // The sync time is written as roughly now, within a minute.
        assertEquals(AHORA.getTime(), prefs.getLong("fecha_sincronizacion", -1), 60000);

        // Removing the timestamp first makes its absence after the failed sync observable.
        prefs.edit().remove("fecha_sincronizacion").commit();
        servidor.parar();
        fin = ejecutar(SincDatosService.class, "es.melvatia.controlhorario.fincarga");
        // With the server stopped, the finish broadcast carries the no_datos text as its error.
        assertEquals(app.getString(R.string.no_datos), fin.getStringExtra("error"));
        assertFalse(prefs.contains("fecha_sincronizacion"));
    }

    @Test
    public void gpsGuardaLaUltimaPosicionConocidaSoloConPermisoYConPosicion() throws Exception {
        // The receiver is triggered directly with user 2, as the location alarm would.
        Intent alarma = new Intent(app, GPSReceiver.class).putExtra("idUsuario", 2L);
        app.sendBroadcast(alarma);
        esperar(() -> true);
        // No last-known location yet, so nothing is stored.
        assertEquals(0, bd.getCoordenadaDao().count());

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(43.26);
        location.setLongitude(-2.93);
        location.setTime(AHORA.getTime());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // A network fix is now available, but with the fine-location permission denied still
        // nothing is stored.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.sendBroadcast(alarma);
        esperar(() -> true);
        assertEquals(0, bd.getCoordenadaDao().count());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.sendBroadcast(alarma);
        // With permission, exactly one coordinate is stored for user 2, unexported, and the fix is
        // also saved to preferences: longitude as a string and fecha_gps as the fix time.
        esperar(() -> bd.getCoordenadaDao().count() == 1);
        Coordenada coordenada = bd.getCoordenadaDao().loadAll().get(0);
        assertEquals(2L, (long) coordenada.getIdUsuario());
        assertEquals(43.26, coordenada.getLatitud(), 0);
        assertFalse(coordenada.getExportado());
        assertEquals("-2.93", prefs.getString("longitud", ""));
        assertEquals(AHORA.getTime(), prefs.getLong("fecha_gps", 0));
    }
}
