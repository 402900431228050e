package es.lorlavan.paysys.PUP;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Framing of the PUP messages the PIN pad exchanges: DLE STX, the message (with each DLE
 * doubled), DLE ETX (DLE ETB for a block that is not the last one) and a CRC-16 of the
 * message and its trailer, high byte first. Texts are single-byte (ISO-8859-1).
 */
public class RedCLSPupUtils {

    private static final byte DLE = 0x10;
    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;
    private static final byte ETB = 0x17;
    /** Separator of the variable fields of a message. */
    private static final byte SEPARADOR = '@';

    private RedCLSPupUtils() {
    }

    /** Header of a frame: DLE STX. */
    public static String DlSx() {
        return new String(new char[]{(char) DLE, (char) STX});
    }

    /** Trailer of the last block of a message: DLE ETX. */
    public static String DlEx() {
        return new String(new char[]{(char) DLE, (char) ETX});
    }

    /** Trailer of a block that is not the last one: DLE ETB. */
    public static String DlEb() {
        return new String(new char[]{(char) DLE, (char) ETB});
    }

    /** Bytes a frame adds to its message: header, trailer and CRC. */
    public static int longitudCabecerasYCrc() {
        return 6;
    }

    /** CRC-16 (CCITT, polynomial 0x1021, initial 0xFFFF) of the characters, taken as bytes. */
    public static int CRC16Telecarga(char[] data) {
        int crc = 0xFFFF;
        for (char c : data) {
            crc ^= (c & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) : (crc << 1);
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    /**
     * Whether the two bytes at {@code end} hold the CRC of the frame's message and trailer (from
     * after the header up to {@code end}).
     */
    public static boolean isCrcValid(byte[] buffer, int end) {
        if (buffer == null || end < 2 || end + 1 >= buffer.length)
            return false;
        char[] data = new char[end - 2];
        for (int i = 2; i < end; i++)
            data[i - 2] = (char) (buffer[i] & 0xFF);
        int crc = CRC16Telecarga(data);
        return (buffer[end] & 0xFF) == ((crc >> 8) & 0xFF) && (buffer[end + 1] & 0xFF) == (crc & 0xFF);
    }

    /** The text with zeros on its left up to the length; a longer text is kept as it is. */
    public static String completarCerosIzquierda(String text, int length) {
        StringBuilder result = new StringBuilder(text != null ? text : "");
        while (result.length() < length)
            result.insert(0, '0');
        return result.toString();
    }

    /**
     * Position of the trailer (DLE ETX or DLE ETB) of the frame, past the header; -1 when the
     * frame has none yet.
     */
    public static int posicionCaracteresFinDeBloque(byte[] buffer) {
        if (buffer == null)
            return -1;
        for (int i = 2; i < buffer.length - 1; i++) {
            if (buffer[i] == DLE) {
                if (buffer[i + 1] == DLE) {
                    i++;
                } else if (buffer[i + 1] == ETX || buffer[i + 1] == ETB) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Position of the next field separator ('@') from {@code start}; the last position of the
     * message when there is none.
     */
    public static int posicionCaracterSeparador(byte[] message, int start) {
        for (int i = Math.max(start, 0); i < message.length; i++) {
            if (message[i] == SEPARADOR)
                return i;
        }
        return message.length - 1;
    }

    /**
     * The message of a frame: without its header, trailer and CRC, and with the doubled DLEs
     * made single. A buffer without header is taken as the message itself.
     */
    public static String recuperaMsgSinCabeceras(byte[] buffer) {
        if (buffer == null)
            return "";
        if (buffer.length < 2 || buffer[0] != DLE || buffer[1] != STX)
            return new String(buffer, StandardCharsets.ISO_8859_1);
        int end = posicionCaracteresFinDeBloque(buffer);
        if (end < 0)
            end = buffer.length;
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        for (int i = 2; i < end; i++) {
            message.write(buffer[i]);
            if (buffer[i] == DLE && i + 1 < end && buffer[i + 1] == DLE)
                i++;
        }
        return new String(message.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The identifier of the message (its first four characters), framed or not. */
    public static String recuperaStringIdMsg(byte[] buffer) {
        String message = recuperaMsgSinCabeceras(buffer);
        return message.length() >= 4 ? message.substring(0, 4) : message;
    }

    /**
     * The text of the bytes from {@code start} to {@code end}, both included. Positions outside
     * the message raise IndexOutOfBoundsException.
     */
    public static String recuperaStringPosiciones(byte[] message, int start, int end) {
        if (start < 0 || end >= message.length || end < start - 1)
            throw new IndexOutOfBoundsException("Posiciones " + start + "-" + end + " fuera del mensaje de " + message.length);
        return new String(message, start, end - start + 1, StandardCharsets.ISO_8859_1);
    }
}
