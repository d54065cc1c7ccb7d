package es.melvatia.controlhorario.webservice.dto;

/**
 * Incident type carried as plain fields; setters copy values without checks.
 */
public class IncidenciaDto {
	// Id DECIMAL (8,0) PK | Nombre VARCHAR(80) | Descripcion VARCHAR(256) |
	// Caducidad DECIMAL (4,0) | EsTrabajo TINYINT(1), Kitkat TINYINT(1)
	private Integer Id; // IdIncidencia
	private String Nombre;
	private String Descripcion;
	/**
	 * Number of days before and after the incident within which a record of it may be inserted.
	 */
	private Integer Caducidad; // Permite al usuario que pueda
								// insertar un Registro de dicha
								// Incidencia tantos días antes y después de la
								// misma
	private Integer EsTrabajo;
	private Integer Kitkat;

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		this.Id = id;
	}

	public String getNombre() {
		return Nombre;
	}

	public void setNombre(String nombre) {
		this.Nombre = nombre;
	}

	public String getDescripcion() {
		return Descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.Descripcion = descripcion;
	}

	public Integer getCaducidad() {
		return Caducidad;
	}

	public void setCaducidad(Integer caducidad) {
		this.Caducidad = caducidad;
	}

	public Integer getEsTrabajo() {
		return EsTrabajo;
	}

	public void setEsTrabajo(Integer esTrabajo) {
		this.EsTrabajo = esTrabajo;
	}

	public Integer getKitkat() {
		return Kitkat;
	}

	public void setKitkat(Integer kitkat) {
		this.Kitkat = kitkat;
	}

}
