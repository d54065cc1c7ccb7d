/*
 * Runs the login screen. It asks for location and phone-state permissions one at a time and
 * validates the typed credentials. Online, both a login and a settings-triggered sync fetch the
 * server time and reject a device clock that drifts too far. When a sync is due it starts
 * GrabarDatosService. The finGrabar broadcast then starts SincDatosService, and the fincarga
 * broadcast either shows an error, ends the sync, or checks the user against the local database
 * and opens MainActivity. The login flag (true from login(), false from the settings result)
 * chooses between those endings, and the shared progress dialog pd stays up across these
 * asynchronous steps.
 */
package es.melvatia.controlhorario.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.bbdd.dto.Usuario;
import es.melvatia.controlhorario.dialogs.ConfiguracionDialog;
import es.melvatia.controlhorario.services.GrabarDatosService;
import es.melvatia.controlhorario.services.SincDatosService;
import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;
import es.melvatia.controlhorario.util.Utils;
import es.melvatia.controlhorario.webservice.ControlHorarioWService;

import java.util.Date;

import javax.inject.Inject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

	@BindView(R.id.imgConfig)
	protected ImageView imgConfig;

	@BindView(R.id.eTxtUsuario)
	protected EditText eTxtUsuario;

	@BindView(R.id.eTxtPassword)
	protected EditText eTxtPassword;

	@BindView(R.id.btnLogin)
	protected Button btnLogin;

	/**
	 * Each mostrarPd call replaces this, and ocultarPd hides it on the paths that finish an
	 * attempt. While the services run, it stays visible until receiverFinCarga handles the result.
	 */
	private ProgressDialog pd;
	@Inject
	protected UtilDB utilDB;
	/**
	 * The inline instance gives the field a usable value from construction; an injection, if it
	 * runs, assigns over it.
	 */
	@Inject
	Funciones funciones = new Funciones();
	/**
	 * True for a login attempt and false for a sync requested from the settings screen.
	 * obtenerDatos, onPostExecute and receiverFinCarga all read it, so it must be set before
	 * obtenerDatos runs.
	 */
	private boolean login = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);

		// Assigns a new instance built from the Application, replacing whatever the field held
		// before.
		utilDB = new UtilDB(getApplication());

		// registrar receiver de fin de grabar datos
		IntentFilter filtro = new IntentFilter("es.melvatia.controlhorario.finGrabar");
		// Receivers go on the application context and are removed from that same context in
		// onDestroy. They are registered here, before any login can start, so broadcasts from
		// services started later are caught.
		getApplicationContext().registerReceiver(receiverFinGrabar, filtro);
		// registrar receiver de fin de carga
		filtro = new IntentFilter("es.melvatia.controlhorario.fincarga");
		getApplicationContext().registerReceiver(receiverFinCarga, filtro);

		// Asks for one permission at a time, and onRequestPermissionsResult continues the chain.
		// The order is location when neither fine nor coarse is granted, then phone state, then
		// background location on Android Q and later. For example, with coarse location granted
		// but phone state missing, the first branch is skipped and READ_PHONE_STATE is requested
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				mostrarDialogInfoPermisos(this, Utils.PERMISSION_REQUEST_FINE_LOCATION);
			} else if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, Utils.PERMISSION_REQUEST_READ_STATE);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
					checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				mostrarDialogInfoPermisos(this, Utils.PERMISSION_REQUEST_ACCESS_BACKGROUND_LOCATION);
			}
		}

		imgConfig.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		eTxtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					login();
				}
				// Returning false leaves the key event to the editor's default handling after
				// login() has started.
				return false;
			}
		});
		// restaurar ultimo usuario logeado
		SharedPreferences preferences = getSharedPreferences(Utils.TAG_PREFS, Context.MODE_PRIVATE);
		String ultimoLogin = preferences.getString(Utils.TAG_PREFS_LOGIN, "");
		// The empty default means nothing is prefilled on first use; with a saved name, the cursor
		// goes to the password.
		if (ultimoLogin != null && !ultimoLogin.trim().isEmpty()) {
			eTxtUsuario.setText(ultimoLogin);
			eTxtPassword.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLogin:
				login();
				break;
			case R.id.imgConfig:
				Intent intent = new Intent(this, ConfiguracionDialog.class);
				// The result comes back in onActivityResult, where RESULT_OK starts a sync.
				startActivityForResult(intent, Utils.DIALOGO_CONFIGURACION);
				break;
		}
	}

	/**
	 * Blocks login until READ_PHONE_STATE is granted. It then checks both fields separately so
	 * each invalid one gets its own error, and only when both pass does it show the progress
	 * dialog and start obtenerDatos. login is reset to true because an earlier settings sync may
	 * have left it false.
	 */
	private void login() {
		// si no tiene el permiso de telefono, mostrar dialogo diciendole que lo active y no permita logear
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			funciones.dialogoInfo(this, R.string.atencion, R.string.activar_permiso_imei);
		} else if (!isLoginValid(eTxtUsuario.getText().toString()) || !isPasswordValid(eTxtPassword.getText().toString())) {
			if (!isLoginValid(eTxtUsuario.getText().toString())) {
				eTxtUsuario.setError(getString(R.string.invalid_username));
			}
			if (!isPasswordValid(eTxtPassword.getText().toString())) {
				eTxtPassword.setError(getString(R.string.invalid_password));
			}
		} else {
			mostrarPd(this);
			login = true;
			// obtener datos del webservice
			obtenerDatos();
		}
	}

	private void comprobarLogin() {
		// The password is compared as a SHA-256 hash. The username goes to the DAO as typed,
		// without the trim that isLoginValid applies.
		String passCifrado = funciones.sha256(eTxtPassword.getText().toString());
		Usuario usuario = utilDB.getSession().getUsuarioDao().comprobarLogin(eTxtUsuario.getText().toString(), passCifrado);
		if (usuario == null) {
			funciones.dialogoInfo(LoginActivity.this, R.string.atencion, R.string.invalid_access);
		} else {
			// guardo ultimo usuario logeado
			SharedPreferences preferences = getSharedPreferences(Utils.TAG_PREFS, Context.MODE_PRIVATE);
			// The saved name feeds the prefill in onCreate. iniciarApp then finishes this
			// activity, and the dialog is hidden on both outcomes.
			preferences.edit().putString(Utils.TAG_PREFS_LOGIN, eTxtUsuario.getText().toString()).apply();
			// iniciar app
			iniciarApp(usuario);
		}
		// ocultar pd
		funciones.ocultarPd(pd);
	}

	/**
	 * Every code shows the location message; only PERMISSION_REQUEST_ACCESS_BACKGROUND_LOCATION on
	 * Android Q and later switches to the background-location text.
	 */
	private void mostrarDialogInfoPermisos(FragmentActivity activity, int permiso) {
		int mensaje = R.string.permiso_ubicacion;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			switch (permiso) {
				case Utils.PERMISSION_REQUEST_ACCESS_BACKGROUND_LOCATION:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						mensaje = R.string.permiso_ubicacion_segundo_plano;
					}
					break;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
		builder.setCancelable(false);
		builder.setTitle(R.string.atencion);
		builder.setMessage(mensaje);
		// The dialog can only be closed by tapping accept, which requests the permission matching
		// the code; its result arrives in onRequestPermissionsResult. The location case asks only
		// for ACCESS_FINE_LOCATION.
		builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				switch (permiso) {
					case Utils.PERMISSION_REQUEST_FINE_LOCATION:
						activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Utils.PERMISSION_REQUEST_FINE_LOCATION);
						break;
					case Utils.PERMISSION_REQUEST_ACCESS_BACKGROUND_LOCATION:
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							activity.requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, Utils.PERMISSION_REQUEST_ACCESS_BACKGROUND_LOCATION);
						}
						break;
				}
			}
		});
		builder.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each case reports a denial and then moves to the next missing permission. Only
		// READ_STATE treats an empty result array as a denial; the other two show nothing when it
		// is empty. For example, a denied fine-location request shows the GPS message and still
		// goes on to ask for phone state if it is missing.
		switch (requestCode) {
			case Utils.PERMISSION_REQUEST_FINE_LOCATION:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					funciones.dialogoInfo(this, R.string.atencion, R.string.activar_gps);
				}
				if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, Utils.PERMISSION_REQUEST_READ_STATE);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
						checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					mostrarDialogInfoPermisos(this, Utils.PERMISSION_REQUEST_ACCESS_BACKGROUND_LOCATION);
				}
				break;
			case Utils.PERMISSION_REQUEST_READ_STATE:
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					funciones.dialogoInfo(this, R.string.atencion, R.string.activar_permiso_imei);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
						checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					mostrarDialogInfoPermisos(this, Utils.PERMISSION_REQUEST_ACCESS_BACKGROUND_LOCATION);
				}
				break;
			case Utils.PERMISSION_REQUEST_ACCESS_BACKGROUND_LOCATION:
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					funciones.dialogoInfo(this, R.string.atencion, R.string.activar_gps);
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// DIALOGO_CONFIGURACION is the settings screen; accepting it forces a data sync rather than
		// a login.
		if (requestCode == Utils.DIALOGO_CONFIGURACION && resultCode == RESULT_OK) {
			mostrarPd(this);
			// false makes the flow end in a sync-complete message instead of a user check, and an
			// offline device gets an error rather than a local login.
			login = false;
			obtenerDatos();
		}
	}

	private void mostrarPd(Activity activity){
		// Each call builds a new spinner that the back key cannot dismiss while an attempt runs.
		pd = new ProgressDialog(activity);
		pd.setTitle(R.string.comprobando_datos);
		pd.setMessage(getString(R.string.espere));
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
	}

	private void iniciarApp(Usuario usuario) {
		// iniciamos MainActivity con el usuario logeado
		Intent nextScreen = new Intent(this, MainActivity.class);
		// CLEAR_TOP with NEW_TASK plus finish() keeps the login screen off the back stack. The
		// user id travels in the idUsuario extra.
		nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		nextScreen.putExtra("idUsuario", usuario.getId());
		startActivity(nextScreen);
		finish();
	}

	// la contraseña debe tener al menos 4 caracteres
	private boolean isPasswordValid(String password) {
		// Length is measured after trimming, so surrounding spaces don't count: "  ab  " has
		// length 2 when compared with Utils.LONGITUD_PASSWORD.
		return password != null && password.trim().length() >= Utils.LONGITUD_PASSWORD;
	}

	// el usuario debe tener al menos 4 caracteres
	private boolean isLoginValid(String login) {
		return login != null && login.trim().length() >= Utils.LONGITUD_LOGIN;
	}

	/**
	 * Online, both flows go through the server-time check. Offline, a sync stops with
	 * conexion_necesaria, while a login falls back to the local database check.
	 */
	private void obtenerDatos() {
		// si hay conexion obtenemos la hora actual del servidor y luego obtenemos los datos
		if (funciones.comprobarConexion(this)) {
			ObtenerFechaServidorTask obtenerFechaServidorTask = new ObtenerFechaServidorTask(this);
			obtenerFechaServidorTask.execute();
		} else if (!login) {
			funciones.ocultarPd(pd);
			funciones.dialogoInfo(this, R.string.atencion, R.string.conexion_necesaria);
		} else {
			comprobarLogin();
		}
	}


	/**
	 * Fetches the server time on a background thread. Back on the main thread, it rejects the
	 * device clock, starts the services, or checks the user locally.
	 */
	private class ObtenerFechaServidorTask extends AsyncTask<Void, Void, Date> {

		private final FragmentActivity activity;

		private ObtenerFechaServidorTask(FragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Date doInBackground(Void... params) {
			ControlHorarioWService controlHorarioWService = new ControlHorarioWService(LoginActivity.this);
			Date fechaActual = null;
			try {
				// Any failure is swallowed and leaves null, which onPostExecute reports with the
				// no_datos message.
				fechaActual = controlHorarioWService.obtenerFechaActualServidor();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fechaActual;
		}

		@Override
		protected void onPostExecute(Date fechaActual) {
			super.onPostExecute(fechaActual);
			// comprobamos que la hora del movil sea correcta
			if (fechaActual == null || fechaDispositivoNoValida(fechaActual)) {
				// mostrar error
				funciones.dialogoInfo(activity, R.string.atencion, fechaActual == null ? activity.getString(R.string.no_datos) : activity.getString(R.string.fecha_dispositivo_no_valida, funciones.dateToString(fechaActual, "dd/MM/yyyy HH:mm")));
				// ocultar pd
				funciones.ocultarPd(pd);
			} else {
				// obtener fecha sincronizacion
				Long fechaSincronizacionInt = getSharedPreferences(Utils.TAG_PREFS, Context.MODE_PRIVATE).getLong(Utils.TAG_PREFS_FECHA_SINC, -1);
				// The last sync is stored as epoch milliseconds, with -1 meaning none recorded;
				// that case becomes null.
				Date fechaSincronizacionDate = fechaSincronizacionInt.equals(-1L)?null:new Date(fechaSincronizacionInt);
				// Goes through the services when a sync was requested, no sync is recorded, or the
				// last one was not today. Only a login with a same-day sync skips them and checks
				// the user at once.
				if (!login || fechaSincronizacionDate == null || !funciones.esHoy(fechaSincronizacionDate)) {
					// The progress dialog stays up, and receiverFinGrabar picks up the flow when
					// the finGrabar broadcast arrives.
					getApplicationContext().startService(new Intent(getApplicationContext(), GrabarDatosService.class));
				} else {
					// comprobar usuario
					comprobarLogin();
				}
			}
		}

		/**
		 * Takes the absolute gap in whole minutes, truncated by integer division, and compares it
		 * strictly with Utils.TIEMPO_LIMITE_SERVER. Example: server 10:07:50 and device 10:00:00
		 * give 470000 ms, then 470 s, then 7 min. The clock is rejected only if 7 exceeds the
		 * limit, and a gap equal to the limit passes.
		 */
		private boolean fechaDispositivoNoValida(Date fechaActual) {
			// obtenemos la fecha actual del movil
			Date fechaMovil = new Date();
			// obtenemos diferencia entre las dos fechas
			long diferencia = fechaActual.getTime() - fechaMovil.getTime();
			if (diferencia < 0)
				diferencia = fechaMovil.getTime() - fechaActual.getTime();
			// la pasamos a minutos
			diferencia = diferencia / 1000 / 60;
			// si tiene una diferencia mayor a 5min no es valida
			return diferencia > Utils.TIEMPO_LIMITE_SERVER;
		}

	}

	/**
	 * Second step of the sync: once recording finishes, it starts SincDatosService from the
	 * application context.
	 */
	private final BroadcastReceiver receiverFinGrabar = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// iniciar actualizacion de datos
			getApplicationContext().startService(new Intent(getApplicationContext(), SincDatosService.class));
		}
	};

	private final BroadcastReceiver receiverFinCarga = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {

			// A missing extras bundle or error key leaves no text and counts as success. A
			// non-blank message is shown trimmed and ends the attempt.
			String error = "";
			// obtener el contenido del mensaje
			if (intent.getExtras() != null) {
				error = intent.getExtras().getString("error");
			}
			if (error != null && error.trim().length() > 0) {
				funciones.dialogoInfo(LoginActivity.this, R.string.atencion, error.trim());
				// ocultar pd
				funciones.ocultarPd(pd);
			} else if (login) {
				// comprobarLogin hides the progress dialog itself.
				comprobarLogin();
			} else {
				// ocultar pd
				funciones.ocultarPd(pd);
				funciones.dialogoInfo(LoginActivity.this, R.string.atencion, R.string.sinc_completada);
			}
		}
	};

	@Override
	public void onDestroy() {
		// eliminar receivers
		getApplicationContext().unregisterReceiver(receiverFinCarga);
		// Both receivers are removed from the application context they were registered on in
		// onCreate.
		getApplicationContext().unregisterReceiver(receiverFinGrabar);
		super.onDestroy();
	}

}
