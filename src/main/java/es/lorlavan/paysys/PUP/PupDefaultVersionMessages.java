package es.lorlavan.paysys.PUP;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Builders of the PUP messages sent to the PIN pad, framed the way PupMessageParser reads the
 * answers: the message identifier (four digits), the length of the whole message (four digits,
 * zero-filled), the fields (fixed ones first, variable ones after a '@' separator), all of it
 * between DLE STX and DLE ETX and followed by the CRC-16 (see RedCLSPupUtils).
 */
class PupDefaultVersionMessages {

    /** Digits of the length field of a message. */
    private static final int LONGITUD_CAMPO_LONGITUD = 4;
    private static final char SEPARADOR = '@';
    private static final byte DLE = 0x10;

    protected PupDefaultVersionMessages() {
    }

    /** Start of the session: user timeout (3 digits) and message timeout (3 digits). */
    static byte[] generateMsg0020(int timeoutUser, String timeoutMsg) {
        return finalizeWithoutHeader("0020" + numero(timeoutUser, 3) + RedCLSPupUtils.completarCerosIzquierda(timeoutMsg, 3), true);
    }

    /** Request of the card data; the message has no fields. */
    static byte[] generateMsg0030() {
        return finalizeWithoutHeader("0030", true);
    }

    /** The amount of the operation, in cents (12 digits). */
    static byte[] generateMsg0050(String amount) {
        return finalizeWithoutHeader("0050" + RedCLSPupUtils.completarCerosIzquierda(amount, 12), true);
    }

    /** The primary card number, as a variable field. */
    static byte[] generateMsg0070(String tarjetaPrimaria) {
        return finalizeWithoutHeader("0070" + SEPARADOR + texto(tarjetaPrimaria), true);
    }

    /** The TLV data of the chip, as a variable field. */
    static byte[] generateMsg0110(String tlv) {
        return finalizeWithoutHeader("0110" + SEPARADOR + texto(tlv), true);
    }

    static byte[] generateMsg0111(int basicStatus, String statusData) {
        return estadoConDatos("0111", basicStatus, statusData);
    }

    /** The status of the receipt (see RedCLSPupGenerationManager.MSG0112_*) and its text. */
    static byte[] generateMsg0112(int basicStatus, String ticket) {
        return estadoConDatos("0112", basicStatus, ticket);
    }

    static byte[] generateMsg0210(int basicStatus, String statusData) {
        return estadoConDatos("0210", basicStatus, statusData);
    }

    static byte[] generateMsg0310(int basicStatus, String generalStatus) {
        return estadoConDatos("0310", basicStatus, generalStatus);
    }

    static byte[] generateMsg0330(int basicStatus, String generalStatus) {
        return estadoConDatos("0330", basicStatus, generalStatus);
    }

    static byte[] generateMsg0410(int basicStatus, String taskData) {
        return estadoConDatos("0410", basicStatus, taskData);
    }

    /** The amount in cents (12 digits) and the currency code (3 digits). */
    static byte[] generateMsg1000(double monto, String moneda) {
        long centimos = Math.round(monto * 100);
        return finalizeWithoutHeader("1000" + RedCLSPupUtils.completarCerosIzquierda(String.format(Locale.ROOT, "%d", centimos), 12)
                + RedCLSPupUtils.completarCerosIzquierda(moneda, 3), true);
    }

    /** The status and its data, without the bolt-on flag. */
    static byte[] generateMsg1001(int baseStatus, String statusData) {
        return estadoConDatos("1001", baseStatus, statusData);
    }

    /** The status, the bolt-on flag (one character) and the status data. */
    static byte[] generateMsg1001(int baseStatus, String isBoltOnHere, String statusData) {
        String flag = isBoltOnHere != null && !isBoltOnHere.isEmpty() ? isBoltOnHere.substring(0, 1) : "0";
        return finalizeWithoutHeader("1001" + numero(baseStatus, 1) + flag + SEPARADOR + texto(statusData), true);
    }

    static byte[] generateMsg1002(String taskData) {
        return finalizeWithoutHeader("1002" + SEPARADOR + texto(taskData), true);
    }

    /** The status, the text for the screen and the chip data, the last two as variable fields. */
    static byte[] generateMsg1003(int baseStatus, String textScreen, String ICCData) {
        return finalizeWithoutHeader("1003" + numero(baseStatus, 1) + SEPARADOR + texto(textScreen) + SEPARADOR + texto(ICCData), true);
    }

    static byte[] generateMsg1004(String taskdata) {
        return finalizeWithoutHeader("1004" + SEPARADOR + texto(taskdata), true);
    }

    /** Message timeout (3 digits), user timeout (3 digits) and the error status. */
    static byte[] generateMsg2000(int timeoutMsg, int timeoutUser, String statusError) {
        return finalizeWithoutHeader("2000" + numero(timeoutMsg, 3) + numero(timeoutUser, 3) + SEPARADOR + texto(statusError), true);
    }

    static byte[] generateMsg2001(String idPinPad) {
        return finalizeWithoutHeader("2001" + SEPARADOR + texto(idPinPad), true);
    }

    static byte[] generateMsg2002(String tarjeta) {
        return finalizeWithoutHeader("2002" + SEPARADOR + texto(tarjeta), true);
    }

    static byte[] generateMsg2003(String entrada) {
        return finalizeWithoutHeader("2003" + SEPARADOR + texto(entrada), true);
    }

    /** The card verification value (3 or 4 digits), as a variable field. */
    static byte[] generateMsg3000(String cvv) {
        return finalizeWithoutHeader("3000" + SEPARADOR + texto(cvv), true);
    }

    /** A text for the screen; bajoCara ("face down") sends 1 in the flag, otherwise 0. */
    static byte[] generateMsg4002(String mensaje, boolean bajoCara) {
        return finalizeWithoutHeader("4002" + (bajoCara ? "1" : "0") + SEPARADOR + texto(mensaje), true);
    }

    /** A message already complete (identifier, length and fields), only framed. */
    static byte[] generateWithoutHeaders(String message) {
        return enmarcar(texto(message), true);
    }

    static byte[] finalizeWithoutHeader(String message, boolean addFillZero) {
        return finalizeWithoutHeader(message, addFillZero, LONGITUD_CAMPO_LONGITUD);
    }

    /**
     * Puts the length of the message after its identifier and frames it as the last block. The
     * length counts the whole message, the length field included; with addFillZero it is
     * zero-filled to maxLg digits.
     */
    static byte[] finalizeWithoutHeader(String message, boolean addFillZero, int maxLg) {
        return enmarcar(conLongitud(message, addFillZero, maxLg), true);
    }

    /** As finalizeWithoutHeader, for a block that is followed by more (DLE ETB trailer). */
    static byte[] finalizeWithoutHeader2(String message, boolean addFillZero) {
        return enmarcar(conLongitud(message, addFillZero, LONGITUD_CAMPO_LONGITUD), false);
    }

    private static String conLongitud(String message, boolean addFillZero, int maxLg) {
        String texto = texto(message);
        String id = texto.length() >= 4 ? texto.substring(0, 4) : texto;
        String resto = texto.substring(id.length());
        int digitos = Math.max(maxLg, 1);
        int longitud = id.length() + digitos + resto.length();
        String campo = String.valueOf(longitud);
        if (addFillZero)
            campo = RedCLSPupUtils.completarCerosIzquierda(campo, digitos);
        return id + campo + resto;
    }

    /** DLE STX, the message with its DLEs doubled, DLE ETX (or DLE ETB) and the CRC-16. */
    private static byte[] enmarcar(String message, boolean ultimoBloque) {
        String trailer = ultimoBloque ? RedCLSPupUtils.DlEx() : RedCLSPupUtils.DlEb();
        byte[] datos = message.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        salida.write(DLE);
        salida.write(0x02);
        StringBuilder crcDatos = new StringBuilder();
        for (byte b : datos) {
            salida.write(b);
            crcDatos.append((char) (b & 0xFF));
            if (b == DLE) {
                salida.write(b);
                crcDatos.append((char) (b & 0xFF));
            }
        }
        for (char c : trailer.toCharArray()) {
            salida.write(c);
            crcDatos.append(c);
        }
        int crc = RedCLSPupUtils.CRC16Telecarga(crcDatos.toString().toCharArray());
        salida.write((crc >> 8) & 0xFF);
        salida.write(crc & 0xFF);
        return salida.toByteArray();
    }

    private static byte[] estadoConDatos(String id, int status, String datos) {
        return finalizeWithoutHeader(id + numero(status, 1) + SEPARADOR + texto(datos), true);
    }

    private static String numero(int valor, int digitos) {
        return RedCLSPupUtils.completarCerosIzquierda(String.valueOf(valor), digitos);
    }

    private static String texto(String valor) {
        return valor != null ? valor : "";
    }
}
