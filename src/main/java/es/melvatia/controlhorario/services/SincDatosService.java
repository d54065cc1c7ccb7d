/*
 * Downloads run in a fixed order inside one try: incidents, users, configuration, then the device
 * counter for this IMEI. Rows are saved with insertOrReplace, so a rerun overwrites rows with the
 * same key instead of adding duplicates. The counter and the sync time go into preferences only
 * after every download has succeeded. A failure part way through therefore keeps the previous sync
 * date, while rows already stored stay. Any exception becomes the "error" extra of the final
 * broadcast.
 */
package es.melvatia.controlhorario.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.bbdd.dao.DaoSession;
import es.melvatia.controlhorario.bbdd.dto.Configuracion;
import es.melvatia.controlhorario.bbdd.dto.Incidencia;
import es.melvatia.controlhorario.bbdd.dto.Usuario;
import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;
import es.melvatia.controlhorario.util.Utils;
import es.melvatia.controlhorario.webservice.BusinessException;
import es.melvatia.controlhorario.webservice.ControlHorarioWService;
import es.melvatia.controlhorario.webservice.dto.IncidenciaDto;
import es.melvatia.controlhorario.webservice.dto.UsuarioDto;

import java.util.Date;

/**
 * Descarga del servidor, en segundo plano, las incidencias, los usuarios, la configuración y el
 * contador del dispositivo, y guarda la fecha de sincronización. Termina siempre con el broadcast
 * "es.melvatia.controlhorario.fincarga"; si algo falla, su extra "error" lleva el mensaje.
 */
public class SincDatosService extends IntentService {

    private final Funciones funciones = new Funciones();

    public SincDatosService() {
        super("SincDatosService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Created outside the try, so the same intent carries any error message and is sent at the
        // end in every case.
        Intent fin = new Intent("es.melvatia.controlhorario.fincarga");
        try {
            ControlHorarioWService controlHorarioWService = new ControlHorarioWService(this);
            DaoSession session = new UtilDB(getApplication()).getSession();

            for (IncidenciaDto incidenciaDto : controlHorarioWService.obtenerIncidencias()) {
                session.getIncidenciaDao().insertOrReplace(new Incidencia(incidenciaDto));
            }
            for (UsuarioDto usuarioDto : controlHorarioWService.obtenerUsuarios()) {
                session.getUsuarioDao().insertOrReplace(new Usuario(usuarioDto));
            }
            session.getConfiguracionDao().insertOrReplace(new Configuracion(controlHorarioWService.obtenerConfiguracion()));

            // putLong unboxes this value, so a null counter from the server throws
            // NullPointerException. The generic catch reports it with the no_datos message.
            Long idRegistroServer = controlHorarioWService.obtenerSiguienteContadorDispositivo(funciones.getImei(this));
            getSharedPreferences(Utils.TAG_PREFS, Context.MODE_PRIVATE).edit()
                    .putLong(Utils.TAG_PREFS_ID_REGISTRO_SERVER, idRegistroServer)
                    .putLong(Utils.TAG_PREFS_FECHA_SINC, new Date().getTime())
                    .apply();
        } catch (BusinessException e) {
            // This catch comes before the generic one because BusinessException is also an
            // Exception. Its message goes through gestionBusinessException, while any other
            // failure sends the fixed no_datos text.
            e.printStackTrace();
            fin.putExtra("error", funciones.gestionBusinessException(this, e));
        } catch (Exception e) {
            e.printStackTrace();
            fin.putExtra("error", getString(R.string.no_datos));
        }
        sendBroadcast(fin);
    }
}
