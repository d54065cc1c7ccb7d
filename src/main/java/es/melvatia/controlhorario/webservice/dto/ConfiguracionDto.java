/*
 * Carries configuration values behind read-only getters. No method here assigns the private
 * fields, so each getter returns null until something outside these methods fills them.
 */
package es.melvatia.controlhorario.webservice.dto;

public class ConfiguracionDto {
	
	private Integer GpsFichaje; // TomaGPS

	private Boolean GpsFichajeBool;

	private Long Id; // IdConfiguracion

	private Integer NumMinutos; // MinutosEnvioPeticion

	private Integer TipoEnvioGps; // TipoEnvioGPSenEntrada TipoEnvioGPSenSalida


	public Integer getGpsFichaje() {
		return GpsFichaje;
	}

	public Boolean getGpsFichajeBool() {
		return GpsFichajeBool;
	}

	public Long getId() {
		return Id;
	}

	public Integer getNumMinutos() {
		return NumMinutos;
	}

	public Integer getTipoEnvioGps() {
		return TipoEnvioGps;
	}
	
}
