/*
 * Keeps the library's numeric error codes with their texts and the iTPVPC service's error names
 * with library codes, and builds the error exception for a code. Both maps are filled once by the
 * static block and only read afterwards: getExceptionFromCode reads DESCRIPTIONS when no message
 * is given, and getErrorCodeFromName reads SERVER_CODES.
 */
package es.lorlavan.paysys.Utils;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes of the library and the errors they raise.
 */
public class RedCLSErrorCodes {

	/**
	 * Its description is the fallback text for any code that has none of its own.
	 */
	public static final int ERROR_INDETERMINADO = 29;
	public static final int ERROR_IMPORTE_NO_PERMITIDO = 602;
	public static final int ERROR_SIN_CONEXION = 1004;
	public static final int ERROR_OPERACION_CANCELADA = 1005;
	public static final int ERROR_PROCESO_ERRONEO = 1008;
	public static final int ERROR_COMUNICACION_PINPAD = 1009;
	public static final int ERROR_SERVIDOR_INACCESIBLE = 1010;
	public static final int ERROR_NO_INICIALIZADO = 1013;
	public static final int ERROR_CARGA_PARAMETROS = 1016;
	public static final int ERROR_CARGA_CLAVES = 1017;
	public static final int ERROR_PINPAD_NO_INICIALIZADO = 1018;
	public static final int ERROR_SIN_CLAVES_SIMETRICAS = 1019;
	public static final int ERROR_RESPUESTA_SERVIDOR = 1021;
	public static final int ERROR_TARJETA_NO_VALIDA = 1024;
	public static final int ERROR_TELECARGA_RECHAZADA = 1027;
	public static final int ERROR_SIN_SOLICITUD_ACCESO = 1056;

	/**
	 * Keyed by code; only the static block writes to it.
	 */
	private static final Map<Integer, String> DESCRIPTIONS = new HashMap<>();
	/** Error codes of the iTPVPC service with a code of their own in the library. */
	private static final Map<String, Integer> SERVER_CODES = new HashMap<>();

	static {
		DESCRIPTIONS.put(ERROR_INDETERMINADO, "Error indeterminado");
		DESCRIPTIONS.put(ERROR_IMPORTE_NO_PERMITIDO, "Importe no permitido");
		DESCRIPTIONS.put(ERROR_SIN_CONEXION, "No se detecta conexión a internet");
		DESCRIPTIONS.put(ERROR_OPERACION_CANCELADA, "Operación cancelada");
		DESCRIPTIONS.put(ERROR_PROCESO_ERRONEO, "Se ha producido un error en el proceso");
		DESCRIPTIONS.put(ERROR_COMUNICACION_PINPAD, "Error en la comunicación con el PinPad");
		DESCRIPTIONS.put(ERROR_SERVIDOR_INACCESIBLE, "Imposible realizar la conexión con el servidor");
		// Codes 1013 and 1018 carry the same text, so only the code tells them apart.
		DESCRIPTIONS.put(ERROR_NO_INICIALIZADO, "Pinpad no inicializado");
		DESCRIPTIONS.put(ERROR_CARGA_PARAMETROS, "Error en la carga de parámetros");
		DESCRIPTIONS.put(ERROR_CARGA_CLAVES, "Error en la carga de claves");
		DESCRIPTIONS.put(ERROR_PINPAD_NO_INICIALIZADO, "Pinpad no inicializado");
		DESCRIPTIONS.put(ERROR_SIN_CLAVES_SIMETRICAS, "Terminal no Operativo. Sin Claves Simetricas");
		DESCRIPTIONS.put(ERROR_RESPUESTA_SERVIDOR, "La respuesta del servidor contiene un error");
		DESCRIPTIONS.put(ERROR_TARJETA_NO_VALIDA, "La tarjeta utilizada no es válida");
		DESCRIPTIONS.put(ERROR_TELECARGA_RECHAZADA, "Solicitud de telecarga rechazada");
		DESCRIPTIONS.put(ERROR_SIN_SOLICITUD_ACCESO, "No se ha realizado una solicitud de acceso o esta ha sido erronea");

		SERVER_CODES.put("TPV-PC_EMV0006", ERROR_SIN_CLAVES_SIMETRICAS);
		// 1055 has no constant and no description, so getExceptionFromCode(1055, null) gives
		// "Error indeterminado" while the exception still carries 1055.
		SERVER_CODES.put("TPV-PC0055", 1055);
	}

	private RedCLSErrorCodes() {
	}

	/**
	 * The error of the code, with the message given or, when it is null, the description of
	 * the code.
	 */
	public static RedCLSProcesoErroneoException getExceptionFromCode(int code, String message) {
		// A message that is given is used as it is, even when empty; only null falls back to the
		// description.
		String text = message;
		if (text == null) {
			// An unknown code such as 42 gets the text of ERROR_INDETERMINADO but keeps its own
			// code in the exception.
			text = DESCRIPTIONS.containsKey(code) ? DESCRIPTIONS.get(code) : DESCRIPTIONS.get(ERROR_INDETERMINADO);
		}
		return new RedCLSProcesoErroneoException(text, code);
	}

	/**
	 * The library's code for an error code of the iTPVPC service; {@link #ERROR_PROCESO_ERRONEO}
	 * for the codes without one of their own.
	 */
	public static int getErrorCodeFromName(String name) {
		// The name is trimmed first, so " TPV-PC0055 " gives 1055; a null or unmapped name gives
		// 1008.
		Integer code = name != null ? SERVER_CODES.get(name.trim()) : null;
		return code != null ? code : ERROR_PROCESO_ERRONEO;
	}
}
