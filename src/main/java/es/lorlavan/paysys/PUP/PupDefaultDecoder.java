package es.lorlavan.paysys.PUP;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading of the fields of the PUP messages the PIN pad answers, into the XML text the
 * library reads them from ({@code <campo>valor</campo>} for each field, in order).
 * Every message starts with its identifier (four digits) and its length (four digits); the
 * fixed fields follow, and the variable ones each after a '@' separator. The messages whose
 * layout PupMessageParser knows are read by it.
 */
class PupDefaultDecoder {

    /** Identifier of the acknowledgement message. */
    private static final String ID_CONFIRMACION = "0101";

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

    /** Whether the message, framed or not, is the PIN pad's acknowledgement. */
    static boolean isConfirmation(byte[] buffer) {
        return buffer != null && ID_CONFIRMACION.equals(RedCLSPupUtils.recuperaStringIdMsg(buffer));
    }

    /** Fields of the acknowledgement (0101): estado. */
    static String decodeAck(byte[] buffer) {
        return decodeFields(buffer, "estado");
    }

    /** Fields of the status (0100): estado, datosestado. */
    static String decodeStatus(byte[] buffer) {
        return decodeFields(buffer, "estado", "datosestado");
    }

    /** Fields of the totals (0010): totales. */
    static String decodeTotals(byte[] buffer) {
        return decodeFields(buffer, "totales");
    }

    /** Fields of the receipt (0040): estado, recibo. */
    static String decodeReceipt(byte[] buffer) {
        return decodeFields(buffer, "estado", "recibo");
    }

    /** Fields of the token (0060): estado, token. */
    static String decodeToken(byte[] buffer) {
        return decodeFields(buffer, "estado", "token");
    }

    /** Fields of the balance (0320): estado, saldo. */
    static String decodeBalance(byte[] buffer) {
        return decodeFields(buffer, "estado", "saldo");
    }

    /** Fields of the amount (1010): importe. */
    static String decodeAmount(byte[] buffer) {
        return decodeFields(buffer, "importe");
    }

    /** Fields of the date (1011): fecha. */
    static String decodeDate(byte[] buffer) {
        return decodeFields(buffer, "fecha");
    }

    /** Fields of the notice (2010): estado, aviso. */
    static String decodeNotice(byte[] buffer) {
        return decodeFields(buffer, "estado", "aviso");
    }

    /** Fields of the merchant (2012): estado, comercio. */
    static String decodeMerchant(byte[] buffer) {
        return decodeFields(buffer, "estado", "comercio");
    }

    /** Fields of the timeout (2013): timeout. */
    static String decodeTimeout(byte[] buffer) {
        return decodeFields(buffer, "timeout");
    }

    /** Fields of the currency (2011): moneda. */
    static String decodeCurrency(byte[] buffer) {
        return decodeFields(buffer, "moneda");
    }

    /** Fields of the closure (1012): estado, cierre. */
    static String decodeClosure(byte[] buffer) {
        return decodeFields(buffer, "estado", "cierre");
    }

    /** Fields of the cancellation (1014): estado, anulacion. */
    static String decodeCancel(byte[] buffer) {
        return decodeFields(buffer, "estado", "anulacion");
    }

    /** Fields of the error (1013): codigoerror, descripcion. */
    static String decodeError(byte[] buffer) {
        return decodeFields(buffer, "codigoerror", "descripcion");
    }

    /** Fields of the limit (3010): limite. */
    static String decodeLimit(byte[] buffer) {
        return decodeFields(buffer, "limite");
    }

    /** Fields of the answer 4011: estado, datos. */
    static String decodeResponse4011(byte[] buffer) {
        return decodeFields(buffer, "estado", "datos");
    }

    /** Fields of the signature (4013): estado, firma. */
    static String decodeSignature(byte[] buffer) {
        return decodeFields(buffer, "estado", "firma");
    }

    /** Fields of the account (4012): estado, cuenta. */
    static String decodeAccount(byte[] buffer) {
        return decodeFields(buffer, "estado", "cuenta");
    }

    /** Fields of the card data (0102), read by PupMessageParser. */
    static String decodeCard(byte[] buffer) {
        return PupMessageParser.parseCardDataMessage(buffer);
    }

    /** Fields of the operation (0300), read by PupMessageParser. */
    static String decodeOperation(byte[] buffer) {
        return PupMessageParser.parseSignedTransactionMessage(buffer);
    }

    /** Fields of the answer 0200, read by PupMessageParser. */
    static String decodeResponse200(byte[] buffer) {
        return PupMessageParser.parseResponseMessage(buffer);
    }

    /** Fields of the terminal data (0400), read by PupMessageParser. */
    static String decodeTerminal(byte[] buffer) {
        return PupMessageParser.parseTerminalInfoMessage(buffer);
    }

    /**
     * Reads the identifier and the length, then the part up to the first '@' and each part after
     * a '@', naming them in order with the names given; parts beyond the names are "campoN".
     */
    static String decodeFields(byte[] buffer, String... fieldNames) {
        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();
        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, 3);
        if (!hasField(buffer, cursor))
            return buildResult(nombres, valores);
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(buffer, cursor.getStart(), cursor.getEnd()));
        advance(cursor, 4);
        if (!hasField(buffer, cursor))
            return buildResult(nombres, valores);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(buffer, cursor.getStart(), cursor.getEnd()));
        int campo = 0;
        int inicio = cursor.getEnd() + 1;
        while (true) {
            nombres.add(campo < fieldNames.length ? fieldNames[campo] : "campo" + (campo + 1));
            campo++;
            if (inicio >= buffer.length) {
                valores.add("");
                break;
            }
            int separador = RedCLSPupUtils.posicionCaracterSeparador(buffer, inicio);
            int fin = buffer[separador] == '@' ? separador - 1 : buffer.length - 1;
            valores.add(fin >= inicio ? RedCLSPupUtils.recuperaStringPosiciones(buffer, inicio, fin) : "");
            if (fin == buffer.length - 1)
                break;
            inicio = fin + 2;
        }
        return buildResult(nombres, valores);
    }
}
