package es.lorlavan.paysys.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the HTML entities of the service's answers back into their characters, so the XML
 * the answer carries as text can be read.
 */
public class RedCLSConversionHTML {

	private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(x?)([0-9a-fA-F]+);");

	private RedCLSConversionHTML() {
	}

	public static String realizarConversionDeHtml(String texto) {
		if (texto == null)
			return null;
		Matcher matcher = NUMERIC_ENTITY.matcher(texto);
		StringBuffer converted = new StringBuffer();
		while (matcher.find()) {
			int codePoint = Integer.parseInt(matcher.group(2), matcher.group(1).isEmpty() ? 10 : 16);
			matcher.appendReplacement(converted, Matcher.quoteReplacement(new String(Character.toChars(codePoint))));
		}
		matcher.appendTail(converted);
		return converted.toString()
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
