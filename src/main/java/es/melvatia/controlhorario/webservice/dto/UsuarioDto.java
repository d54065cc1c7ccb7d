/*
 * Holds user account data. Only five fields have getters and nothing here sets any field, so
 * ActualPassword, ConfirmPassword, IdUsuarioEnhoraweb and LstRegistros cannot be read through
 * these methods.
 */
package es.melvatia.controlhorario.webservice.dto;

import java.util.List;

public class UsuarioDto {

	private String Email;
	private String Nombre;
	private String Apellidos;
	private String ActualPassword;
	private Integer IdUsuario;
	private String Password;
	private String ConfirmPassword;
	private Integer IdUsuarioEnhoraweb;
	
	private List<RegistroDto> LstRegistros;


	public String getApellidos() {
		return Apellidos;
	}


	public String getEmail() {
		return Email;
	}


	public Integer getIdUsuario() {
		return IdUsuario;
	}


	public String getNombre() {
		return Nombre;
	}


	public String getPassword() {
		return Password;
	}

}
