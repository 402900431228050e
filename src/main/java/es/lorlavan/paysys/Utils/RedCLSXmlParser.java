package es.lorlavan.paysys.Utils;

import org.w3c.dom.Node;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reading of the XML texts the PIN pad messages and the iTPVPC service give: the value of a
 * field found by its tag, the value of a DOM node and the body of a SOAP answer.
 */
public class RedCLSXmlParser {

	private static final Pattern SOAP_BODY = Pattern.compile("<(?:[\\w-]+:)?Body[^>]*>(.*)</(?:[\\w-]+:)?Body>", Pattern.DOTALL);

	private RedCLSXmlParser() {
	}

	/**
	 * The text between the first {@code <campo>} (with or without attributes) and the
	 * {@code </campo>} after it; null when the text, the field or its end is missing.
	 */
	public static String parserCampoRespuesta(String texto, String campo) {
		if (texto == null || campo == null)
			return null;
		Matcher matcher = fieldPattern(campo).matcher(texto);
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * Same as {@link #parserCampoRespuesta(String, String)}, but the last occurrence of the
	 * field: the answers that repeat the field of the original operation carry the current one
	 * last.
	 */
	public static String parserCampoRespuesta2(String texto, String campo) {
		if (texto == null || campo == null)
			return null;
		Matcher matcher = fieldPattern(campo).matcher(texto);
		String value = null;
		while (matcher.find())
			value = matcher.group(1);
		return value;
	}

	/** Value of the node's text, null when the node or its text is missing. */
	public static String secureGetNodeValue(Node node) {
		if (node == null)
			return null;
		Node child = node.getFirstChild();
		if (child != null)
			return child.getNodeValue();
		return node.getNodeValue();
	}

	/** The content of the SOAP body of the answer; the answer itself when it has no envelope. */
	public static String removeSoapEnvelope(String respuesta) {
		if (respuesta == null)
			return "";
		Matcher matcher = SOAP_BODY.matcher(respuesta);
		return matcher.find() ? matcher.group(1).trim() : respuesta;
	}

	private static Pattern fieldPattern(String campo) {
		String tag = Pattern.quote(campo);
		return Pattern.compile("<" + tag + "(?:\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL);
	}
}
