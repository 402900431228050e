/*
 * Decodes PUP messages held as byte arrays into named field values. There is one static parse
 * method per message layout, and each returns what buildResult makes of two parallel lists of
 * names and values. Every parser walks the bytes from the start with a FieldLayout.FieldCursor,
 * stepping it with advance by fixed widths from a local parametros table or by widths read from a
 * preceding length field. The four-hex-digit functionality field is expanded by toBits, and one of
 * its bits sets the shared static flags fixedKeyMode and dukptMode. Those flags then pick the
 * widths of later key-dependent fields such as the random number, PIN block, key index, signature
 * algorithm and MAC.
 */
package es.lorlavan.paysys.PUP;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.logger.Logger;

import java.util.Objects;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Inherits advance, hasField and buildResult from PupDefaultDecoder. Every parser builds a fresh
 * cursor and fresh lists per call, so the two mode flags are the only state kept between calls.
 * Apart from advance, the cursor is moved directly only by setStart in parsePinBlockMessage and by
 * setEnd in the signature fallback of parseResponseMessage.
 */
class PupMessageParser extends PupDefaultDecoder {

    /**
     * Shared by every parser in the class. Each parser that branches on one of these flags first
     * assigns it in the same call from the functionality bits, so a value left by an earlier
     * message never chooses a width in the current one.
     */
    private static boolean fixedKeyMode, dukptMode;

    /**
     * Returns the hex string as binary digits, left-padded with zeros to four bits per hex digit
     * so bit positions stay fixed. For example, "0010" parses to 16, whose binary "10000" is
     * padded to "0000000000010000"; index 11 of that is 1 and index 12 is 0. An empty or non-hex
     * string makes the BigInteger constructor throw NumberFormatException.
     */
    private static String toBits(final String hex) {
        final StringBuilder bits = new StringBuilder(new BigInteger(hex, 16).toString(2));
        // BigInteger drops leading zeros, so without this padding "00FF" would give 8 bits instead
        // of 16 and every charAt index the parsers read would point at a different bit.
        while (bits.length() < hex.length() * 4) {
            bits.insert(0, '0');
        }
        return bits.toString();
    }

    /**
     * Decodes a card-and-PIN message. It reads header flags, a BIN whose width comes from lbin,
     * the service code, the encryption flag and the functionality word, then the key id, two
     * length-prefixed tracks, an optional peta block, the status and the encrypted random number.
     * After that come an optional PIN block, language, proprietary data, amount, authentication
     * key index, signature algorithm and MAC. Here bit 12 of the functionality word set to 1
     * selects fixed-key mode, and any other value selects DUKPT.
     */
    public static String parseCardPinMessage(final byte[] pupRespuesta) {

        // nombres and valores grow in step, one add each per recorded field, so index i of both
        // lists describes the same field when they reach buildResult.
        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        // Field widths by index, read out of order and reused. Index 9 (1) is used before index 8
        // (4). [6] = 2 serves lbin and cajon, [14] = 4 every track and peta length, [16] = 4
        // estado, [25] = 32 a DUKPT PIN block, [33] = 10 the amount and [24] = 8 the short MAC.
        final Integer[] parametros = new Integer[]{3, 4, 1, 1, 1, 1, 2, 3, 4, 1, 4, 1, 1, 1, 4, 5, 4, 6, 4, 6, 2, 1, 1, 1, 8, 32, 3, 1, 1, 2, 1, 3, 1, 10, 1, 3, 3};

        // Starts on the first field at offset 0, sized by parametros[0] = 3. Every later field is
        // reached by advance from the one before, so adding or dropping any step shifts the offset
        // of every field after it.
        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, parametros[1]);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Flag de control
        advance(cursor, parametros[2]);
        nombres.add("flagcontrol");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Ultimo intento con chip
        advance(cursor, parametros[3]);
        nombres.add("ultimointentochip");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Tarjeta caducada
        advance(cursor, parametros[4]);
        nombres.add("tarjetacaducada");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Tipo de lectura
        advance(cursor, parametros[5]);
        nombres.add("contactless");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud del bin
        advance(cursor, parametros[6]);
        nombres.add("lbin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Bin
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        // The preceding advance took its width from the lbin text: for lbin "06" the BIN span is 6
        // bytes. Non-digit lbin text makes Integer.parseInt throw, which ends the whole parse.
        nombres.add("bin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Codigo de servicio
        advance(cursor, parametros[7]);
        nombres.add("codigoservicio");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Cifrado de pistas
        advance(cursor, parametros[9]);
        nombres.add("cifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[8]);
        // The width is parametros[8] = 4: four hex digits, which toBits turns into 16 bits, so
        // charAt(12) below stays in range.
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        // Bit index 12 carries weight 8 in the four-digit value. For example, "0008" gives bits
        // ending in "1000", so index 12 is 1 and the message is read in fixed-key mode.
        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        Character.getNumericValue(terminalFunctionality.charAt(11));
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(12));

        // cajon
        advance(cursor, parametros[6]);
        // The drawer width reuses parametros[6] = 2.
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // getNumericValue gives 1 only for the character '1', so a 0 bit falls into the DUKPT
        // branch. The key id is 1 byte (parametros[11]) for a fixed key and 3 bytes
        // (parametros[7]) for DUKPT. Both flags are rewritten here so that every later width
        // choice in this call follows this message.
        if (fixedOrDUKPT == 1) {
            fixedKeyMode = true;
            dukptMode = false;
            advance(cursor, parametros[11]);
        } else { // dukptmode
            dukptMode = true;
            fixedKeyMode = false;
            advance(cursor, parametros[7]);
        }
        nombres.add("idclave");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud de la pista 1
        advance(cursor, parametros[14]);
        // Both track lengths are 4-digit fields (parametros[14]), and each parsed value becomes
        // the width of the track that follows. There is no zero check, so a length of "0000" still
        // goes to advance.
        nombres.add("lpista1");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Pista 1
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("pista1");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud de la pista 2
        advance(cursor, parametros[14]);
        nombres.add("lpista2");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Pista 2
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("pista2");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // lpeta
        advance(cursor, parametros[14]);
        nombres.add("lpeta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        final int lpeta = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // A zero or negative lpeta adds no peta entry and leaves the cursor on the length field,
        // so estado is taken right after it.
        if (lpeta > 0) {
            // peta
            advance(cursor, lpeta);
            nombres.add("peta");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Estado
        advance(cursor, parametros[16]);
        // estado is 4 bytes (parametros[16]).
        nombres.add("estado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Numero aleatorio cifrado
        if (dukptMode)
            advance(cursor, 16);
        else
            advance(cursor, 6);

        // numerocifrado is 16 bytes in DUKPT mode and 6 in fixed-key mode, chosen by the flag set
        // after the drawer.
        nombres.add("numerocifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Steps over a one-byte span (parametros[2]) without recording it, before the optional PIN
        // block.
        advance(cursor, parametros[2]);

        // Both bounds must hold before the look-ahead from the current start to 16 past the
        // current end is read, so that its end index stays below the array length. A message too
        // short for it skips the whole PIN block section.
        if ((cursor.getStart() < pupRespuesta.length) && (cursor.getEnd() + 16 < pupRespuesta.length)) {
            // An '@' anywhere in the look-ahead means the PIN block is absent. In that case
            // nothing is recorded and the cursor stays where it is for the language step.
            final String bloquePin = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd() + 16);
            // si no viene el bloque pin
            if (!bloquePin.contains("@")) {
                // PIN block width is parametros[25] = 32 in DUKPT mode and 16 in fixed-key mode.
                if (dukptMode)
                    advance(cursor, parametros[25]);
                else
                    advance(cursor, 16);
                nombres.add("bloquepincifrado");
                valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                // zonaclavepin is 16 bytes in DUKPT and parametros[6] = 2 in fixed-key mode, and
                // digitospin after it is one byte. Each is recorded only if hasField accepts its
                // span, but the cursor moves either way so later offsets stay the same.
                if (dukptMode)
                    advance(cursor, 16);
                else
                    advance(cursor, parametros[6]);
                // hasField decides whether the span just stepped to is recorded.
                if (hasField(pupRespuesta, cursor)) {
                    nombres.add("zonaclavepin");
                    valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
                }
                advance(cursor, parametros[2]);
                if (hasField(pupRespuesta, cursor)) {
                    nombres.add("digitospin");
                    valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
                }

            }
        }

        // idioma
        advance(cursor, parametros[2]);
        // The language is read only when hasField accepts the one-byte span stepped to first; the
        // 2-byte idioma (parametros[6]) then follows it.
        if (hasField(pupRespuesta, cursor)) {
            advance(cursor, parametros[6]);
            nombres.add("idioma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // An unrecorded one-byte step, then a 2-byte span that holds the proprietary data length.
        advance(cursor, parametros[2]);

        // ldatos propietarios
        advance(cursor, parametros[6]);

        // end + 1 != length means the length span does not finish on the last byte. Only then, and
        // only if hasField accepts it, is the proprietary data read.
        if (cursor.getEnd() + 1 != pupRespuesta.length && hasField(pupRespuesta, cursor)) {
            nombres.add("ldatospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            // A non-numeric length throws NumberFormatException before the cursor moves. It is
            // logged and swallowed, so parsing goes on to the amount from the length field.
            try {
                final int ldatosprop = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                if (ldatosprop > 0) {
                    // datos propietarios
                    advance(cursor, ldatosprop);
                    nombres.add("datospropietarios");
                    valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                    // length - end - 1 counts the bytes after the current end index, so this step
                    // covers everything still unread. For example, a 120-byte message with end 99
                    // gives a step of 20.
                    advance(cursor, pupRespuesta.length - cursor.getEnd() - 1);
                }

            } catch (final NumberFormatException e) {
                Log.e("NumberFormatException", "no se ha podido leer el mensaje", e);
            }
        }

        // Importe
        advance(cursor, parametros[2]);
        // The 10-byte amount (parametros[33]) is read only when more than 10 bytes follow the
        // current end. Otherwise nothing is recorded and the cursor stays put.
        if (pupRespuesta.length > cursor.getEnd() + 10) {
            advance(cursor, parametros[33]);
            nombres.add("importetrans");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Indice de clave de autenticacion
        advance(cursor, parametros[2]);

        // The key index needs more than 2 bytes beyond the end. Its width is 16 in DUKPT mode and
        // parametros[7] = 3 in fixed-key mode.
        if (pupRespuesta.length > cursor.getEnd() + 2) {
            if (dukptMode)
                advance(cursor, 16);
            else
                advance(cursor, parametros[7]);

            nombres.add("indiceclaveautent");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // algoritmo firma
        if ((dukptMode && (pupRespuesta.length > cursor.getEnd() + 6)) || (!dukptMode && (pupRespuesta.length > cursor.getEnd() + 5))) {
            // The algorithm is parametros[17] = 6 bytes in DUKPT mode and 5 in fixed-key mode,
            // matching the byte counts the condition above requires.
            if (dukptMode)
                advance(cursor, parametros[17]);
            else
                advance(cursor, 5);
            nombres.add("algoritmofirma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // MAC
        if (dukptMode && (pupRespuesta.length > cursor.getEnd() + 16)) {
            // A 16-byte MAC needs DUKPT mode and more than 16 bytes left. Otherwise an 8-byte MAC
            // (parametros[24]) is taken if more than 8 are left, which also covers DUKPT with 9 to
            // 16 bytes left.
            advance(cursor, 16);
        } else if (pupRespuesta.length > cursor.getEnd() + 8) {
            advance(cursor, parametros[24]);
        }
        // firmamensaje is added in every case. When neither branch moved the cursor, it records
        // the span the cursor already held.
        nombres.add("firmamensaje");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Names and values reach buildResult in reading order, with optional fields simply missing
        // from both lists.
        return buildResult(nombres, valores);
    }

    /**
     * Decodes a terminal information message. It reads the serial number, buffer, key and
     * parameter versions, maker, model, functionality word, software name and version, and PUP
     * version. Then comes a drawer count, and each drawer carries either key check values or
     * initial key versions with optional proprietary data. Here bit 11 of the functionality word
     * set to 1 means DUKPT, which adds a 24-byte key version field; the flags are written but no
     * later width in this method depends on them.
     */
    public static String parseTerminalInfoMessage(final byte[] pupRespuesta) {
        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        // Widths by index: [2] = 11 serial number, [3] = 8 buffer, [4] to [6] = 3 for keys and
        // versions, [9] = 4 functionality word and software version, [10] = 8 software name, [12]
        // = 24 DUKPT and Ikey versions, [7] = 2 drawer fields, [5] = 3 drawer length and version,
        // [13] = 1 step before proprietary data.
        final Integer[] parametros = new Integer[]{3, 4, 11, 8, 3, 3, 3, 2, 2, 4, 8, 2, 24, 1, 2, 16, 5, 2, 3, 2, 3, 2, 3, 4, 2, 3};

        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, parametros[1]);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // numserie
        advance(cursor, parametros[2]);
        nombres.add("numserie");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // buffer
        advance(cursor, parametros[3]);
        nombres.add("buffer");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // cpublic
        advance(cursor, parametros[4]);
        nombres.add("clavepublica");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // cpistas
        advance(cursor, parametros[5]);
        nombres.add("clavepista");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Version de los parametros
        advance(cursor, parametros[6]);
        nombres.add("versionparam");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Fabricante
        advance(cursor, parametros[7]);
        nombres.add("fabricante");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Modelo
        advance(cursor, parametros[8]);
        nombres.add("modelo");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[9]);
        // Four hex digits (parametros[9]) give toBits a 16-bit string, so index 11 exists.
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        // Bit index 11 has weight 16 in the four-digit value. For example, "0010" yields 1 there
        // and DUKPT below.
        final String terminalFunctionality = toBits(funcionalidadesTerminal);

        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(11));
        Character.getNumericValue(terminalFunctionality.charAt(12));

        // software name
        advance(cursor, parametros[10]);
        nombres.add("nombresoft");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // software version
        advance(cursor, parametros[9]);
        nombres.add("versionsoft");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // version pup len: 3
        advance(cursor, parametros[6]);
        nombres.add("versionpup");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Only DUKPT carries the 24-byte key version field; in fixed-key mode the drawer count
        // follows versionpup directly.
        if (fixedOrDUKPT == 1) {
            dukptMode = true;
            fixedKeyMode = false;
            // len: 24
            advance(cursor, parametros[12]);
            nombres.add("versionclavesDukptaes");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        } else {
            fixedKeyMode = true;
            dukptMode = false;
        }

        // cajones len: 2
        advance(cursor, parametros[7]);
        // This 2-byte field is both recorded and parsed as the number of drawer entries that
        // follow.
        nombres.add("cajones");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // requireNonNull throws NullPointerException if the extraction yields null, and parseInt
        // throws on non-digits, so a malformed count stops the parse. A count of zero or less
        // reads nothing more.
        final int numDispositivos = Integer.parseInt(Objects.requireNonNull(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));

        if (numDispositivos > 0) {
            // Each drawer starts with a 2-byte number whose entry name carries the loop index, for
            // example numcajon0 and then numcajon1.
            for (int i = 0; i < numDispositivos; i++) {

                // numero cajon len: 2
                advance(cursor, parametros[7]);
                nombres.add("numcajon" + i);
                valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                // A drawer number whose text starts with '0' selects the key check value layout.
                // Any other first character selects the initial key version layout.
                final boolean isFirstByteZero = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()).startsWith("0");

                // len: 3
                advance(cursor, parametros[5]);

                // In the '0' layout, the 3-byte span just stepped to is this drawer's data length.
                if (isFirstByteZero) {
                    nombres.add("longitudDatosCajon" + i);
                    valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                    final int integer = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                    // The data is read only when end plus that length stays below the array
                    // length. Otherwise the drawer adds only its number and length, and the next
                    // drawer starts after the length field.
                    if (cursor.getEnd() + integer < pupRespuesta.length) {
                        // version ci len: 3
                        advance(cursor, parametros[5]);
                        nombres.add("versionCI" + i);
                        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                        // len: 6
                        advance(cursor, 6);
                        nombres.add("VCCdelaCI" + i);
                        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                        // len: 6
                        advance(cursor, 6);
                        nombres.add("VCCdelaCA" + i);
                        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                        // longitud restante tras version y los dos primeros VCC
                        int longitud = integer - 15;

                        // The remaining optional items are taken in fixed order while enough bytes
                        // are left: 6 for CTC, 6 for the PIN key, 2 for its index, 6 for MAC and 2
                        // for its index. For example, a length of 29 leaves 14 after the first 15
                        // bytes. That reads CTC (8 left), the PIN key check (2 left) and the PIN
                        // index (0 left), and skips both MAC items.
                        if (longitud >= 6) {
                            // len: 6
                            advance(cursor, 6);
                            nombres.add("VCCdelaCTC" + i);
                            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                            longitud -= 6;
                        }

                        if (longitud >= 6) {
                            // vcc de clave pin len: 6
                            advance(cursor, 6);
                            nombres.add("VCCdeClavePin" + i);
                            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                            longitud -= 6;
                        }

                        if (longitud >= 2) {
                            // indice clave pin len: 2
                            advance(cursor, parametros[7]);
                            nombres.add("indiceCPin" + i);
                            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                            longitud -= 2;
                        }

                        if (longitud >= 6) {
                            // vcc de mac len: 6
                            advance(cursor, 6);
                            nombres.add("VCCMac" + i);
                            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                            longitud -= 6;
                        }

                        // The last item subtracts nothing because no further item depends on the
                        // count.
                        if (longitud >= 2) {
                            // indice mac len: 2
                            advance(cursor, parametros[7]);
                            nombres.add("indiceCMac" + i);
                            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
                        }
                    }
                } else {
                    // In the other layout, the 3-byte span already stepped to is recorded as
                    // versionClavesInicialesTMKdTAKd, and no data length is read.
                    nombres.add("versionClavesInicialesTMKdTAKd");
                    final String versionClaves = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
                    valores.add(versionClaves);

                    // Followed by a 24-byte span (parametros[12]) for the Ikey version.
                    advance(cursor, parametros[12]);
                    nombres.add("versionClavesInicialesIkey");
                    valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                    // A version above zero adds three 6-byte check values, and parseInt throws if
                    // the version text is not numeric. Unlike the '0' layout, names in this branch
                    // carry no drawer index suffix.
                    if (Integer.parseInt(versionClaves) > 0) {
                        // Valor control de la clave KMd len: 6
                        advance(cursor, 6);
                        nombres.add("valorControlTKMd");
                        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                        // Valor control de la clave AKd len: 6
                        advance(cursor, 6);
                        nombres.add("valorControlTAKd");
                        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                        // Valor control de la clave IKEY1X len: 6
                        advance(cursor, 6);
                        nombres.add("valorControlIKEY1X");
                        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
                    }

                    // A one-byte step (parametros[13]) whose span is then used as the proprietary
                    // data length.
                    advance(cursor, parametros[13]);

                    // The data is read only if the length span does not finish on the last byte
                    // and hasField accepts it.
                    if ((cursor.getEnd() + 1 != pupRespuesta.length) && hasField(pupRespuesta, cursor)) {
                        nombres.add("ldatospropietarios");
                        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                        // A non-numeric length is logged and swallowed, and the loop goes on to
                        // the next drawer from where the cursor stands.
                        try {
                            final int ldatosprop = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                            if (ldatosprop > 0) {
                                // datos propietarios
                                advance(cursor, ldatosprop);
                                nombres.add("datospropietarios");
                                valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                                // Covers all bytes after the current end index, since length - end
                                // - 1 is exactly that count.
                                advance(cursor, pupRespuesta.length - cursor.getEnd() - 1);
                            }

                        } catch (final NumberFormatException e) {
                            Log.e("NumberFormatException", "no se ha podido leer el mensaje", e);
                        }
                    }
                }
            }
        }

        // Drawer entries appear in the result in loop order after the fixed header fields.
        return buildResult(nombres, valores);
    }

    /**
     * Decodes a signed transaction message. It reads the header, reading type, BIN, service code,
     * track encryption, functionality word, drawer, key id and a length-prefixed respa block. Then
     * come the status, 30 bytes of action codes, the encrypted random number, an optional
     * signature block and optional trailing fields. Here bit 12 set to 1 means fixed key with a
     * 6-byte random number, and any other value means DUKPT with 16 bytes.
     */
    public static String parseSignedTransactionMessage(final byte[] pupRespuesta) {
        int contadorFirma = 0;

        // Every '@' in the message, decoded with the platform default charset, is counted. Exactly
        // two means a signature block is present, so one or three both mean none.
        final String cadena = new String(pupRespuesta);
        for (int i = 0; i < cadena.length(); i++) {
            if (cadena.charAt(i) == '@') {
                contadorFirma++;
            }
        }

        final boolean conFirma = contadorFirma == 2;

        // Widths: [1] = 4 for functionality word, lrespa, estado and the signature type and
        // length; [3] = 2 for lbin, cajon and idioma; [8] = 1 for idclave; [4] = 3 for
        // codigoservicio, proprietary length and DUKPT index; [16] = 30 for action codes; [17] = 6
        // for the fixed-key random number and DUKPT algorithm; [25] = 10 for the amount.
        final Integer[] parametros = new Integer[]{3, 4, 1, 2, 3, 2, 2, 3, 1, 4, 2, 1, 4, 4, 2, 1, 30, 6, 6, 1, 1, 1, 3, 3, 1, 10, 1, 3, 1};

        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, parametros[1]);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Tipo de lectura
        advance(cursor, parametros[2]);
        nombres.add("contactless");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud del bin
        advance(cursor, parametros[3]);
        nombres.add("lbin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Bin
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("bin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Codigo de servicio
        advance(cursor, parametros[4]);
        nombres.add("codigoservicio");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Cifrado de pistas
        advance(cursor, parametros[2]);
        nombres.add("cifradopistas");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[1]);
        // The functionality word here takes its width from parametros[1] = 4.
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        // Index 12 of the 16 bits is the weight-8 bit. It is read here, but the flags are only set
        // from it after the action codes.
        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(12));

        // cajon
        advance(cursor, parametros[3]);
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // The key id is one byte (parametros[8]) in both modes; no branch is taken here.
        advance(cursor, parametros[8]);
        nombres.add("idclave");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // lrespa
        advance(cursor, parametros[1]);
        nombres.add("lrespa");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // respa
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        // The respa width is the 4-digit lrespa value; for example, "0012" makes respa 12 bytes.
        nombres.add("respa");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Estado
        advance(cursor, parametros[1]);
        nombres.add("estado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // codigos de accion
        advance(cursor, parametros[16]);
        nombres.add("codigosaccion");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Numero aleatorio cifrado
        if (fixedOrDUKPT == 1) {
            // The flags are set here, after the action codes, and every later width choice in this
            // method reads dukptMode.
            fixedKeyMode = true;
            dukptMode = false;
            advance(cursor, parametros[17]);
        } else { // dukptmode
            dukptMode = true;
            fixedKeyMode = false;
            advance(cursor, 16);
        }
        nombres.add("numerocifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // A one-byte unrecorded step (parametros[2]) between the random number and the signature
        // block.
        advance(cursor, parametros[2]);

        // Tipo de informacion, longitud y firma
        if (conFirma) {
            // Taken only when the message holds exactly two '@' bytes. A 4-byte information type
            // and a 4-digit length come first, then a signature of that many bytes; for example,
            // longitudFirma "0256" makes a 256-byte firma.
            advance(cursor, parametros[1]);
            nombres.add("tipoinformacion");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, parametros[1]);
            nombres.add("longitudFirma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            final int longitudf = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            // A non-numeric signature length makes parseInt above throw, which ends the parse.
            advance(cursor, longitudf);
            nombres.add("firma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // idioma
        advance(cursor, parametros[2]);
        // After a one-byte step comes a 2-byte language (parametros[3]), then the one-byte
        // selection mode.
        advance(cursor, parametros[3]);
        nombres.add("idioma");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        advance(cursor, parametros[2]);
        nombres.add("modoSeleccion");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        advance(cursor, parametros[2]);

        // ldatos propietarios
        advance(cursor, parametros[4]);

        // The proprietary length is 3 bytes (parametros[4]), after a one-byte step. If hasField
        // accepts it, the data is read with that width, and the cursor then covers every byte
        // after it.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("ldatospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            // datos propietarios
            advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
            nombres.add("datospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, pupRespuesta.length - cursor.getEnd() - 1);
        }

        advance(cursor, parametros[2]);

        // Importe
        advance(cursor, parametros[25]);

        // The 10-byte amount (parametros[25]) is recorded only if hasField accepts it, but the
        // cursor moves regardless, so later fields keep their offsets.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("importe");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }
        // Indice de clave de autenticacion, opcional
        advance(cursor, parametros[2]);

        // Longitud de indice de autenticacion
        if (dukptMode) {
            // After a one-byte step, the key index is 3 bytes in DUKPT (parametros[4]) and 2 in
            // fixed-key mode.
            advance(cursor, parametros[4]);
        } else {
            advance(cursor, 2);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("indiceAutenticacion");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // algoritmo firma
        if (dukptMode) {
            // The algorithm is 6 bytes (parametros[17]) in DUKPT and 5 in fixed-key mode; the MAC
            // below is 16 or 8.
            advance(cursor, parametros[17]);
        } else {
            advance(cursor, 5);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("algoritmoFirma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // MAC
        if (dukptMode) {
            advance(cursor, 16);
        } else {
            advance(cursor, 8);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("firmaMensajeMAC");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Every optional field recorded above appears only when its hasField test passed.
        return buildResult(nombres, valores);
    }

    /**
     * Decodes a card data message. It reads header flags, BIN, card encryption flag, functionality
     * word, drawer, key id, a length-prefixed card number, expiry, a 5-byte cvc2cvv2 span and the
     * encrypted random number. Then come the language, optional proprietary data, encrypted card
     * data, amount, key index, algorithm and MAC. Here bit 11 set to 1 means DUKPT; only dukptMode
     * is written and read in this method.
     */
    public static String parseCardDataMessage(final byte[] pupRespuesta) {
        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        // Widths: [2] and [3] = 1 for flags and separators; [4] = 2 for lbin and the fixed-key
        // index; [7] = 4 for functionality word, lnumt and caducidad; [5] = 3 for the DUKPT key
        // id; [8] = 2 for cajon; [13] = 6 for the fixed-key random number; [16] and [17] = 2 for
        // language and both data lengths; [21] = 10 for the amount.
        final Integer[] parametros = new Integer[]{3, 4, 1, 1, 2, 3, 1, 4, 2, 1, 3, 4, 1, 6, 3, 3, 2, 2, 1, 3, 1, 10, 1, 2, 1, 2};

        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, 4);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Flag de control
        advance(cursor, parametros[2]);
        nombres.add("flagcontrol");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Ultimo intento con chip
        advance(cursor, parametros[3]);
        nombres.add("ultimointentochip");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud del bin
        advance(cursor, parametros[4]);
        nombres.add("lbin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Bin
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("bin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Cifrado de tarjeta
        advance(cursor, parametros[3]);
        nombres.add("cifradotarjeta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[7]);
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        // Index 11 has weight 16 in the four-digit word, so for example "0010" gives 1 and DUKPT.
        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(11));

        // cajon
        advance(cursor, parametros[8]);
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));


        // The key id is 3 bytes (parametros[5]) in DUKPT and 1 byte (parametros[3]) otherwise.
        if (fixedOrDUKPT == 1) {
            dukptMode = true;
            advance(cursor, parametros[5]);
        } else {
            dukptMode = false;
            advance(cursor, parametros[3]);
        }
        nombres.add("idclave");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // lnumt
        advance(cursor, parametros[7]);
        nombres.add("lnumt");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // The card number width is the 4-digit lnumt value just recorded; for example, "0016"
        // makes a 16-byte numerotarjeta.
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("numerotarjeta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // caducidad
        advance(cursor, parametros[7]);
        nombres.add("caducidad");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // cvc2cvv2
        advance(cursor, 5);
        nombres.add("cvc2cvv2");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // The random number is 16 bytes in DUKPT and parametros[13] = 6 otherwise.
        if (dukptMode) {
            advance(cursor, 16);
        } else {
            advance(cursor, parametros[13]);
        }
        nombres.add("numeroaleatoriocifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // idioma
        advance(cursor, parametros[16]);
        nombres.add("idioma");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // ignorar caracter de control
        advance(cursor, parametros[3]);

        // ddp
        advance(cursor, parametros[17]);

        // Proprietary data has a 2-byte length after a one-byte separator. If hasField accepts the
        // length, the data is read with that width.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("ldatospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
            nombres.add("datospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            // The rest of the message is consumed only when at least one byte follows the current
            // end, so a step of zero is never passed to advance here.
            if (cursor.getEnd() + 1 < pupRespuesta.length) {
                advance(cursor, pupRespuesta.length - cursor.getEnd() - 1);
            }
        }

        // ignorar separador de control
        advance(cursor, parametros[3]);

        advance(cursor, parametros[17]);

        // tdcd
        if (hasField(pupRespuesta, cursor)) {
            // Encrypted card data uses the same scheme: a 2-byte length (parametros[17]) and, if
            // hasField accepts it, data of that width. After the data, the cursor covers every
            // remaining byte.
            nombres.add("ldatostarjeta");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
            nombres.add("datostarjetacifrados");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, pupRespuesta.length - cursor.getEnd() - 1);
        }

        // ignorar separador de control
        advance(cursor, parametros[3]);

        // Importe
        advance(cursor, parametros[21]);

        // The 10-byte amount is recorded only if hasField accepts its span; the cursor has already
        // moved.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("importe");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }
        // Indice de clave de autenticacion, opcional
        advance(cursor, parametros[3]);

        // After a one-byte step, the key index is 3 bytes in DUKPT and 2 (parametros[4])
        // otherwise. The algorithm then takes 6 or 5 bytes and the MAC 16 or 8, and each is
        // recorded only if hasField accepts it.
        if (dukptMode) {
            advance(cursor, 3);
        } else {
            advance(cursor, parametros[4]);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("indiceAutenticacion");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // algoritmo firma
        if (dukptMode) {
            advance(cursor, 6);
        } else {
            advance(cursor, 5);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("algoritmoFirma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // MAC
        if (dukptMode) {
            advance(cursor, 16);
        } else {
            advance(cursor, 8);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("firmaMensajeMAC");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Fields whose hasField test failed are absent from both lists.
        return buildResult(nombres, valores);
    }


    /**
     * Decodes a response message. Before walking the fields, it reads a 4-digit information type
     * right after the first '@'; a value of 2 means the signature block is read later. The walk
     * covers BIN, track encryption, functionality word, drawer, key id, respa, status, action
     * codes, random number, an optional signature and optional proprietary data. Here bit 11 set
     * to 1 means DUKPT.
     */
    static String parseResponseMessage(final byte[] messageArray) {

        int tipoInformacion = 0, contadorPuntos = 0;
        boolean conFirma = false;
        // The loop below leaves contadorPuntos at the index of the first '@', or at the string
        // length when there is none.
        final String cadena = new String(messageArray);
        // posicion del primer separador '@'
        for (int i = 0; (i < cadena.length()) && (cadena.charAt(i) != '@'); i++) {
            contadorPuntos++;
        }

        // There must be more than five characters from the '@' index to the end, which keeps the
        // 4-character substring in range. For example, '@' at 40 in a 60-character string parses
        // characters 41 to 44, and "0002" turns the signature on. A non-numeric substring makes
        // parseInt throw.
        if ((contadorPuntos < cadena.length() - 5)) {
            tipoInformacion = Integer.parseInt(cadena.substring(contadorPuntos + 1, contadorPuntos + 5));
        }

        // Any information type other than 2, including the default 0 when no '@' is found, leaves
        // the signature block unread.
        if (tipoInformacion == 2) { // Con firma
            conFirma = true;
        }

        // Widths: [2] = 2 for lbin and proprietary length; [3] = 3 for the DUKPT key id; [5] = 2
        // for cajon; [7] = 1 for flags and separators; [8] = 4 for functionality word, lrespa,
        // estado and signature type and length; [15] = 30 for action codes; [16] = 6 for the
        // fixed-key random number.
        final Integer[] parametros = new Integer[]{3, 4, 2, 3, 2, 2, 3, 1, 4, 2, 1, 4, 4, 2, 1, 30, 6, 1, 1, 1, 3, 3, 1, 10, 1, 3, 1};

        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();
        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, parametros[1]);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // Longitud del bin
        advance(cursor, parametros[2]);
        nombres.add("lbin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // Bin
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd())));
        nombres.add("bin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // Cifrado de pistas
        advance(cursor, parametros[7]);
        nombres.add("cifradopistas");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[8]);
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        // Bit index 11 has weight 16 in the four-digit value, so "0010" gives DUKPT.
        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(11));

        // cajon
        advance(cursor, parametros[5]);
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // The key id is 3 bytes in DUKPT and 1 byte (parametros[7]) in fixed-key mode.
        if (fixedOrDUKPT == 1) {
            dukptMode = true;
            fixedKeyMode = false;
            advance(cursor, parametros[3]);
        } else {
            fixedKeyMode = true;
            dukptMode = false;
            advance(cursor, parametros[7]);
        }
        nombres.add("idclave");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // lrespa
        advance(cursor, parametros[8]);
        nombres.add("lrespa");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // respa
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd())));
        nombres.add("respa");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // estado
        advance(cursor, parametros[8]);
        nombres.add("estado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // codigos de accion
        advance(cursor, parametros[15]);
        nombres.add("codigosaccion");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // fixedKeyMode was set just above, so the random number is 6 bytes for a fixed key and 16
        // for DUKPT.
        if (fixedKeyMode) {
            advance(cursor, parametros[16]);
        } else {
            advance(cursor, 16);
        }
        nombres.add("numerocifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

        // ignorar separador de control
        advance(cursor, parametros[7]);

        // The type and length are 4 bytes each, and the length's parsed value sizes the signature.
        if (conFirma) {
            advance(cursor, parametros[8]);
            nombres.add("tipoinformacion");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

            advance(cursor, parametros[8]);
            nombres.add("longitudFirma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

            final int longFirma = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

            try {

                // The name is added before advance so that, if advance or the extraction throws,
                // the catch block adds exactly one value and the two lists stay aligned.
                nombres.add("firma");
                advance(cursor, longFirma);
                valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

            } catch (final Exception e) { // si la firma no cabe, se lee hasta el siguiente separador

                // In the fallback, the signature is cut at the separator that
                // posicionCaracterSeparador finds from the current start.
                final int posicionCaracterSeparador = RedCLSPupUtils.posicionCaracterSeparador(messageArray, cursor.getStart());
                // If the separator is at the last index, the span runs to the last byte; otherwise
                // it ends one byte before the separator.
                if (posicionCaracterSeparador == messageArray.length - 1) {
                    cursor.setEnd(messageArray.length - 1);
                } else {
                    cursor.setEnd(posicionCaracterSeparador - 1);
                }
                valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));
            }
        }

        // ignorar separador de control
        advance(cursor, parametros[7]);
        // After a one-byte step, the proprietary data uses a 2-byte length (parametros[2]).
        advance(cursor, parametros[2]);
        // ddp
        if (hasField(messageArray, cursor)) {
            // The data is read, and the cursor then covers every remaining byte, only if hasField
            // accepts the length span.
            nombres.add("ldatospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

            advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd())));
            nombres.add("datospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(messageArray, cursor.getStart(), cursor.getEnd()));

            advance(cursor, messageArray.length - cursor.getEnd() - 1);
        }

        return buildResult(nombres, valores);
    }

    /**
     * Decodes a PIN block message. It reads the header, reading type, optional BIN, service code,
     * encryption flag, functionality word, drawer, key id, optional peta, status and action codes.
     * A random number and a PIN block follow, each taken only when a look-ahead finds no '@', and
     * then language, selection mode, optional proprietary data, amount, key index, algorithm and
     * MAC. Here bit 11 set to 1 means DUKPT.
     */
    public static String parsePinBlockMessage(final byte[] pupRespuesta) {

        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        // Widths: [3] = 2 for lbin and the fixed-key PIN zone; [5] = 3 for codigoservicio, DUKPT
        // key id, DUKPT PIN zone and proprietary length; [6] = 1 for cifrado and the fixed-key id;
        // [7] = 4 for the functionality word; [9] = 4 for lpeta and estado; [11] = 30 for action
        // codes; [14] = 1 for separators; [15] = 2 for language and the fixed-key index and MAC;
        // [19] = 3 for the DUKPT index; [21] = 10 for the amount.
        final Integer[] parametros = new Integer[]{3, 4, 1, 2, 2, 3, 1, 4, 2, 4, 1, 30, 6, 16, 1, 2, 1, 1, 3, 3, 1, 10, 1, 3, 3};

        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, parametros[1]);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Tipo de lectura
        advance(cursor, parametros[2]);
        nombres.add("contactless");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud del bin
        advance(cursor, parametros[3]);
        nombres.add("lbin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Bin
        final int longpan = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        // A zero BIN length adds no bin entry and leaves the cursor on lbin; non-digit text makes
        // parseInt throw.
        if (longpan > 0) {
            advance(cursor, longpan);
            nombres.add("bin");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Codigo de servicio
        advance(cursor, parametros[5]);
        nombres.add("codigoservicio");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Cifrado de pistas
        advance(cursor, parametros[6]);
        nombres.add("cifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[7]);
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(11));
        Character.getNumericValue(terminalFunctionality.charAt(12));

        // cajon
        advance(cursor, parametros[8]);
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // The key id is 3 bytes (parametros[5]) in DUKPT and 1 byte (parametros[6]) in fixed-key
        // mode.
        if (fixedOrDUKPT == 1) {
            dukptMode = true;
            fixedKeyMode = false;
            advance(cursor, parametros[5]);
        } else {
            fixedKeyMode = true;
            dukptMode = false;
            advance(cursor, parametros[6]);
        }
        nombres.add("idclave");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // lpeta
        advance(cursor, parametros[9]);
        nombres.add("lpeta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        final int lpeta = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // A zero or negative lpeta adds no peta entry, and estado then follows the length field.
        if (lpeta > 0) {
            advance(cursor, lpeta);
            nombres.add("peta");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // estado
        advance(cursor, parametros[9]);
        nombres.add("estado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Codigos de accion
        advance(cursor, parametros[11]);
        nombres.add("codigosaccion");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // ignorar caracter de control
        cursor.setStart(cursor.getEnd() + 1);

        // Numero aleatorio
        if (fixedKeyMode && (cursor.getStart() < pupRespuesta.length) && (cursor.getEnd() + 6 < pupRespuesta.length)) {
            // In fixed-key mode, when the start is inside the array and end + 6 is below its
            // length, the span up to end + 6 is peeked and written with Logger.writeToFile. If it
            // holds an '@', no random number is recorded and the cursor is not advanced.
            final String numAleatorio = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd() + 6);
            Logger.writeToFile("numAleatorio: " + numAleatorio);
            if (!numAleatorio.contains("@")) {
                advance(cursor, 6);

                nombres.add("numerocifrado");
                valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
            }
        } else if (dukptMode && (cursor.getStart() < pupRespuesta.length) && (cursor.getEnd() + 16 < pupRespuesta.length)) {
            // The same check in DUKPT mode uses a window to end + 16 and a 16-byte random number.
            final String numAleatorio = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd() + 16);
            Logger.writeToFile("numAleatorio: " + numAleatorio);
            if (!numAleatorio.contains("@")) {
                advance(cursor, 16);

                nombres.add("numerocifrado");
                valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
            }
        }

        // One unrecorded byte (parametros[14]); the start then moves to end + 1 before the PIN
        // block look-ahead.
        advance(cursor, parametros[14]);

        // ignorar caracter de control
        cursor.setStart(cursor.getEnd() + 1);

        // The PIN block is taken only when the span up to end + 16 fits inside the array and holds
        // no '@'.
        if ((cursor.getStart() < pupRespuesta.length) && (cursor.getEnd() + 16 < pupRespuesta.length)) {
            final String bloquePin = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd() + 16);
            // si no viene el bloque pin
            if (!bloquePin.contains("@")) {

                // The PIN block width is 32 in DUKPT and 16 in fixed-key mode.
                if (dukptMode)
                    advance(cursor, 32);
                else
                    advance(cursor, 16);

                nombres.add("bloquepincifrado");
                valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

                // The PIN zone is 3 bytes in DUKPT and 2 otherwise, and digitospin is one byte.
                // Both are recorded only if hasField accepts them.
                if (dukptMode)
                    advance(cursor, parametros[5]);
                else
                    advance(cursor, parametros[3]);

                if (hasField(pupRespuesta, cursor)) {
                    nombres.add("zonaclavepin");
                    valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
                }

                advance(cursor, parametros[14]);
                if (hasField(pupRespuesta, cursor)) {
                    nombres.add("digitospin");
                    valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
                }

            }
        }

        // ignorar caracter de control
        advance(cursor, parametros[14]);

        // idioma
        advance(cursor, parametros[15]);
        // The language is 2 bytes (parametros[15]) and is recorded without a hasField check.
        nombres.add("idioma");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // A one-byte step whose span is recorded as modoSeleccion.
        advance(cursor, parametros[14]);

        nombres.add("modoSeleccion");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // ignorar caracter de control
        advance(cursor, parametros[14]);
        // The proprietary length is 3 bytes (parametros[5]). The cursor is not moved to the
        // message end after the data, so the next one-byte step starts right after it.
        advance(cursor, parametros[5]);

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("ldatospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
            nombres.add("datospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // ignorar caracter de control
        advance(cursor, parametros[17]);

        // Importe
        advance(cursor, parametros[21]);

        // The amount is recorded without a hasField check, unlike the fields after it.
        nombres.add("importe");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // ignorar caracter de control
        advance(cursor, parametros[14]);

        // Indice de clave de autenticacion, opcional
        if (dukptMode)
            advance(cursor, parametros[19]);
        else
            advance(cursor, parametros[15]);

        // The key index is 3 bytes (parametros[19]) in DUKPT and 2 (parametros[15]) otherwise. The
        // algorithm is then 6 or 5 bytes, and the MAC 16 in DUKPT or parametros[15] = 2 otherwise.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("indiceAutenticacion");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // algoritmo firma
        if (dukptMode)
            advance(cursor, 6);
        else
            advance(cursor, 5);

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("algoritmoFirma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // MAC
        if (dukptMode)
            advance(cursor, 16);
        else
            advance(cursor, parametros[15]);

        // The MAC is recorded only if hasField accepts its span.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("firmaMensajeMAC");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        return buildResult(nombres, valores);
    }

    /**
     * Decodes a chip card message. It reads header flags, card type, BIN, service code, encryption
     * flag, functionality word, drawer, a one-byte key id, a length-prefixed track 2 and peta, and
     * the status. An optional random number and AID follow, then language, selection mode and
     * optional trailing fields. Here bit 12 set to 1 means a fixed key, and any other value means
     * DUKPT.
     */
    public static String parseChipCardMessage(final byte[] pupRespuesta) {

        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        // Widths: [2] = 1 for flags, key id, separators and selection mode; [6] = 2 for lbin,
        // cajon and the fixed-key index; [7] = 3 for codigoservicio and the DUKPT index; [8] = 4
        // for the functionality word and both length fields; [10] = 4 for estado; [11] = 2 for
        // idioma; [13] = 6 for the DUKPT algorithm; [14] = 16 for the DUKPT random number and MAC;
        // [16] = 3 for the proprietary length; [21] = 10 for the amount.
        final Integer[] parametros = new Integer[]{3, 4, 1, 1, 1, 1, 2, 3, 4, 1, 4, 2, 1, 6, 16, 3, 3, 2, 1, 3, 1, 10, 1, 3, 3};

        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, parametros[1]);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Flag de control
        advance(cursor, parametros[2]);
        nombres.add("flagcontrol");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Ultimo intento con chip
        advance(cursor, parametros[2]);
        nombres.add("chip");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Tarjeta caducada
        advance(cursor, parametros[2]);
        nombres.add("caducada");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Tipo de tarjeta
        advance(cursor, parametros[2]);
        nombres.add("tipotarjeta");
        // Kept for the AID test below, which parses it as an integer.
        final String tipotarjeta = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(tipotarjeta);

        // Longitud del bin
        advance(cursor, parametros[6]);
        nombres.add("lbin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Bin
        final int longitudBin = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        // longitudBin is kept for the AID test; a zero value still goes to advance here.
        advance(cursor, longitudBin);
        nombres.add("bin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Codigo de servicio
        advance(cursor, parametros[7]);
        nombres.add("codigoservicio");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Cifrado de pistas
        advance(cursor, parametros[5]);
        nombres.add("cifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[8]);
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(12));

        // cajon
        advance(cursor, parametros[6]);
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // The key id below is one byte in both modes, so the flags affect only later fields.
        if (fixedOrDUKPT == 1) {
            fixedKeyMode = true;
            dukptMode = false;
        } else { // dukptmode
            dukptMode = true;
            fixedKeyMode = false;
        }
        advance(cursor, parametros[2]);
        nombres.add("idclave");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud de la pista 2
        advance(cursor, parametros[8]);
        nombres.add("lpista2");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Pista 2
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("pista2");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // lpeta
        advance(cursor, parametros[8]);
        nombres.add("lpeta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // peta
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("peta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Estado
        advance(cursor, parametros[10]);
        nombres.add("estado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Numero aleatorio cifrado
        if (hasField(pupRespuesta, cursor)) {

            // hasField is asked about the estado span before the cursor moves. The random number
            // is then 6 bytes in fixed-key mode and 16 (parametros[14]) in DUKPT.
            if (fixedKeyMode) {
                advance(cursor, 6);
            } else {
                advance(cursor, parametros[14]);
            }

            nombres.add("NUMALEATORIO");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // AID
        if ((pupRespuesta.length > cursor.getEnd() + 32) && (longitudBin != 0) && (Integer.parseInt(tipotarjeta) > 0)) {
            // The AID needs more than 32 bytes after the end, a nonzero BIN length and a card type
            // above zero; thanks to short-circuiting, parseInt on tipotarjeta runs only when the
            // first two tests pass. For example, tipotarjeta "1" with lbin "16" and 50 bytes left
            // reads a 32-byte AID.
            advance(cursor, 32);
            nombres.add("AID");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Separador de Control
        advance(cursor, parametros[2]);

        // idioma
        advance(cursor, parametros[11]);
        // The language is 2 bytes (parametros[11]) after a one-byte separator.
        nombres.add("idioma");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // The selection mode is a single byte recorded without a hasField check.
        advance(cursor, parametros[2]);
        nombres.add("modoSeleccion");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Separador de Control
        advance(cursor, parametros[2]);

        // ddp
        advance(cursor, parametros[16]);

        // The proprietary length is 3 bytes (parametros[16]). If hasField accepts it, the data is
        // read and the cursor then covers every remaining byte.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("ldatospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
            nombres.add("datospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
            advance(cursor, pupRespuesta.length - cursor.getEnd() - 1);
        }

        // Separador de Control
        advance(cursor, parametros[2]);

        // Importe
        advance(cursor, parametros[21]);

        // The 10-byte amount is recorded only if hasField accepts it.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("importe");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Separador de Control
        advance(cursor, parametros[2]);

        // The key index is 2 bytes for a fixed key and 3 for DUKPT. The algorithm is then 5 or 6
        // bytes, and the MAC 8 or 16.
        if (fixedKeyMode) {
            advance(cursor, parametros[6]);
        } else { // dukptmode
            advance(cursor, parametros[7]);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("indiceAutenticacion");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // algoritmo firma
        if (fixedKeyMode) {
            advance(cursor, 5);
        } else {
            advance(cursor, parametros[13]);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("algoritmoFirma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // MAC
        if (fixedKeyMode) {
            advance(cursor, 8);
        } else {
            advance(cursor, parametros[14]);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("firmaMensajeMAC");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }
        return buildResult(nombres, valores);
    }

    /**
     * Decodes a card track message. It reads the header, card type, BIN, service code, encryption
     * flag, functionality word, drawer, key id, length-prefixed tracks 1 and 2 and peta, the
     * status and the random number, then the language and optional trailing fields. Bit 12 set to
     * 1 means a fixed key. The widths of the key id, random number, key index, algorithm and MAC
     * follow the mode.
     */
    static String parseCardTrackMessage(final byte[] pupRespuesta) {

        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        // Widths: [2] = 1 for card type, cifrado and separators; [3] = 2 for lbin, cajon and
        // proprietary length; [4] = 3 for codigoservicio and the DUKPT key id; [8] = 1 for the
        // fixed-key id; [9] = 4 for the functionality word, every length field and estado; [16] =
        // 16 for the DUKPT random number and MAC; [17] = 6 for the DUKPT algorithm; [18] = 2 for
        // idioma; [6] = 2 and [21] = 3 for the key index.
        final Integer[] parametros = new Integer[]{3, 4, 1, 2, 3, 2, 2, 3, 1, 4, 2, 1, 4, 4, 2, 1, 16, 6, 2, 3, 2, 3, 2, 3, 4, 2, 3};

        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, parametros[1]);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));


        // Tipo de tarjeta
        advance(cursor, parametros[2]);
        nombres.add("tipotarjeta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud del bin
        advance(cursor, parametros[3]);
        nombres.add("lbin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Bin
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("bin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Codigo de servicio
        advance(cursor, parametros[4]);
        nombres.add("codigoservicio");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Cifrado de pistas
        advance(cursor, parametros[2]);
        nombres.add("cifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[9]);
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        // Index 12 is the weight-8 bit of the four-digit word.
        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(12));

        // cajon
        advance(cursor, parametros[3]);
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // The key id is 1 byte (parametros[8]) for a fixed key and 3 bytes (parametros[4]) for
        // DUKPT.
        if (fixedOrDUKPT == 1) {
            fixedKeyMode = true;
            dukptMode = false;
            advance(cursor, parametros[8]);
        } else { // dukptmode
            dukptMode = true;
            fixedKeyMode = false;
            advance(cursor, parametros[4]);
        }
        nombres.add("idclave");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud de la pista 1
        advance(cursor, parametros[9]);
        nombres.add("lpista1");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Pista 1
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("pista1");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud de la pista 2
        advance(cursor, parametros[9]);
        nombres.add("lpista2");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Pista 2
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("pista2");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // lpeta
        advance(cursor, parametros[9]);
        nombres.add("lpeta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // peta
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("peta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Estado
        advance(cursor, parametros[9]);
        nombres.add("estado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Numero aleatorio cifrado
        if (fixedKeyMode) {
            // The random number has no guard here: 6 bytes in fixed-key mode and 16 otherwise,
            // always recorded.
            advance(cursor, 6);
        } else {
            advance(cursor, parametros[16]);
        }

        nombres.add("NUMALEATORIO");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // idioma
        advance(cursor, parametros[18]);
        nombres.add("idioma");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        advance(cursor, parametros[2]);

        // ddp
        advance(cursor, parametros[3]);

        // The proprietary length is 2 bytes after a one-byte step. If hasField accepts it, the
        // data is read and the cursor then covers every remaining byte.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("ldatospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
            nombres.add("datospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
            advance(cursor, pupRespuesta.length - cursor.getEnd() - 1);
        }

        // Separador de Control
        advance(cursor, parametros[2]);

        // Importe
        advance(cursor, 10);

        // The amount width is the literal 10, and it is recorded only if hasField accepts it.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("importe");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Separador de Control
        advance(cursor, parametros[2]);

        // Longitud de indice de autenticacion
        if (fixedKeyMode) {
            // The key index is 2 bytes (parametros[6]) for a fixed key and 3 (parametros[21]) for
            // DUKPT.
            advance(cursor, parametros[6]);
        } else { // dukptmode
            advance(cursor, parametros[21]);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("indiceAutenticacion");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // algoritmo firma
        if (fixedKeyMode) {
            // The algorithm is 5 bytes for a fixed key and 6 (parametros[17]) for DUKPT; the MAC
            // below is 8 or 16.
            advance(cursor, 5);
        } else {
            advance(cursor, parametros[17]);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("algoritmoFirma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // MAC
        if (fixedKeyMode) {
            advance(cursor, 8);
        } else {
            advance(cursor, parametros[16]);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("firmaMensajeMAC");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        return buildResult(nombres, valores);

    }

    /**
     * Decodes a process indicator message made only of fixed-width fields: id, length, process
     * indicator, functionality word, serial number, maker, drawer, then the random number rn2, a
     * check value and mac1. Bit 12 set to 1 selects a fixed key, which adds a one-byte unrecorded
     * step before rn2. The flags are set but not read again in this method.
     */
    public static String parseProcessIndicatorMessage(final byte[] pupRespuesta) {
        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        // Widths are literals here rather than a parametros table: 3, 4, 4, 4, 11, 2, 2, then 1
        // for a fixed key only, 8, 6 and 8.
        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, 3);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, 4);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Indicador de proceso
        advance(cursor, 4);
        nombres.add("indicadorproceso");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        // Funcionalidades
        advance(cursor, 4);

        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        // Four hex digits give 16 bits, so index 12 below is in range.
        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        Character.getNumericValue(terminalFunctionality.charAt(11));
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(12));

        // Numero de serie
        advance(cursor, 11);
        nombres.add("numeroserie");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Fabricante id
        advance(cursor, 2);
        nombres.add("fabricante");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Cajon
        advance(cursor, 2);
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        if (fixedOrDUKPT == 1) {
            fixedKeyMode = true;
            dukptMode = false;
            // This extra byte exists only in fixed-key mode, so rn2 starts one byte later than in
            // DUKPT.
            advance(cursor, 1);
        } else { // dukptmode
            dukptMode = true;
            fixedKeyMode = false;
        }

        // Numero aleatorio
        advance(cursor, 8);
        nombres.add("rn2");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // vcc
        advance(cursor, 6);
        nombres.add("vcc");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Message authentication code
        advance(cursor, 8);
        nombres.add("mac1");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // No field here is optional, so each of the ten names is always present.
        return buildResult(nombres, valores);

    }

    /**
     * Decodes a PIN digits message: id, length, information type, functionality word, drawer,
     * encrypted random number, encrypted PIN block, PIN zone, one PIN digit field and optional
     * proprietary data. Bit 12 set to 1 selects a fixed key, with a 6-byte random number and a
     * 16-byte PIN block; otherwise DUKPT uses 16 and 32.
     */
    static String parsePinDigitsMessage(final byte[] pupRespuesta) {
        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        // Widths: [1] = 4 for length; [3] = 4 for information type; [4] = 4 for the functionality
        // word; [5] = 2 for cajon; [8] = 6 for the fixed-key random number; [9] = 16 for the DUKPT
        // random number and fixed-key PIN block; [11] = 2 for the PIN zone; [12] = 1 for the digit
        // field and separator; [14] = 3 for the proprietary length.
        final Integer[] parametros = new Integer[]{3, 4, 1, 4, 4, 2, 1, 30, 6, 16, 1, 2, 1, 1, 3, 3, 1, 10, 1, 3, 3};

        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, parametros[1]);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Tipo de informacion
        advance(cursor, parametros[3]);
        nombres.add("tipoinformacion");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[4]);
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(12));

        // cajon
        advance(cursor, parametros[5]);
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // The mode sets both the random number width here and the PIN block width below.
        if (fixedOrDUKPT == 1) {
            fixedKeyMode = true;
            dukptMode = false;
            // numero aleatorio len: 6
            advance(cursor, parametros[8]);
        } else { // dukptmode
            dukptMode = true;
            fixedKeyMode = false;
            // numero aleatorio, si dukpt len: 16
            advance(cursor, parametros[9]);
        }
        nombres.add("numeroaleatoriocifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // bloque pin cifrado
        if (fixedKeyMode) {
            // The PIN block is parametros[9] = 16 bytes for a fixed key and 32 for DUKPT.
            advance(cursor, parametros[9]);
        } else {
            advance(cursor, 32);
        }

        nombres.add("bloquepincifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // longitud de zona clave pin: 2
        advance(cursor, parametros[11]);
        // The 2-byte zone and the single digit field that follows are recorded without hasField
        // checks.
        nombres.add("zonaclavepin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // digitos pin
        advance(cursor, parametros[12]);
        nombres.add("digitosPin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // One unrecorded byte, then a 3-byte span (parametros[14]) that hasField tests as the
        // proprietary data length.
        advance(cursor, parametros[12]);
        advance(cursor, parametros[14]);

        // If accepted, the data is read with the parsed length, and the cursor then covers every
        // byte after it.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("ldatospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
            nombres.add("datospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
            advance(cursor, pupRespuesta.length - cursor.getEnd() - 1);
        }

        return buildResult(nombres, valores);

    }

    /**
     * Decodes a track information message. It reads header flags, card type, optional BIN, service
     * code, encryption flag, functionality word, drawer, key id, track 1, optional track 2,
     * optional peta, status and random number, then the language and optional trailing fields. Bit
     * 12 set to 1 selects a fixed key.
     */
    static String parseTrackInfoMessage(final byte[] pupRespuesta) {

        final ArrayList<String> nombres = new ArrayList<>();
        final ArrayList<String> valores = new ArrayList<>();

        // Widths: [2] to [5] = 1 for flags and card type; [7] = 2 for lbin, cajon and the
        // fixed-key index; [8] = 3 for codigoservicio, the DUKPT key id and the DUKPT index; [10]
        // = 1 for cifrado and the fixed-key id; [9] = 4 for the functionality word; [11] = 4 for
        // every length field and estado; [12] = 2 for idioma; [15] = 3 for the proprietary length;
        // [17] = 10 for the amount; [20] = 5 for the fixed-key algorithm.
        final Integer[] parametros = new Integer[]{3, 4, 1, 1, 1, 1, 1, 2, 3, 4, 1, 4, 2, 1, 3, 3, 1, 10, 1, 3, 5};

        final FieldLayout.FieldCursor cursor = new FieldLayout.FieldCursor(0, parametros[0]);

        // Id
        nombres.add("id");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud
        advance(cursor, parametros[1]);
        nombres.add("longitud");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Flag de control
        advance(cursor, parametros[2]);
        nombres.add("flagcontrol");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Ultimo intento con chip
        advance(cursor, parametros[3]);
        nombres.add("ultimointentochip");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Tarjeta caducada
        advance(cursor, parametros[4]);
        nombres.add("tarjetacaducada");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Tipo de tarjeta
        advance(cursor, parametros[5]);
        nombres.add("tipotarjeta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud del bin
        advance(cursor, parametros[7]);
        nombres.add("lbin");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Bin
        final int lpan = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        // A zero BIN length adds no bin entry and leaves the cursor on lbin before the service
        // code.
        if (lpan > 0) {
            advance(cursor, lpan);
            nombres.add("bin");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Codigo de servicio
        advance(cursor, parametros[8]);
        nombres.add("codigoservicio");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Cifrado de pistas
        advance(cursor, parametros[10]);
        nombres.add("cifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Funcionalidades
        advance(cursor, parametros[9]);
        nombres.add("funcionalidades");
        final String funcionalidadesTerminal = RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd());
        valores.add(funcionalidadesTerminal);

        final String terminalFunctionality = toBits(funcionalidadesTerminal);
        // Fixed vs DUKPT
        final int fixedOrDUKPT = Character.getNumericValue(terminalFunctionality.charAt(12));

        // cajon
        advance(cursor, parametros[7]);
        nombres.add("cajon");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // The key id is 1 byte (parametros[10]) for a fixed key and 3 bytes (parametros[8]) for
        // DUKPT.
        if (fixedOrDUKPT == 1) {
            fixedKeyMode = true;
            dukptMode = false;
            advance(cursor, parametros[10]);
        } else { // dukptmode
            dukptMode = true;
            fixedKeyMode = false;
            advance(cursor, parametros[8]);
        }
        nombres.add("idclave");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud de la pista 1
        advance(cursor, parametros[11]);
        nombres.add("lpista1");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Pista 1
        advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
        nombres.add("pista1");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Longitud de la pista 2
        advance(cursor, parametros[11]);
        nombres.add("lpista2");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Pista 2
        final int lpista2 = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        // Track 2 and peta are skipped when their length is zero or less, but track 1 above is
        // read whatever its length.
        if (lpista2 > 0) {
            advance(cursor, lpista2);
            nombres.add("pista2");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // lpeta
        advance(cursor, parametros[11]);
        nombres.add("lpeta");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // peta
        final int lpeta = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        // With no peta, estado directly follows the lpeta field.
        if (lpeta > 0) {
            advance(cursor, lpeta);
            nombres.add("peta");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // Estado
        advance(cursor, parametros[11]);
        nombres.add("estado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // Numero aleatorio cifrado
        if (fixedKeyMode) {
            // The random number is 6 bytes for a fixed key and 16 for DUKPT, always recorded.
            advance(cursor, 6);
        } else {
            advance(cursor, 16);
        }

        nombres.add("numeroaleatoriocifrado");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // idioma
        advance(cursor, parametros[12]);
        nombres.add("idioma");
        valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

        // ignorar caracter de control
        advance(cursor, parametros[2]);

        // ddp
        advance(cursor, parametros[15]);

        // If hasField accepts the 3-byte length, the proprietary data is read and the cursor then
        // covers every remaining byte.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("ldatospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd())));
            nombres.add("datospropietarios");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));

            advance(cursor, pupRespuesta.length - cursor.getEnd() - 1);
        }

        // ignorar caracter de control
        advance(cursor, parametros[2]);

        // Importe
        advance(cursor, parametros[17]);

        // The 10-byte amount (parametros[17]) is recorded only if hasField accepts it.
        if (hasField(pupRespuesta, cursor)) {
            nombres.add("importe");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // ignorar caracter de control
        advance(cursor, parametros[2]);

        // The key index is 2 bytes (parametros[7]) for a fixed key and 3 (parametros[8]) for
        // DUKPT.
        if (fixedKeyMode) {
            advance(cursor, parametros[7]);
        } else { // dukptmode
            advance(cursor, parametros[8]);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("indiceAutenticacion");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // algoritmo firma
        if (fixedKeyMode) {
            // The algorithm is parametros[20] = 5 bytes for a fixed key and 6 for DUKPT.
            advance(cursor, parametros[20]);
        } else {
            advance(cursor, 6);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("algoritmoFirma");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }

        // MAC
        if (fixedKeyMode) {
            // The MAC is 8 bytes for a fixed key and 16 for DUKPT, recorded only if hasField
            // accepts it.
            advance(cursor, 8);
        } else {
            advance(cursor, 16);
        }

        if (hasField(pupRespuesta, cursor)) {
            nombres.add("firmaMensajeMAC");
            valores.add(RedCLSPupUtils.recuperaStringPosiciones(pupRespuesta, cursor.getStart(), cursor.getEnd()));
        }
        return buildResult(nombres, valores);
    }
}
