/*
 * Configuration entity with nullable wrapper fields. It can be built empty, by id, from every
 * value, or copied from the web-service ConfiguracionDto.
 */
package es.melvatia.controlhorario.bbdd.dto;

import es.melvatia.controlhorario.webservice.dto.ConfiguracionDto;

public class Configuracion {

    private Long id;

    private Boolean gpsFichaje;

    private Integer numMinutos;

    private Integer tipoEnvioGps;

    /**
     * Always assigns id 1, so every configuration built from a DTO carries the same primary key.
     * The GPS flag is taken from getGpsFichajeBool on the DTO.
     */
    public Configuracion(ConfiguracionDto configuracionDto){
        id = 1L;
        this.gpsFichaje = configuracionDto.getGpsFichajeBool();
        this.numMinutos = configuracionDto.getNumMinutos();
        this.tipoEnvioGps = configuracionDto.getTipoEnvioGps();
    }

    public Configuracion() {
    }

    public Configuracion(Long id) {
        this.id = id;
    }

    /**
     * Full constructor that stores each argument as given, with no defaults or checks, so any
     * field may end up null.
     */
    public Configuracion(Long id, Boolean gpsFichaje, Integer numMinutos, Integer tipoEnvioGps) {
        this.id = id;
        this.gpsFichaje = gpsFichaje;
        this.numMinutos = numMinutos;
        this.tipoEnvioGps = tipoEnvioGps;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getGpsFichaje() {
        return gpsFichaje;
    }

    public void setGpsFichaje(Boolean gpsFichaje) {
        this.gpsFichaje = gpsFichaje;
    }

    public Integer getNumMinutos() {
        return numMinutos;
    }

    public void setNumMinutos(Integer numMinutos) {
        this.numMinutos = numMinutos;
    }

    public Integer getTipoEnvioGps() {
        return tipoEnvioGps;
    }

    public void setTipoEnvioGps(Integer tipoEnvioGps) {
        this.tipoEnvioGps = tipoEnvioGps;
    }
}
