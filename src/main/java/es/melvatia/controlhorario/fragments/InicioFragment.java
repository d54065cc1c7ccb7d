/*
 * Shows the user's latest time records and lets them clock in, clock out, and start or end
 * incidences. cargarDatos reads the user id from the arguments and loads the user and the latest
 * records. It closes an expired record, then sets the buttons and the live timer from the first
 * record. A button press goes through gestionarRegistro, which either saves at once or opens
 * IncidenciaDialogFragment, whose choice comes back in onActivityResult. Saves pass through
 * guardarRegistro, which may first fetch the server time on a background task, and then
 * guardarRegistroBD, which writes the record and a GPS point, resets the location alarm and starts
 * the export. The save service's finish broadcast then runs cargarDatos again.
 */
package es.melvatia.controlhorario.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.adapters.ListadoRegistrosAdapter;
import es.melvatia.controlhorario.bbdd.dto.Configuracion;
import es.melvatia.controlhorario.bbdd.dto.Incidencia;
import es.melvatia.controlhorario.bbdd.dto.RegGps;
import es.melvatia.controlhorario.bbdd.dto.Registro;
import es.melvatia.controlhorario.bbdd.dto.Usuario;
import es.melvatia.controlhorario.dialogs.IncidenciaDialogFragment;
import es.melvatia.controlhorario.services.GPSReceiver;
import es.melvatia.controlhorario.services.GrabarDatosService;
import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;
import es.melvatia.controlhorario.util.Utils;
import es.melvatia.controlhorario.webservice.ControlHorarioWService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class InicioFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.txtUsuario)
    protected TextView txtUsuario;
    @BindView(R.id.txtEmail)
    protected TextView txtEmail;
    @BindView(R.id.txtRegistroActual)
    protected TextView txtRegistroActual;
    @BindView(R.id.txtTiempo)
    protected TextView txtTiempo;
    @BindView(R.id.btnFichaje)
    protected Button btnFichaje;
    @BindView(R.id.btnIncidencia)
    protected Button btnIncidencia;
    @BindView(R.id.listRegistros)
    protected RecyclerView listRegistros;
    @BindView(R.id.linUsuario)
    protected LinearLayout linUsuario;
    @BindView(R.id.linListado)
    protected LinearLayout linListado;
    @BindView(R.id.linRegistroActual)
    protected LinearLayout linRegistroActual;
    /**
     * Replaced in onCreateView by a UtilDB built from the application, so the injected instance is
     * not the one used afterwards.
     */
    @Inject
    protected UtilDB utilDB;
    /**
     * Starts as a new Funciones so it can be used without injection; the members injector
     * overwrites it when it runs.
     */
    @Inject
    Funciones funciones = new Funciones();
    /**
     * Shown by mostrarPd before a save and passed to funciones.ocultarPd at the end of
     * cargarDatos; null until the first save.
     */
    private ProgressDialog pd;
    /**
     * -1 means no user; cargarDatos overwrites it from the arguments on every load.
     */
    private Long idUsuario = -1L;
    /**
     * Index 0 is treated everywhere as the current record, and guardarRegistroBD closes that
     * element on an exit, so the list must be reloaded after each save.
     */
    private List<Registro> registros = new ArrayList<>();
    /**
     * Set only when cargarDatos shows a current record, and never reset to null in this class.
     */
    private Date fechaInicio = null;
    /**
     * Timer thread running Hilo; interrupted before a reload that finds records and on pause.
     */
    private Thread thread;
    /**
     * The data-saving service announces the end of a save with the
     * "es.melvatia.controlhorario.finGrabar" broadcast; reloading here shows the records it has just
     * saved.
     */
    private final BroadcastReceiver receiverFinGrabar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cargarDatos();
        }
    };

    public InicioFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_inicio, container, false);
        // Fills the @BindView fields; every later view access depends on this binding.
        ButterKnife.bind(this, rootView);

        utilDB = new UtilDB(requireActivity().getApplication());

        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter("es.melvatia.controlhorario.finGrabar");

        // Registered on the application context, so onDestroy must unregister through that same
        // context.
        requireActivity().getApplicationContext().registerReceiver(receiverFinGrabar, filter);

        // Runtime permissions exist only from API 23; the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requireContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // No está autorizado
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, Utils.PERMISSION_REQUEST_READ_STATE);
            }
        }

        cargarDatos();
        establecerlistener();
    }

    private void cargarDatos() {
        //Obtener el usuario de los argumentos
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is absent, so only an explicit -1 skips
            // loading.
            idUsuario = bundle.getLong("idUsuario");

            if (idUsuario.compareTo(-1L) != 0) {
                Usuario usuario = utilDB.getSession().getUsuarioDao().load(idUsuario);

                if (usuario != null) {
                    // Name, plus a space and the surname only when the surname is not empty.
                    txtUsuario.setText(usuario.getNombre() + (!TextUtils.isEmpty(usuario.getApellidos()) ? " " + usuario.getApellidos() : ""));
                    txtEmail.setText(usuario.getEmail());
                    linUsuario.setVisibility(View.VISIBLE);
                }else{
                    linUsuario.setVisibility(View.GONE);
                }

                // Read again on every load, so the screen reflects what the last save wrote.
                registros = utilDB.getSession().getRegistroDao().getUltimosRegistrosUsuario(idUsuario,0, 5);

                if (registros.size() > 0) {
                    linListado.setVisibility(View.VISIBLE);

                    // Stops the previous timer before mostrarRegistroActual may start a new one,
                    // so two threads don't update txtTiempo at once.
                    if(thread != null) thread.interrupt();

                    //Determinar si se cierra el registro (caducidad de incidencia)
                    if(comprobarCierreAutomatico()){
                        // Reloaded because the automatic close changed the first record and may
                        // have added a work record.
                        registros  = utilDB.getSession().getRegistroDao().getUltimosRegistrosUsuario(idUsuario,0, 5);
                    }

                    try {
                        // use this setting to improve performance if you know that changes
                        // in content do not change the layout size of the RecyclerView
                        listRegistros.setHasFixedSize(true);

                        // use a linear layout manager
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        listRegistros.setLayoutManager(mLayoutManager);

                        // specify an adapter
                        ListadoRegistrosAdapter mAdapter = new ListadoRegistrosAdapter(requireContext(), registros, funciones, utilDB.getSession().getIncidenciaDao());
                        listRegistros.setAdapter(mAdapter);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The incidence of the newest record decides which buttons show.
                    Incidencia incidencia = utilDB.getSession().getIncidenciaDao().load(registros.get(0).getIdIncidencia());

                    // Open work record: exit button plus incidence button, with the timer. Closed
                    // work record: entry button only. A record under a non-work incidence takes
                    // the else branch whether or not it is open.
                    if (incidencia.getEsTrabajo() == Utils.ES_TRABAJO) {
                        btnFichaje.setVisibility(View.VISIBLE);

                        // Open means no end date and cerrado null or false;
                        // comprobarCierreAutomatico and gestionarRegistro use the same test.
                        if (registros.get(0).getFechaFin() == null && (registros.get(0).getCerrado() == null || !registros.get(0).getCerrado())) {
                            btnFichaje.setText(R.string.action_registrar_salida);
                            btnIncidencia.setVisibility(View.VISIBLE);
                            btnIncidencia.setText(R.string.action_registrar_incidencia);
                            fechaInicio = registros.get(0).getFechaInicio();
                            mostrarRegistroActual(incidencia.getNombre());
                        } else {
                            btnFichaje.setText(R.string.action_registrar_entrada);
                            btnIncidencia.setVisibility(View.GONE);
                            linRegistroActual.setVisibility(View.GONE);
                        }
                    } else {
                        // During an incidence the clock button is hidden and the incidence button
                        // ends the incidence, which gestionarRegistro turns into a new work
                        // record.
                        btnFichaje.setVisibility(View.GONE);
                        btnIncidencia.setVisibility(View.VISIBLE);
                        btnIncidencia.setText(R.string.action_registrar_incidencia_fin);
                        fechaInicio = registros.get(0).getFechaInicio();
                        mostrarRegistroActual(incidencia.getNombre());
                    }
                } else {
                    linListado.setVisibility(View.GONE);
                }
            }
        }

        funciones.ocultarPd(pd);
    }

    private void establecerlistener() {
        btnFichaje.setOnClickListener(this);
        btnIncidencia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnFichaje:
                // ES_TRABAJO means the clock-in or clock-out button and INCIDENCIA the incidence
                // button; cargarIncidencias passes this value on to the dialog.
                gestionarRegistro(Utils.ES_TRABAJO);
                break;
            case R.id.btnIncidencia:
                gestionarRegistro(Utils.INCIDENCIA);
                break;
        }
    }

    /**
     * Comprobar si el último registro abierto ha superado la caducidad de la incidencia asociada. Si es así, se marca
     * como cerrado y, si la incidencia no es de trabajo, se crea un nuevo registro de trabajo.
     * @return True si se ha cerrado. Si no se devuelve false.
     */
    private boolean comprobarCierreAutomatico() {
        // Only an open first record whose incidence has a positive caducidad can close here;
        // otherwise false is returned and nothing is written.
        boolean bReturn = false;

        Registro registro = registros.get(0);

        if(registro.getFechaFin() == null && (registro.getCerrado() == null || !registro.getCerrado())) {
            Incidencia incidencia = utilDB.getSession().getIncidenciaDao().load(registro.getIdIncidencia());

            if(incidencia != null && incidencia.getCaducidad() != null && incidencia.getCaducidad() > 0) {

                // caducidad counts seconds: a start at 10:00 with caducidad 1800 gives an expiry
                // of 10:30, and the record closes on any load after that.
                long finCaducidad = registro.getFechaInicio().getTime() + (1000 * incidencia.getCaducidad());

                //Cerrar registro si tiene caducidad
                if(finCaducidad < new Date().getTime()){
                    registro.setCerrado(true);

                    // Only when kitkat is 1 is the end time set, to the expiry instant; otherwise
                    // the record is just marked closed, with no end date.
                    if(incidencia.getKitkat() != null && incidencia.getKitkat() == 1){
                        registro.setFechaFin(new Date(finCaducidad));
                        registro.setFechaFinServidor(registro.getFechaInicioServidor()); //Se pone el mismo valor al tratarse de un registro cerrado desde el dispositivo
                    }

                    // Marked not exported so the next export sends the change.
                    registro.setExportado(false);
                    utilDB.getSession().getRegistroDao().insertOrReplace(registro);

                    //Si es registro de incidencia se crea el registro de trabajo
                    if(incidencia.getEsTrabajo() != Utils.ES_TRABAJO) {
                        // An expired incidence returns the user to work through a new entry
                        // record.
                        guardarRegistro(utilDB.getSession().getRegistroDao().getUltimosRegistroTrabajoUsuario(idUsuario), true);
                    }

                    bReturn = true;
                }
            }
        }

        return bReturn;
    }

    /**
     * iTipo ES_TRABAJO comes from the clock button and INCIDENCIA from the incidence button. With
     * no open record, both open the incidence picker with no previous incidence (-1).
     */
    private void gestionarRegistro(int iTipo) {
        // With no records the else branch opens the picker, the same as after a closed record.
        if(registros.size() > 0) {
            Registro regAnt = registros.get(0);

            //Si tiene fecha fin se guarda nuevo y sino se actualiza
            if(regAnt.getFechaFin() == null && (regAnt.getCerrado() == null || !regAnt.getCerrado())){
                Incidencia incidencia =  utilDB.getSession().getIncidenciaDao().load(regAnt.getIdIncidencia());

                // Incidence button during work: the picker gets the work incidence as the previous
                // one, so onActivityResult closes the work record before opening the new one.
                if(incidencia.getEsTrabajo() == Utils.ES_TRABAJO && iTipo != Utils.ES_TRABAJO){
                    cargarIncidencias(iTipo, regAnt.getIdIncidencia());
                } else if(incidencia.getEsTrabajo() == Utils.ES_TRABAJO && iTipo == Utils.ES_TRABAJO){
                    // Clock-out: closes the work record with device time and exports, which
                    // reloads the screen.
                    mostrarPd(requireActivity());
                    guardarRegistroBD(regAnt.getIdIncidencia(), false, new Date());
                    //Registro de salida
                    exportarSalir();
                } else if(incidencia.getEsTrabajo() != Utils.ES_TRABAJO) {
                    // Either button during an incidence closes it and reopens work under the id
                    // returned by getUltimosRegistroTrabajoUsuario.
                    mostrarPd(requireActivity());
                    guardarRegistroBD(regAnt.getIdIncidencia(), false, new Date());
                    //Registro de trabajo asociado
                    guardarRegistro(utilDB.getSession().getRegistroDao().getUltimosRegistroTrabajoUsuario(idUsuario), true);
                }
            }else{
                //Si tiene fecha final se abre la selección de incidencia sin incidencia previa
                cargarIncidencias(iTipo, -1L);
            }
        }else{
            cargarIncidencias(iTipo, -1L);
        }
    }

    private void cargarIncidencias(int iTipo, long idIncidenciaAnterior) {
        //Abrir ventana incidencias
        Bundle args = new Bundle();
        args.putLong("idUsuario", idUsuario);
        args.putInt("tipoIncidencia", iTipo);
        args.putLong("idIncidenciaAnterior", idIncidenciaAnterior);

        IncidenciaDialogFragment df = new IncidenciaDialogFragment();
        df.setArguments(args);
        // Back and outside touches don't dismiss the dialog.
        df.setCancelable(false);
        // Request code DIALOGO_INCIDENCIA links the dialog result to onActivityResult.
        df.setTargetFragment(this, Utils.DIALOGO_INCIDENCIA);
        // The dialog's choice returns through onActivityResult with the DIALOGO_INCIDENCIA code.
        df.show(requireFragmentManager(), "IncidenciaDialogFragment");
    }

    /**
     * Non-cancelable spinner, kept up until cargarDatos runs after the save.
     */
    private void mostrarPd(Activity activity) {
        pd = new ProgressDialog(activity );
        pd.setTitle(R.string.guardando_datos);
        pd.setMessage(getString(R.string.espere));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // check that it is the incidence dialog with an OK result
        if (requestCode == Utils.DIALOGO_INCIDENCIA) {
            if (resultCode == Activity.RESULT_OK) {
                // Without extras nothing is saved and no progress dialog is shown.
                if (data.getExtras() != null) {
                    mostrarPd(requireActivity());

                    //Finalizar incidencia anterior
                    long idIncidenciaAnterior =  data.getExtras().getLong("idIncidenciaAnterior");

                    // -1 means nothing to close. Otherwise registros.get(0) is closed at once with
                    // device time, before the new entry, whose save may wait for the server time.
                    if(idIncidenciaAnterior != -1L){
                        guardarRegistroBD(idIncidenciaAnterior, false, new Date());
                    }

                    //Guardar incidencia actual
                    guardarRegistro(data.getExtras().getLong("idIncidencia"), true);
                }
            }
        }
    }

    /**
     * With a connection the save is deferred to the task and runs when it finishes. Without one it
     * runs now with device time and no server-time flag.
     */
    private void guardarRegistro(long idIncidencia, boolean entrada) {
        //Obtener fecha servidor
        if (funciones.comprobarConexion(requireContext())) {
            // Hay conexión a internet.
            new ObtenerFechaServidorTask(requireActivity(), idIncidencia, entrada).execute();
        } else {
            // No hay conexión a internet.
            guardarRegistroBD(idIncidencia, entrada, null);
        }
    }

    /**
     * fechaServidor null means device time; the server flags record which clock the dates came
     * from.
     */
    private void guardarRegistroBD(long idIncidencia, boolean entrada, Date fechaServidor) {
        boolean bFechaServidor = (fechaServidor != null);
        Date fecha = (fechaServidor == null) ? new Date() : fechaServidor;

        Intent alarmIntent = new Intent(requireActivity(), GPSReceiver.class);
        alarmIntent.putExtra("idUsuario", idUsuario);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Cancel and set use the same request code and intent, so cancel removes the alarm set
            // at the previous entry. FLAG_IMMUTABLE exists from API 23.
            pendingIntent = PendingIntent.getBroadcast(requireActivity(), 113, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(requireActivity(), 113, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        AlarmManager alarmManager = (AlarmManager) requireActivity().getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            // Every save stops the location alarm; only an entry starts it again, so no alarm runs
            // after an exit.
            alarmManager.cancel(pendingIntent);
        }

        Registro regN = null;

        if (entrada) {
            regN = new Registro();
            // Id from obtenerRegistroId, so device ids don't fall below the last id the server
            // handed out.
            regN.setId(obtenerRegistroId());
            regN.setIdUsuario(idUsuario);
            regN.setIdIncidencia(idIncidencia);
            regN.setFechaInicio(fecha);
            regN.setFechaInicioServidor(bFechaServidor);
            regN.setFechaFin(null);

            //GPS
            //Activar alarma
            if (alarmManager != null) {
                // Below API 23 the location permission is granted at install, so no check is
                // needed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || requireActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // Configuration is read from the row with id 1; a missing row, null or zero
                    // minutes means no alarm.
                    Configuracion configuracion = utilDB.getSession().getConfiguracionDao().load(1L);

                    if (configuracion != null && configuracion.getNumMinutos() != null && configuracion.getNumMinutos() > 0) {
                        // For example, 5 minutes gives 300000 ms. RTC_WAKEUP takes an absolute
                        // time since the epoch, so the first alarm is due that long from now.
                        long startAfter = configuracion.getNumMinutos() * 60 * 1000L;

                        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                                new Date().getTime() + startAfter,
                                startAfter, pendingIntent);
                    }
                }
            }
        } else {
            // An exit edits the first loaded record, so the list must hold the current record.
            regN = registros.get(0);
            regN.setFechaFin(fecha);
            regN.setFechaFinServidor(bFechaServidor);

        }

        // An entry is saved open (false) and an exit closed (true).
        regN.setCerrado(!entrada);
        regN.setExportado(false);

        // insertOrReplace returns the row id, which links the GPS point to this record.
        guardarGps(utilDB.getSession().getRegistroDao().insertOrReplace(regN), entrada);

        //Registro de salida
        if (entrada) {
            // After an exit the caller either starts the export itself or saves an entry that
            // does.
            exportarSalir();
        }
    }

    /**
     * Stores the last location saved in preferences as the GPS point of the record, only if that
     * location is recent.
     */
    private void guardarGps(Long registroId, boolean entrada) {
        SharedPreferences prefs = requireContext().getSharedPreferences(Utils.TAG_PREFS, Context.MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();

        //Solo si hay una ubicación guardada
        if (prefs.getLong(Utils.TAG_PREFS_FECHA_GPS, 0) != 0) {
            calendar.setTimeInMillis(prefs.getLong(Utils.TAG_PREFS_FECHA_GPS, 0));
            Date fecha = calendar.getTime();

            //Si no se supera el periodo de 30 min
            if (fecha.getTime() + Utils.GPS_TIEMPO_VALIDO > new Date().getTime()) {
                RegGps gps = new RegGps();
                String latitud = prefs.getString(Utils.TAG_PREFS_LATITUD, "0");
                // A missing or null preference becomes "0", so the coordinate parses to 0.
                gps.setLatitud(Double.valueOf(latitud == null ? "0" : latitud));
                String longitud = prefs.getString(Utils.TAG_PREFS_LONGITUD, "0");
                gps.setLongitud(Double.valueOf(longitud == null ? "0" : longitud));
                gps.setFecha(fecha);
                gps.setIdRegistro(registroId);
                gps.setExportado(false);
                gps.setEntrada(entrada);

                utilDB.getSession().getRegGpsDao().insert(gps);
            }
        }
    }

    /**
     * With a connection, GrabarDatosService sends the data and its finish broadcast reloads the
     * screen. Offline, the screen reloads at once.
     */
    private void exportarSalir() {
        if (funciones.comprobarConexion(requireContext())) {
            Intent intentService = new Intent(requireActivity().getApplicationContext(), GrabarDatosService.class);
            requireActivity().getApplicationContext().startService(intentService);
        }else{
            cargarDatos();
        }
    }

    /**
     * Picks the next record id from the local maximum and the id stored from the server.
     */
    private long obtenerRegistroId() {
        SharedPreferences prefs = requireContext().getSharedPreferences(Utils.TAG_PREFS, Context.MODE_PRIVATE);

        //BBDD
        Long iNuevoId;
        Long ultimoIdRegServer = prefs.getLong(Utils.TAG_PREFS_ID_REGISTRO_SERVER, -1L);
        Long ultimoIdRegDispositivo = utilDB.getSession().getRegistroDao().getUltimoIdRegistroDispositivo();

        // Device 10 and server -1 (the default) give 11. Device 4 and server 20 give 20 itself,
        // not 21.
        if(ultimoIdRegDispositivo.compareTo(ultimoIdRegServer) >= 0 ){
            iNuevoId = ultimoIdRegDispositivo + 1;
        } else{
            iNuevoId = ultimoIdRegServer;
        }

        return iNuevoId;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the READ_PHONE_STATE request is handled; denial shows an information dialog.
        if (requestCode == Utils.PERMISSION_REQUEST_READ_STATE) {
            // Si se cancela, el array estará vacío.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permiso denegado, se avisa al usuario.
                funciones.dialogoInfo(requireActivity(), R.string.atencion, R.string.activar_permiso_imei);
            }
        }
    }

    /**
     * The timer starts only with a start date. The panel and the incidence name show either way.
     */
    private void mostrarRegistroActual(String incidencia) {
        //Mostrar Formulario registro actual
        if (fechaInicio != null) {
            thread = new Thread(new Hilo(fechaInicio));
            thread.start();
        }

        linRegistroActual.setVisibility(View.VISIBLE);

        txtRegistroActual.setText(incidencia);
    }

    /**
     * Splits the time since fecha into days and a clock part. For example, 90061000 ms gives 1
     * day, 1 hour, 1 minute and 1 second.
     */
    private String tiempoSesion(Date fecha) {
        Date ahora = new Date();

        StringBuilder frase = new StringBuilder();

        long milisegundos = ahora.getTime() - fecha.getTime();

        // Long literals keep the millisecond products from overflowing int arithmetic.
        long dias = milisegundos / (24 * 60 * 60 * 1000L);
        long resto = milisegundos % (24 * 60 * 60 * 1000L);

        long horas = resto / (60 * 60 * 1000L);
        resto = resto % (60 * 60 * 1000L);

        long minutos = resto / (60 * 1000L);
        long segundos = resto % (60 * 1000L) / 1000L;

        // Days are written only when there is at least one day.
        frase.append(dias > 0 ? getString(R.string.dias, dias) : "");
        // A start more than a second in the future makes some parts negative, so the time part is
        // left out.
        frase.append(horas >= 0 && minutos >= 0 && segundos >= 0 ? getString(R.string.tiempo, funciones.dobleCifra(horas), funciones.dobleCifra(minutos), funciones.dobleCifra(segundos)) : "");

        return frase.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timer only if one ran before the pause.
        if(fechaInicio != null) {
            if(thread != null) {
                thread.interrupt();
                thread = new Thread(new Hilo(fechaInicio));
                thread.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the per-second updates while the fragment is not visible.
        if(thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void onDestroy() {
        try{
            // unregisterReceiver throws if the receiver is not registered; the catch keeps
            // onDestroy going.
            requireActivity().getApplicationContext().unregisterReceiver(receiverFinGrabar);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Once a second, writes the time elapsed since fecha into txtTiempo on the UI thread.
     */
    public class Hilo implements Runnable{

        Date fecha;

        private Hilo(Date fecha) {
            this.fecha = fecha;
        }

        public void run() {
            try {
                // Checks the fragment's current thread field. An interrupt during sleep throws
                // InterruptedException, which lands in the catch and ends the loop.
                while(!thread.isInterrupted()){
                    Thread.sleep(1000);

                    // requireActivity throws once the fragment is detached, which also ends the
                    // loop through the catch.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtTiempo.setText(tiempoSesion(fecha));
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the server's current time off the main thread, then saves with it.
     */
    private class ObtenerFechaServidorTask extends AsyncTask<Void, Void, Date> {

        private final Activity activity;
        private final long idIncidencia;
        private final boolean entrada;

        private ObtenerFechaServidorTask(Activity activity, long idIncidencia, boolean entrada) {
            this.activity = activity;
            this.idIncidencia = idIncidencia;
            this.entrada = entrada;
        }

        @Override
        protected Date doInBackground(Void... voids) {
            Date fecha;
            ControlHorarioWService service = new ControlHorarioWService(activity);

            try {
                fecha = service.obtenerFechaActualServidor();
            } catch (Exception e) {
                // Any failure gives null, so the save falls back to device time with the server
                // flag false.
                fecha = null;
                e.printStackTrace();
            }

            return fecha;
        }

        @Override
        protected void onPostExecute(Date fecha) {
            super.onPostExecute(fecha);

            // Runs on the main thread, so guardarRegistroBD can touch the views and the activity.
            guardarRegistroBD(idIncidencia, entrada, fecha);
        }
    }
}
