package es.lorlavan.paysys.Utils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads EMV data given as hexadecimal BER-TLV text into a map of tag (upper-case hex, "9F27")
 * to value (hex). The tags inside constructed templates (70, 77 ...) are read as well. Data
 * that ends in the middle of a tag keeps the tags read before it.
 */
public class TagsEMVParser {

	private static final String TAG = "TagsEMVParser";

	public Map<String, String> parse(String datosEMV) {
		Map<String, String> tags = new LinkedHashMap<>();
		if (datosEMV != null) {
			String hex = datosEMV.trim().toUpperCase(Locale.ROOT);
			if (hex.matches("[0-9A-F]*") && hex.length() % 2 == 0) {
				parse(hex, 0, hex.length(), tags);
			} else {
				Log.w(TAG, "Los datos EMV no son hexadecimales");
			}
		}
		return tags;
	}

	private void parse(String hex, int start, int end, Map<String, String> tags) {
		int position = start;
		while (position + 4 <= end) {
			int tagStart = position;
			int first = readByte(hex, position);
			position += 2;
			// Padding between tags
			if (first == 0x00 || first == 0xFF)
				continue;
			if ((first & 0x1F) == 0x1F) {
				int next;
				do {
					if (position + 2 > end)
						return;
					next = readByte(hex, position);
					position += 2;
				} while ((next & 0x80) != 0);
			}
			String tag = hex.substring(tagStart, position);
			if (position + 2 > end)
				return;
			int length = readByte(hex, position);
			position += 2;
			if ((length & 0x80) != 0) {
				int lengthBytes = length & 0x7F;
				length = 0;
				for (int i = 0; i < lengthBytes; i++) {
					if (position + 2 > end)
						return;
					length = (length << 8) | readByte(hex, position);
					position += 2;
				}
			}
			int valueEnd = position + length * 2;
			if (valueEnd > end)
				return;
			tags.put(tag, hex.substring(position, valueEnd));
			if ((first & 0x20) != 0)
				parse(hex, position, valueEnd, tags);
			position = valueEnd;
		}
	}

	private static int readByte(String hex, int position) {
		return Integer.parseInt(hex.substring(position, position + 2), 16);
	}
}
