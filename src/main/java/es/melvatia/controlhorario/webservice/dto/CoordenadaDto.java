/*
 * Turns a stored Coordenada into a transfer object, copying its date and user and rendering
 * latitude and longitude as text. The constructor leaves Id, IdUsuarioEnhoraweb and Usuario null.
 */
package es.melvatia.controlhorario.webservice.dto;

import es.melvatia.controlhorario.bbdd.dto.Coordenada;
import es.melvatia.controlhorario.util.Utils;

import java.util.Date;

public class CoordenadaDto {

	private Long Id; // IdCoordenada pk
	private Integer IdUsuarioEnhoraweb;
	private UsuarioDto Usuario;

	private Date Fecha; 
	private String IdCoordenadaDispositivo;
	private Long IdUsuario;
	private String Latitud;
	private String Longitud;
	
	public CoordenadaDto(Coordenada coordenada, String sIdDispositivo) {
		Fecha = coordenada.getFecha();
		// Prefixes the device id and Utils.S_IDREGISTRO to the local id so the key is distinct per
		// device; a null sIdDispositivo becomes the text "null".
		IdCoordenadaDispositivo = sIdDispositivo + Utils.S_IDREGISTRO + coordenada.getId();
		IdUsuario = coordenada.getIdUsuario();
		Latitud = String.valueOf(coordenada.getLatitud());
		Longitud = String.valueOf(coordenada.getLongitud());
	}

}
