package es.melvatia.controlhorario;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import es.melvatia.controlhorario.bbdd.dao.DaoMaster;
import es.melvatia.controlhorario.bbdd.dao.DaoSession;
import es.melvatia.controlhorario.bbdd.dto.Incidencia;
import es.melvatia.controlhorario.bbdd.dto.Registro;
import es.melvatia.controlhorario.bbdd.dto.Usuario;
import es.melvatia.controlhorario.stubs.ServidorControlHorario;
import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Clock;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Base de las pruebas: la app bajo Robolectric con el stand-in del servidor (stubs/) en un puerto
 * libre, su URL guardada en las preferencias como la guarda la pantalla de configuración, y los
 * permisos concedidos.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    /**
     * The device id the telephony shadow reports; the app reads it as the device's IMEI.
     */
    protected static final String IMEI = "356938035643809";
    /**
     * Plain password. Local test users store its SHA-256, and the login tests use it against both
     * local and server users.
     */
    protected static final String CLAVE = "clave1234";

    protected Application app;
    protected SharedPreferences prefs;
    protected DaoSession bd;
    protected ServidorControlHorario servidor;
    protected String url;

    @Before
    public void prepararApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("es.melvatia.controlhorario.preferences", Context.MODE_PRIVATE);
        // Real clock by default. A test can restart the server with a fixed clock to shift the
        // server's time.
        arrancarServidor(Clock.systemUTC());
        // Granted up front so permission requests do not interrupt the flows. A test denies one
        // explicitly when it needs to.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        // sin caché de entidades, para leer siempre lo que la app ha guardado
        bd = new DaoMaster(new UtilDB(app).getSession().getDatabase()).newSession(IdentityScopeType.None);
    }

    @After
    public void pararServidor() {
        servidor.parar();
    }

    /** Arranca el servidor con ese reloj y guarda su URL como la guarda la configuración. */
    protected void arrancarServidor(Clock reloj) throws Exception {
        // Port 0 lets the system pick a free port; getPuerto returns the one chosen.
        servidor = new ServidorControlHorario(0, Paths.get("stubs/datos.json"), reloj);
        url = "http://localhost:" + servidor.getPuerto() + "/controlhorario.svc";
        // commit() puts the URL on disk before any activity reads it. Both the external and
        // internal URLs point here, so either choice reaches the same server.
        prefs.edit().putString("url_server_ext", url).putString("url_server_int", url).commit();
    }

    /** Procesa el hilo principal hasta que se cumple la condición (las tareas de fondo son hilos reales). */
    protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Gives up after 20 seconds, polling every 20 ms.
        long limite = new Date().getTime() + 20000;
        while (true) {
            // Idles first so main-thread work such as broadcasts and dialogs runs before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (new Date().getTime() > limite) {
                throw new AssertionError("La condición no se cumplió a tiempo");
            }
            Thread.sleep(20);
        }
    }

    /** Ejecuta, como Android, cada servicio que la app ha arrancado, y los que estos arranquen. */
    @SuppressWarnings("unchecked")
    protected void ejecutarServicios() throws Exception {
        Intent intent;
        // Loops until the queue is empty, so services started by another service also run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> clase = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service servicio = Robolectric.buildService(clase, intent).create().startCommand(0, 1).get();
            // Each service runs to stopSelf before the next starts, which keeps the app's order.
            esperar(() -> shadowOf(servicio).isStoppedBySelf());
        }
    }

    /** Mensaje del último diálogo mostrado. */
    protected static String ultimoDialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // null when no dialog has been shown or the dialog has no message view.
        TextView mensaje = dialogo == null ? null : dialogo.findViewById(android.R.id.message);
        return mensaje == null ? null : mensaje.getText().toString();
    }

    /**
     * Stores a local user with CLAVE hashed, as sync would. insertOrReplace overwrites an existing
     * id.
     */
    protected void usuario(long id, String email) {
        Usuario usuario = new Usuario();
        usuario.setId(id);
        usuario.setLogin(email);
        usuario.setPassword(new Funciones().sha256(CLAVE));
        usuario.setNombre("Ana");
        usuario.setApellidos("García");
        usuario.setEmail(email);
        bd.getUsuarioDao().insertOrReplace(usuario);
    }

    protected void incidencia(long id, String nombre, int esTrabajo, int caducidad, int kitkat) {
        bd.getIncidenciaDao().insertOrReplace(new Incidencia(id, nombre, "Descripción de " + nombre, esTrabajo, caducidad, kitkat));
    }

    protected Registro registro(long id, long idIncidencia, Date inicio, Date fin) {
        Registro registro = new Registro(id, inicio, fin, fin != null, false, true, fin != null, 1L, idIncidencia);
        bd.getRegistroDao().insertOrReplace(registro);
        return registro;
    }
}
