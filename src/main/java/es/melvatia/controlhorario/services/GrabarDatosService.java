/*
 * Runs on the IntentService worker thread in two separate phases. First each unexported Registro
 * is sent in its own call together with its RegGps list. Then all unexported Coordenada rows go in
 * a single call. Every payload carries the device IMEI, which is read once at the start. Local
 * rows change only when the server answers TRUE. An exception for one record is caught inside the
 * loop, so the other records are still sent, and the coordinate phase runs whatever the first
 * phase did.
 */
package es.melvatia.controlhorario.services;

import android.app.IntentService;
import android.content.Intent;

import es.melvatia.controlhorario.bbdd.dao.CoordenadaDao;
import es.melvatia.controlhorario.bbdd.dao.RegGpsDao;
import es.melvatia.controlhorario.bbdd.dao.RegistroDao;
import es.melvatia.controlhorario.bbdd.dto.Coordenada;
import es.melvatia.controlhorario.bbdd.dto.RegGps;
import es.melvatia.controlhorario.bbdd.dto.Registro;
import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;
import es.melvatia.controlhorario.webservice.ControlHorarioWService;
import es.melvatia.controlhorario.webservice.dto.CoordenadaDto;
import es.melvatia.controlhorario.webservice.dto.RegistroDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Envía al servidor, en segundo plano, los registros y las coordenadas no exportados y los marca
 * como exportados. Lo que falla queda para el siguiente envío. Termina siempre con el broadcast
 * "es.melvatia.controlhorario.finGrabar".
 */
public class GrabarDatosService extends IntentService {

    private final Funciones funciones = new Funciones();

    public GrabarDatosService() {
        super("GrabarDatosService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UtilDB utilDB = new UtilDB(getApplication());
        RegistroDao registroDao = utilDB.getSession().getRegistroDao();
        RegGpsDao regGpsDao = utilDB.getSession().getRegGpsDao();
        CoordenadaDao coordenadaDao = utilDB.getSession().getCoordenadaDao();
        String imei = funciones.getImei(this);
        ControlHorarioWService controlHorarioWService = new ControlHorarioWService(this);

        // registros, cada uno con sus posiciones GPS
        for (Registro registro : registroDao.getRegistrosNoExportados()) {
            // Loaded before the call, so the list objects that are sent are the same objects
            // marked and saved afterwards.
            List<RegGps> lstGps = regGpsDao.getGpsRegistro(registro.getId());
            try {
                // Boolean.TRUE.equals treats a null or FALSE reply as a failure without unboxing
                // it. In that case the record stays unexported and is sent again on the next run.
                if (Boolean.TRUE.equals(controlHorarioWService.grabarRegistro(new RegistroDto(imei, registro, lstGps)))) {
                    registro.setExportado(true);
                    registroDao.update(registro);
                    for (RegGps gps : lstGps) {
                        gps.setExportado(true);
                    }
                    regGpsDao.updateInTx(lstGps);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // coordenadas de la alarma GPS
        List<Coordenada> coordenadas = coordenadaDao.getNoExportadas();
        // No call is made when nothing is pending, so an empty batch never reaches the server.
        if (coordenadas.size() > 0) {
            List<CoordenadaDto> lstCoordenadas = new ArrayList<>();
            for (Coordenada coordenada : coordenadas) {
                lstCoordenadas.add(new CoordenadaDto(coordenada, imei));
            }
            try {
                // All or nothing: one TRUE marks every coordinate in the batch, and any other
                // reply leaves them all for the next run.
                if (Boolean.TRUE.equals(controlHorarioWService.grabarCoordenadas(lstCoordenadas))) {
                    for (Coordenada coordenada : coordenadas) {
                        coordenada.setExportado(true);
                    }
                    coordenadaDao.updateInTx(coordenadas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sent after both phases even if calls failed, so it tells listeners that the run ended,
        // not that it succeeded.
        sendBroadcast(new Intent("es.melvatia.controlhorario.finGrabar"));
    }
}
