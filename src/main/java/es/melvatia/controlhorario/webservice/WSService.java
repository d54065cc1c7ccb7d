package es.melvatia.controlhorario.webservice;

import android.content.Context;

import es.melvatia.controlhorario.util.Utils;
import es.melvatia.controlhorario.webservice.seguridad.SSLConection;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Clase genérica de llamadas a WS tipo REST y datos JSon
 */
public class WSService {
    /**
     * 40000 ms is 40 seconds, used for the connect timeout, the read timeout and the forced
     * disconnect.
     */
    private static final int TIME_OUT = 40000;
    private static final String USERNAMEHEADER = "USERNAME_PLACEHOLDER";
    private static final String PASSHEADER = "PASSWORD_PLACEHOLDER";

    private Context context;

    public WSService() {
    }

    /**
     * Método genérico de envío de objetos 'rest/Json'.
     * Recupera cualquier evento de excepción en la comunicación y determina si es una excepción de
     * negocio (errores controlados) o es un error genérico
     *
     * @param wsMethodUrl url que identifica el método a ejecutar, incluyendo cualquier otro dato que necesite
     * @param wsMethod    Método GET o POST.
     * @param sValue      Datos para el post
     * @param clazz       Tipo de retorno que debe devolver el método
     * @param <T>         Tipo de retorno que debe devolver el método
     * @return Resultado del Método
     * @throws BusinessException Excepción de negocio.
     *                           Excepción con key=Utils.CODE_EXCEPCION_VALIDACION_REST: Excepción controlada con mensaje en message
     *                           Excepción con key=Utils.CODE_EXCEPCION_ERROR_REST: Excepción de en las llamadas al rest.  Mensaje genérico
     */
    public <T> T sendMethodRestUrlJson(String wsMethodUrl, String wsMethod, String sValue, Type clazz) throws BusinessException {
        final String REST = Utils.CODE_EXCEPCION_ERROR_REST;
        // Errors default to key "999" unless the caught exception carries its own key.
        String key = REST;
        String message;
        try {
            // SSL setup runs on every call, before the connection is opened.
            SSLConection.configureSSL(getContext());
            URL url = new URL(wsMethodUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(wsMethod);
            con.setRequestProperty("Content-Type", "application/json");
            // These credential headers go out on every request.
            con.setRequestProperty("UserName", USERNAMEHEADER);
            con.setRequestProperty("Pass", PASSHEADER);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setReadTimeout(TIME_OUT);
            con.setConnectTimeout(TIME_OUT);
            // This thread always sleeps the full 40 s and then disconnects, which caps the total
            // call time. It also fires after a call that has already finished.
            new Thread(new InterruptThread(con, TIME_OUT)).start();
            OutputStream os = con.getOutputStream();
            // A body is always written, even when empty, using the default charset.
            byte[] b = sValue.getBytes();
            os.write(b);
            os.flush();
            BufferedInputStream bis;
            // A non-200 error body is parsed as a BusinessException. If that parse yields null,
            // execution continues and the same stream is read as the normal result.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (con.getErrorStream() == null) {
                    throw new BusinessException(REST, "Error en la comunicación con el servidor");
                }
                bis = new BufferedInputStream(con.getErrorStream());
                InputStreamReader r = new InputStreamReader(bis, "UTF-8");
                final BusinessException exception = new GsonHelper().createWcfGson().fromJson(r, BusinessException.class);
                if (exception != null)
                    throw exception;
            } else {
                bis = new BufferedInputStream(con.getInputStream());
            }
            // Disconnects whether parsing succeeds or fails.
            try {
                InputStreamReader r = new InputStreamReader(bis, "UTF-8");
                return new GsonHelper().createWcfGson().fromJson(r, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                throw mostrarErrorIO(e);
            } finally {
                con.disconnect();
            }
        } catch (BusinessException e) {
            key = e.getKey() != null ? e.getKey() : key;
            message = e.getMessage() != null ? e.getMessage() : "Servicio temporalmente no disponible";
            throw new BusinessException(key, message);
        } catch (Exception e) {
            // Any other failure, such as I/O, a timeout or a bad URL, gets key
            // "i18n.error.serverError".
            throw mostrarErrorIO(e);
        }
    }

    /**
     * Error genérico por problemas de conexión o de Json
     *
     * @param e Exception
     * @return error
     */
    private BusinessException mostrarErrorIO(Exception e) {
        // This key is neither "001" nor "999", so the UI shows its generic message.
        String error = "i18n.error.serverError";
        String errorMessage = e.getMessage() != null ? e.getMessage() : "Servicio temporalmente no disponible";
        return new BusinessException(error, errorMessage);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Thread para determinar un tiempo de espera de respuesta del servidor
     */
    private class InterruptThread implements Runnable {
        private final int time;
        private final HttpURLConnection con;

        public InterruptThread(HttpURLConnection con, int time) {
            this.time = time;
            this.con = con;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            con.disconnect();
        }
    }
}
