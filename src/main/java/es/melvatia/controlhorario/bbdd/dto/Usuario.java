/*
 * Local copy of a user account. It is filled field by field, or built from a UsuarioDto that
 * SincDatosService downloads and saves with insertOrReplace, so the id decides which stored row is
 * overwritten.
 */
package es.melvatia.controlhorario.bbdd.dto;

import es.melvatia.controlhorario.webservice.dto.UsuarioDto;

public class Usuario {

    private Long id;

    private String login;

    private String password;

    private String nombre;

    private String apellidos;

    private String email;

    public Usuario(UsuarioDto usuarioDto){
        // Throws NullPointerException when the DTO or its user id is null, because longValue() is
        // called on the id.
        this.id = usuarioDto.getIdUsuario().longValue();
        // El servidor no envía otro login que el email; la contraseña llega ya cifrada (SHA-256)
        this.login = usuarioDto.getEmail();
        this.password = usuarioDto.getPassword();
        this.nombre = usuarioDto.getNombre();
        this.apellidos = usuarioDto.getApellidos();
        this.email = usuarioDto.getEmail();
    }

    public Usuario() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellidos() {
        return apellidos;
    }

    public void setApellidos(String apellidos) {
        this.apellidos = apellidos;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
