package es.melvatia.controlhorario.webservice;

import java.util.List;

/**
 * Excepción de negocio del servicio REST. El servidor la envía en el cuerpo de sus errores
 * (Key, Message, LstMessages) y WSService la lee con Gson, sin pasar por el constructor.
 */
public class BusinessException extends Exception {

	/**
	 * The capitalised names match the JSON keys Gson fills, so renaming them breaks parsing.
	 * LstMessages is null for instances built with the constructor.
	 */
	private String Key;
	private String Message;
	private List<String> LstMessages;

	public BusinessException(String key, String message) {
		super(message);
		this.Key = key;
		this.Message = message;
	}

	public String getKey() {
		return Key;
	}

	/**
	 * Returns the field, because an instance built by Gson never passed a message to super.
	 */
	@Override
	public String getMessage() {
		return Message;
	}

	public List<String> getLstMessages() {
		return LstMessages;
	}
}
