package es.melvatia.controlhorario.webservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import es.melvatia.controlhorario.util.Utils;
import es.melvatia.controlhorario.webservice.dto.ConfiguracionDto;
import es.melvatia.controlhorario.webservice.dto.CoordenadaDto;
import es.melvatia.controlhorario.webservice.dto.IncidenciaDto;
import es.melvatia.controlhorario.webservice.dto.RegistroDto;
import es.melvatia.controlhorario.webservice.dto.UsuarioDto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Client for the time control endpoints. The base URL is chosen once, in the constructor, and is
 * kept for the life of the instance.
 */
public class ControlHorarioWService extends WSService {
    private String URL;

    public ControlHorarioWService(Context context) {
        setContext(context);
        SharedPreferences pref;
        pref = context.getSharedPreferences(Utils.TAG_PREFS, Context.MODE_PRIVATE);
        // The external URL is tried first, from preferences or else the built-in default.
        URL = pref.getString(Utils.TAG_PREFS_URL_SERVER_EXT, Utils.URL_SERVICE_EXT);
        Boolean conexionExt;
        // The constructor makes a network call, so it must be built off the Android main thread.
        try {
            conexionExt = conexion();
        } catch (Exception e) {
            conexionExt = false;
        }
        // Any exception or a false answer switches to the internal URL, which is not probed.
        if (!conexionExt) {
            URL = pref.getString(Utils.TAG_PREFS_URL_SERVER_INT, Utils.URL_SERVICE_INT);
        }
    }

    /**
     * Método que nos permite comprobar si se tiene conexión con el servidor
     *
     * @return Resultado. Conexión OK/KO
     */
    private Boolean conexion() throws Exception {
        // POST with an empty body; the response body is parsed as a JSON boolean.
        return sendMethodRestUrlJson(URL + "/Conexion", "POST", "", Boolean.class);
    }

    /**
     * Método que nos permite obtener el listado de Incidencias
     *
     * @return Listado de Incidenecias
     * @throws BusinessException Excepción de negocio.
     *                           Excepción con key=001: Excepción controlada con mensaje en message
     *                           Excepción con key=999: Excepción de en las llamadas al rest.  Mensaje genérico
     */
    public List<IncidenciaDto> obtenerIncidencias() throws Exception {
        // The TypeToken keeps the element type, so Gson builds IncidenciaDto objects rather than
        // generic maps.
        Type jsonType = new TypeToken<ArrayList<IncidenciaDto>>() {
        }.getType();
        return sendMethodRestUrlJson(URL + "/ObtenerIncidencias", "POST", "", jsonType);
    }

    /**
     * Método que nos permite obtener el listado de Usuario
     *
     * @return Listado de Usuarios
     * @throws BusinessException Excepción de negocio.
     *                           Excepción con key=001: Excepción controlada con mensaje en message
     *                           Excepción con key=999: Excepción de en las llamadas al rest.  Mensaje genérico
     */
    public List<UsuarioDto> obtenerUsuarios() throws Exception {
        // Same as above, for UsuarioDto elements.
        Type jsonType = new TypeToken<ArrayList<UsuarioDto>>() {
        }.getType();
        return sendMethodRestUrlJson(URL + "/ObtenerUsuarios", "POST", "", jsonType);
    }

    /**
     * Método que nos permite grabar un registro
     *
     * @param r registro
     * @return Resultado
     * @throws BusinessException Excepción de negocio.
     *                           Excepción con key=001: Excepción controlada con mensaje en message
     *                           Excepción con key=999: Excepción de en las llamadas al rest.  Mensaje genérico
     */
    public Boolean grabarRegistro(RegistroDto r) throws Exception {
        // The WCF Gson writes Date fields as "/Date(millis + hh00)/" strings.
        String json = new GsonHelper().createWcfGson().toJson(r);
        return sendMethodRestUrlJson(URL + "/GrabarRegistro", "POST", json, Boolean.class);
    }

    /**
     * Método que nos permite obtener la fecha actual del servidor
     *
     * @return fecha actual
     * @throws BusinessException Excepción de negocio.
     *                           Excepción con key=001: Excepción controlada con mensaje en message
     *                           Excepción con key=999: Excepción de en las llamadas al rest.  Mensaje genérico
     */
    public Date obtenerFechaActualServidor() throws Exception {
        // The response is read by the WCF date adapter. A string that does not match the
        // /Date(...)/ form yields the current device time.
        return sendMethodRestUrlJson(URL + "/ObtenerFechaActualServidor", "POST", "", Date.class);
    }

    /**
     * Método que nos permite obtener el contador de disposito actual del servidor
     *
     * @return contador de disposito actual
     * @throws BusinessException Excepción de negocio.
     *                           Excepción con key=001: Excepción controlada con mensaje en message
     *                           Excepción con key=999: Excepción de en las llamadas al rest.  Mensaje genérico
     */
    public Long obtenerSiguienteContadorDispositivo(String dispositivo) throws Exception {
        // The device id is sent as a JSON string literal, so abc is posted as "abc" with quotes. A
        // null id is posted as null.
        String json = new GsonHelper().createWcfGson().toJson(dispositivo);
        return sendMethodRestUrlJson(URL + "/ObtenerSiguienteContadorDispositivo", "POST", json, Long.class);
    }

    /**
     * Método que nos permite obtener la configuración del servidor
     *
     * @return configuración
     * @throws BusinessException Excepción de negocio.
     *                           Excepción con key=001: Excepción controlada con mensaje en message
     *                           Excepción con key=999: Excepción de en las llamadas al rest.  Mensaje genérico
     */
    public ConfiguracionDto obtenerConfiguracion() throws Exception {
        return sendMethodRestUrlJson(URL + "/ObtenerConfiguracion", "POST", "", ConfiguracionDto.class);
    }

    /**
     * Método que nos permite guardar un listado de coordenadads GPS
     *
     * @param l coordenadas
     * @return Resultado
     * @throws BusinessException Excepción de negocio.
     *                           Excepción con key=001: Excepción controlada con mensaje en message
     *                           Excepción con key=999: Excepción de en las llamadas al rest.  Mensaje genérico
     */
    public Boolean grabarCoordenadas(List<CoordenadaDto> l) throws Exception {
        // Sent as a JSON array; an empty list posts [].
        String json = new GsonHelper().createWcfGson().toJson(l);
        return sendMethodRestUrlJson(URL + "/GrabarCoordenadas", "POST", json, Boolean.class);
    }

}
