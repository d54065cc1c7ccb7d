/*
 * Plain entity for an Incidencia row, holding an id, two texts and three integer columns. It can
 * be built empty, by id, from every value, or copied from the web-service IncidenciaDto. The
 * esTrabajo value is what IncidenciaDaoSql filters on and what RegistroDaoSql compares with 0.
 */
package es.melvatia.controlhorario.bbdd.dto;

import es.melvatia.controlhorario.webservice.dto.IncidenciaDto;

public class Incidencia {

    private Long id;

    private String nombre;

    private String descripcion;

    /**
     * Kept as an Integer because the queries compare ES_TRABAJO with integers such as 0, not with
     * a boolean.
     */
    private Integer esTrabajo;

    private Integer caducidad;

    private Integer kitkat;

    public Incidencia(IncidenciaDto incidenciaDto){
        // longValue turns the DTO's id into the Long key. A null id in the DTO makes this call
        // throw a NullPointerException, so the DTO must carry an id.
        this.id = incidenciaDto.getId().longValue();
        this.nombre = incidenciaDto.getNombre();
        this.descripcion = incidenciaDto.getDescripcion();
        this.esTrabajo = incidenciaDto.getEsTrabajo();
        this.caducidad = incidenciaDto.getCaducidad();
        this.kitkat = incidenciaDto.getKitkat();
    }

    public Incidencia() {
    }

    public Incidencia(Long id) {
        this.id = id;
    }

    public Incidencia(Long id, String nombre, String descripcion, Integer esTrabajo, Integer caducidad, Integer kitkat) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.esTrabajo = esTrabajo;
        this.caducidad = caducidad;
        this.kitkat = kitkat;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Integer getEsTrabajo() {
        return esTrabajo;
    }

    public void setEsTrabajo(Integer esTrabajo) {
        this.esTrabajo = esTrabajo;
    }

    public Integer getCaducidad() {
        return caducidad;
    }

    public void setCaducidad(Integer caducidad) {
        this.caducidad = caducidad;
    }


    public Integer getKitkat() {
        return kitkat;
    }

    public void setKitkat(Integer kitkat) {
        this.kitkat = kitkat;
    }
}
