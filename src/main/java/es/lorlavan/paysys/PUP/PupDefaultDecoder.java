package es.lorlavan.paysys.PUP;

import java.util.List;

/**
 * Reading of the fields of the PUP messages the PIN pad answers, into the XML text the
 * library reads them from ({@code <campo>valor</campo>} for each field, in order).
 */
class PupDefaultDecoder {

    /** Moves the cursor to the field of the given length that follows the present one. */
    static void advance(FieldLayout.FieldCursor cursor, int length) {
        cursor.setStart(cursor.getEnd() + 1);
        cursor.setEnd(cursor.getStart() + length - 1);
    }

    /** Whether the field of the cursor lies whole inside the message. */
    static boolean hasField(byte[] message, FieldLayout.FieldCursor cursor) {
        return cursor.getStart() >= 0 && cursor.getStart() < message.length && cursor.getEnd() < message.length
                && cursor.getEnd() >= cursor.getStart();
    }

    /** The XML of the fields read: each name with its value, in the order read. */
    static String buildResult(List<String> names, List<String> values) {
        StringBuilder result = new StringBuilder("<respuesta>");
        for (int i = 0; i < names.size() && i < values.size(); i++) {
            result.append('<').append(names.get(i)).append('>')
                    .append(values.get(i) != null ? values.get(i) : "")
                    .append("</").append(names.get(i)).append('>');
        }
        return result.append("</respuesta>").toString();
    }
}
