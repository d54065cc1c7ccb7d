package es.melvatia.controlhorario.webservice.dto;

import es.melvatia.controlhorario.bbdd.dto.RegGps;
import es.melvatia.controlhorario.bbdd.dto.Registro;
import es.melvatia.controlhorario.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Outgoing time-record payload built from a stored Registro and its GPS points.
 */
public class RegistroDto {
	
	public RegistroDto(String sIdDispositivo, Registro registro, List<RegGps> lstRegsGps) {
		
		// Null Boolean flags count as false, so each flag becomes 0 or 1 and never null.
		Cerrado = (registro.getCerrado()==null || !registro.getCerrado()) ? 0 : 1;
		FechaFin = registro.getFechaFin();
		FechaFinServidor = (registro.getFechaFinServidor()==null || !registro.getFechaFinServidor()) ? 0 : 1;
		FechaInicio = registro.getFechaInicio();
		FechaInicioServidor = (registro.getFechaInicioServidor()==null || !registro.getFechaInicioServidor()) ? 0 : 1;
		IdIncidencia = registro.getIdIncidencia();
		// Same device-scoped key as coordinates: "abc" and 12 give "abc||||12".
		IdRegistroDispositivo = sIdDispositivo + Utils.S_IDREGISTRO + registro.getId();
		IdUsuario = registro.getIdUsuario();
		LstRegistroGpss = new ArrayList<RegistroGpsDto>();
		// Como máximo se envían los dos primeros registros GPS
		for(int i=0; i<(lstRegsGps.size()<3 ? lstRegsGps.size() : 2); i++) {
			LstRegistroGpss.add(new RegistroGpsDto(lstRegsGps.get(i)));
		}
	}

	private Long Id; // IdRegistro pk
	private Long IdUsuarioEnhoraweb;
	private UsuarioDto Usuario;
	private Integer ExportadoEnhoraweb;  

	// Campos de la tabla Registro
	private Integer Cerrado; // El fichaje de salida ha sido realizado
	private Date FechaFin;
	private Integer FechaFinServidor; // Es la FechaFin obtenida del Servidor
										// Si/No booleanos
	private Date FechaInicio;
	private Integer FechaInicioServidor; // Es la FechaInicio obtenida del
											// Servidor Si/No booleanos
	private Long IdIncidencia;
	private String IdRegistroDispositivo;
	private Long IdUsuario;
	private List<RegistroGpsDto> LstRegistroGpss;

}
