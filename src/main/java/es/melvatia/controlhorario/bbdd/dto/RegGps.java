/*
 * Holds one GPS position tied to a time record through idRegistro rather than to a user, with one
 * flag for whether it marks an entry and one for whether it was sent. GrabarDatosService loads the
 * positions of each record, sends them inside that record's RegistroDto, and marks them all
 * exported only when the server accepts the record.
 */
package es.melvatia.controlhorario.bbdd.dto;

import java.util.Date;

public class RegGps {

    private Long id;

    private Double latitud;

    private Double longitud;

    private Date fecha;

    /**
     * Key of the owning Registro. GrabarDatosService looks up the positions by this value through
     * getGpsRegistro.
     */
    private Long idRegistro;

    /**
     * Set to true together with its record, all positions of that record in one updateInTx call.
     */
    private Boolean exportado;

    private Boolean entrada;

    public RegGps() {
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

    public Long getIdRegistro() {
        return idRegistro;
    }

    public void setIdRegistro(Long idRegistro) {
        this.idRegistro = idRegistro;
    }

    public Boolean getExportado() {
        return exportado;
    }

    public void setExportado(Boolean exportado) {
        this.exportado = exportado;
    }

    public Boolean getEntrada() {
        return entrada;
    }

    public void setEntrada(Boolean entrada) {
        this.entrada = entrada;
    }
}
