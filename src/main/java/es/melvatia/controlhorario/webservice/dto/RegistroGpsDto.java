/*
 * Copies one RegGps point into a transfer object, storing the entry flag as 1 or 0 and the
 * coordinates as strings. The Registro back-reference is never set here.
 */
package es.melvatia.controlhorario.webservice.dto;

import es.melvatia.controlhorario.bbdd.dto.RegGps;

import java.util.Date;

public class RegistroGpsDto {

	private RegistroDto Registro;

	public RegistroGpsDto(RegGps registroGps) {
		// A true entry flag gives 1, false gives 0.
		EsEntrada = registroGps.getEntrada() ? 1 : 0;
		Fecha = registroGps.getFecha();
		Id = registroGps.getId();
		IdRegistro = registroGps.getIdRegistro();
		Latitud = String.valueOf(registroGps.getLatitud());
		Longitud = String.valueOf(registroGps.getLongitud());
	}

	private Integer EsEntrada; // esRegistroDeEntrada
	private Date Fecha;
	private Long Id;
	private Long IdRegistro;
	private String Latitud;
	private String Longitud;
}
