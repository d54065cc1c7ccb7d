/*
 * Stand-in del servicio REST de la empresa (ControlHorarioWService): una sustitución pequeña que
 * funciona, para pruebas y para probar la app aquí. No es el servicio de la empresa.
 *
 * Atiende POST <url>/<Método> con JSON y fechas WCF ("\/Date(ms+0000)\/"), sobre el servidor HTTP
 * del JDK. Sus usuarios, incidencias y configuración vienen de stubs/datos.json; los registros y
 * las coordenadas que recibe los guarda en memoria e imprime una línea por cada uno.
 *
 *   java stubs/ServidorControlHorario.java [puerto] [fichero de datos]
 */
package es.melvatia.controlhorario.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorControlHorario {

    private static final String SEPARADOR = "||||";
    private static final Pattern FECHA_WCF = Pattern.compile("/Date\\((-?\\d+)");

    private final Clock reloj;
    private final Map<String, Object> datos;
    private final Map<String, Map<String, Object>> registros = new LinkedHashMap<>();
    private final List<Map<String, Object>> coordenadas = new ArrayList<>();
    private final HttpServer server;

    @SuppressWarnings("unchecked")
    public ServidorControlHorario(int puerto, Path ficheroDatos, Clock reloj) throws IOException {
        this.reloj = reloj;
        datos = (Map<String, Object>) leer(new String(Files.readAllBytes(ficheroDatos), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServidorControlHorario servidor = new ServidorControlHorario(puerto, Paths.get(args.length > 1 ? args[1] : "stubs/datos.json"), Clock.systemUTC());
        System.out.println("Stand-in del servicio de Control Horario en http://localhost:" + servidor.getPuerto() + "/controlhorario.svc");
    }

    public int getPuerto() {
        return server.getAddress().getPort();
    }

    public void parar() {
        server.stop(0);
    }

    /** Registros recibidos, por IdRegistroDispositivo. */
    public synchronized Map<String, Map<String, Object>> getRegistros() {
        return new LinkedHashMap<>(registros);
    }

    /** Coordenadas recibidas, en el orden de llegada. */
    public synchronized List<Map<String, Object>> getCoordenadas() {
        return new ArrayList<>(coordenadas);
    }

    @SuppressWarnings("unchecked")
    private synchronized void atender(HttpExchange exchange) throws IOException {
        String ruta = exchange.getRequestURI().getPath();
        String cuerpo = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object respuesta;
        switch (ruta.substring(ruta.lastIndexOf('/') + 1)) {
            case "Conexion":
                respuesta = true;
                break;
            case "ObtenerFechaActualServidor":
                respuesta = "/Date(" + reloj.millis() + "+0000)/";
                break;
            case "ObtenerIncidencias":
                respuesta = datos.get("Incidencias");
                break;
            case "ObtenerUsuarios":
                respuesta = datos.get("Usuarios");
                break;
            case "ObtenerConfiguracion":
                respuesta = datos.get("Configuracion");
                break;
            case "GrabarRegistro":
                Map<String, Object> registro = (Map<String, Object>) leer(cuerpo);
                String error = validar(registro);
                if (error != null) {
                    Map<String, Object> excepcion = new LinkedHashMap<>();
                    excepcion.put("Key", "001");
                    excepcion.put("Message", "Registro no válido");
                    excepcion.put("LstMessages", Collections.singletonList(error));
                    enviar(exchange, 400, excepcion);
                    return;
                }
                registros.put((String) registro.get("IdRegistroDispositivo"), registro);
                System.out.println("Registro " + registro.get("IdRegistroDispositivo") + ": usuario " + registro.get("IdUsuario")
                        + ", incidencia " + registro.get("IdIncidencia") + ", inicio " + fecha(registro.get("FechaInicio"))
                        + ", fin " + fecha(registro.get("FechaFin")) + ", cerrado " + registro.get("Cerrado")
                        + ", GPS " + ((List<?>) registro.get("LstRegistroGpss")).size());
                respuesta = true;
                break;
            case "GrabarCoordenadas":
                for (Object o : (List<?>) leer(cuerpo)) {
                    Map<String, Object> coordenada = (Map<String, Object>) o;
                    coordenadas.add(coordenada);
                    System.out.println("Coordenada " + coordenada.get("IdCoordenadaDispositivo") + ": usuario " + coordenada.get("IdUsuario")
                            + ", " + coordenada.get("Latitud") + ", " + coordenada.get("Longitud") + ", " + fecha(coordenada.get("Fecha")));
                }
                respuesta = true;
                break;
            case "ObtenerSiguienteContadorDispositivo":
                String prefijo = leer(cuerpo) + SEPARADOR;
                long ultimo = 0;
                for (String id : registros.keySet()) {
                    if (id.startsWith(prefijo)) {
                        ultimo = Math.max(ultimo, Long.parseLong(id.substring(prefijo.length())));
                    }
                }
                respuesta = ultimo + 1;
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        enviar(exchange, 200, respuesta);
    }

    /** Motivo por el que se rechaza el registro, o null si su usuario y su incidencia existen. */
    private String validar(Map<String, Object> registro) {
        if (!existe("Usuarios", "IdUsuario", registro.get("IdUsuario"))) {
            return "Usuario desconocido: " + registro.get("IdUsuario");
        }
        if (!existe("Incidencias", "Id", registro.get("IdIncidencia"))) {
            return "Incidencia desconocida: " + registro.get("IdIncidencia");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private boolean existe(String lista, String campo, Object valor) {
        for (Object o : (List<?>) datos.get(lista)) {
            Object id = ((Map<String, Object>) o).get(campo);
            if (valor instanceof Number && ((Number) valor).longValue() == ((Number) id).longValue()) {
                return true;
            }
        }
        return false;
    }

    /** Fecha WCF tal como la escribe la app ("/Date(ms + 0100)/"), legible. */
    private static String fecha(Object wcf) {
        Matcher m = wcf == null ? null : FECHA_WCF.matcher(wcf.toString());
        return m != null && m.find() ? Instant.ofEpochMilli(Long.parseLong(m.group(1))).toString() : "-";
    }

    private static void enviar(HttpExchange exchange, int codigo, Object respuesta) throws IOException {
        byte[] bytes = escribir(respuesta).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    // JSON mínimo: objetos (Map), listas, textos, números (Long o Double), true, false y null

    private static String escribir(Object valor) {
        StringBuilder sb = new StringBuilder();
        if (valor instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(escribir(e.getKey())).append(':').append(escribir(e.getValue()));
            }
            sb.append('}');
        } else if (valor instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) valor) {
                sb.append(sb.length() > 1 ? "," : "").append(escribir(o));
            }
            sb.append(']');
        } else if (valor instanceof String) {
            sb.append('"');
            for (char c : ((String) valor).toCharArray()) {
                if (c == '"' || c == '\\' || c == '/') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(valor);
        }
        return sb.toString();
    }

    private static Object leer(String json) {
        int[] pos = {0};
        return leer(json, pos);
    }

    private static Object leer(String s, int[] pos) {
        char c = saltarEspacios(s, pos);
        if (c == '{') {
            Map<String, Object> mapa = new LinkedHashMap<>();
            pos[0]++;
            while (saltarEspacios(s, pos) != '}') {
                String clave = (String) leer(s, pos);
                saltarEspacios(s, pos);
                pos[0]++;
                mapa.put(clave, leer(s, pos));
                if (saltarEspacios(s, pos) == ',') {
                    pos[0]++;
                }
            }
            pos[0]++;
            return mapa;
        } else if (c == '[') {
            List<Object> lista = new ArrayList<>();
            pos[0]++;
            while (saltarEspacios(s, pos) != ']') {
                lista.add(leer(s, pos));
                if (saltarEspacios(s, pos) == ',') {
                    pos[0]++;
                }
            }
            pos[0]++;
            return lista;
        } else if (c == '"') {
            StringBuilder sb = new StringBuilder();
            pos[0]++;
            while ((c = s.charAt(pos[0]++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(pos[0]++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16);
                        pos[0] += 4;
                    } else {
                        c = "bfnrt".indexOf(c) >= 0 ? "\b\f\n\r\t".charAt("bfnrt".indexOf(c)) : c;
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
        int inicio = pos[0];
        while (pos[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        String literal = s.substring(inicio, pos[0]);
        switch (literal) {
            case "true":
                return true;
            case "false":
                return false;
            case "null":
                return null;
            default:
                return literal.matches("-?\\d+") ? (Object) Long.parseLong(literal) : (Object) Double.parseDouble(literal);
        }
    }

    private static char saltarEspacios(String s, int[] pos) {
        while (Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
        return s.charAt(pos[0]);
    }
}
