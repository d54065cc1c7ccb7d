/*
 * Tests the web-service client against the local test server. It covers reading and writing WCF
 * dates, falling back from the external to the internal URL, turning server errors into
 * BusinessException text, and the SSL setup's host check and protocol list. The default time zone
 * is saved and restored after each test because one test changes it.
 */
package es.melvatia.controlhorario.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import es.melvatia.controlhorario.PruebaApp;
import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.bbdd.dto.Registro;
import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.webservice.dto.RegistroDto;
import es.melvatia.controlhorario.webservice.seguridad.SSLConection;

import org.junit.After;
import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

public class ControlHorarioWServiceTest extends PruebaApp {

    private final TimeZone zona = TimeZone.getDefault();
    private final Funciones funciones = new Funciones();

    @After
    public void restaurarZona() {
        TimeZone.setDefault(zona);
    }

    private static RegistroDto dto(long idIncidencia, Date inicio) {
        // An open registro 6 for user 1 with the given incidencia and no GPS points.
        return new RegistroDto(IMEI, new Registro(6L, inicio, null, false, false, true, false, 1L, idIncidencia), new ArrayList<>());
    }

    @Test
    public void fechasWcfComoLasEscribeLaAppYComoLasLeeDelServidor() throws Exception {
        Instant hora = Instant.parse("2026-03-01T08:30:00.123Z");
        servidor.parar();
        // Restarting the server on a fixed clock makes its current date exactly that instant,
        // milliseconds included.
        arrancarServidor(Clock.fixed(hora, ZoneOffset.UTC));
        ControlHorarioWService ws = new ControlHorarioWService(app);
        assertEquals(hora.toEpochMilli(), ws.obtenerFechaActualServidor().getTime());

        // Only the suffix depends on the default zone: the number is the instant's epoch millis,
        // 1772353800123, and Madrid is UTC+1 on 1 March, giving + 0100.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        ws.grabarRegistro(dto(1, new Date(hora.toEpochMilli())));
        assertEquals("/Date(1772353800123 + 0100)/", servidor.getRegistros().get(IMEI + "||||6").get("FechaInicio"));
    }

    @Test
    public void usaLaUrlInternaCuandoLaExternaNoResponde() throws Exception {
        int cerrado;
        // Port 0 picks a free port that is closed again right away, so connections to it are
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            cerrado = socket.getLocalPort();
        }
        prefs.edit().putString("url_server_ext", "http://localhost:" + cerrado + "/controlhorario.svc").commit();
        // The external URL fails and the internal one, still the test server, answers with its two
        // usuarios.
        assertEquals(2, new ControlHorarioWService(app).obtenerUsuarios().size());

        // With both URLs unreachable, the failure surfaces as a BusinessException rendered as the
        // no_datos text.
        prefs.edit().putString("url_server_int", "http://localhost:" + cerrado + "/controlhorario.svc").commit();
        try {
            new ControlHorarioWService(app).obtenerUsuarios();
            fail();
        } catch (BusinessException e) {
            assertEquals(app.getString(R.string.no_datos), funciones.gestionBusinessException(app, e));
        }
    }

    @Test
    public void losErroresDelServidorLleganComoBusinessException() throws Exception {
        ControlHorarioWService ws = new ControlHorarioWService(app);
        try {
            // Incidencia 99 is rejected by the server with key 001; the expected text here is just
            // the message line.
            ws.grabarRegistro(dto(99, new Date()));
            fail();
        } catch (BusinessException e) {
            assertEquals("001", e.getKey());
            assertEquals("Registro no válido\n", funciones.gestionBusinessException(app, e));
        }
        try {
            // An unknown method gets a 404 with no body, expected to read as a generic
            // communication error.
            ws.sendMethodRestUrlJson(url + "/Desconocido", "POST", "", Boolean.class);
            fail();
        } catch (BusinessException e) {
            assertEquals("Error en la comunicación con el servidor\n", funciones.gestionBusinessException(app, e));
        }
        // Parsed with the client's WCF Gson; with key 999 the rendered text is the message
        // followed by each list entry, one per line.
        BusinessException conLista = new GsonHelper().createWcfGson().fromJson(
                "{\"Key\":\"999\",\"Message\":\"Error\",\"LstMessages\":[\"uno\",\"dos\"]}", BusinessException.class);
        assertEquals("Error\nuno\ndos\n", funciones.gestionBusinessException(app, conLista));
    }

    @Test
    public void soloLosHostsConfiguradosYSoloTls12() throws Exception {
        // After configureSSL, the default verifier rejects a host not in the configuration.
        SSLConection.configureSSL(app);
        assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("otro.example", null));
        try (Socket socket = new Socket("localhost", servidor.getPuerto());
             SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, "localhost", servidor.getPuerto(), true)) {
            assertArrayEquals(new String[]{"TLSv1.2"}, ssl.getEnabledProtocols());
        }
    }
}
