/*
 * Holds one device position saved for a user: latitude, longitude, the time of the fix, the owning
 * user id and whether the server already has it. GPSReceiver builds it with a null id and
 * exportado false. GrabarDatosService loads the unexported rows, sends them in one batch and sets
 * exportado to true.
 */
package es.melvatia.controlhorario.bbdd.dto;

import java.util.Date;

public class Coordenada {

    /**
     * GPSReceiver passes null here when it creates a coordinate.
     */
    private Long id;

    private Double latitud;

    private Double longitud;

    private Date fecha;

    private Long idUsuario;

    /**
     * Starts as false. It becomes true only when the server accepts the whole batch, so after a
     * failed send it stays false and the row is sent again on the next run.
     */
    private Boolean exportado;

    public Coordenada() {
    }

    /**
     * The arguments follow the field order. GPSReceiver depends on this order, passing latitude
     * before longitude.
     */
    public Coordenada(Long id, Double latitud, Double longitud, Date fecha, Long idUsuario, Boolean exportado) {
        this.id = id;
        this.latitud = latitud;
        this.longitud = longitud;
        this.fecha = fecha;
        this.idUsuario = idUsuario;
        this.exportado = exportado;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLatitud() {
        return latitud;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Boolean getExportado() {
        return exportado;
    }

    public void setExportado(Boolean exportado) {
        this.exportado = exportado;
    }
}
