/*
 * Checks the framing and CRC of a PIN pad response, reads a four-digit message code from it and
 * returns the string produced by a decoder chosen from both that code and the configured PUP
 * version. responseProcess is the entry point: it checks the 0x10 0x02 header, finds the first
 * 0x10 0x03 trailer, has RedCLSPupUtils check the CRC, strips the header and trailer, and switches
 * on the code to one private router. Each router switches on getPupVersion() to pick one of the
 * version-specific decoder classes, and throws RedCLSProcesoErroneoException with code 1020 when
 * the version has no branch. Framing failures use code 1011. The class keeps no fields, so calls
 * share no state and need no setup order.
 */
package es.lorlavan.paysys.PUP;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Utils.Log;

public class RedCLSPupProcessingManager {
    /**
     * Routes the raw buffer, header and trailer included, by PUP version. Versions 171 and 202,
     * which most decode routers accept, have no case here and fall to the default branch with code
     * 1020, as do 188, 189 and any other unlisted value.
     */
    public static boolean isConfirmation(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.isConfirmation(buffer);
            case 15:
                return Pup15Decoder.isConfirmation(buffer);
            case 16:
                return Pup16Decoder.isConfirmation(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
                return PupDefaultDecoder.isConfirmation(buffer);
            default:
                throw new RedCLSProcesoErroneoException("isConfirmation: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Always uses FieldLayout, the decoder that the version-aware overload picks for version 14,
     * whatever version is configured; this method makes no version check of its own.
     */
    public static boolean isConfirmation(byte[] buffer) throws RedCLSProcesoErroneoException {
        return FieldLayout.isConfirmation(buffer);
    }

    /**
     * Returns the decoder's string, or an empty string when the four-digit code matches no case.
     * The buffer must hold at least two bytes for the header test, and at least four bytes must
     * lie between header and trailer for the code to be read.
     */
    public static String responseProcess(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        // Set to the index just past the trailer. Because buffer[1] must be 0x02, the earliest
        // trailer starts at index 2, so td is at least 4 and the td - 4 copy length below is never
        // negative.
        int td = 0;

        // 10(1) 02(1) ... 10(1) 03(1)
        if (buffer[0] != 16 || buffer[1] != 0x02) {
            // All three framing failures in this method share code 1011, so only the message text
            // tells a bad header from a missing trailer or a bad CRC.
            throw new RedCLSProcesoErroneoException("response: La cabecera no se encuentra formada correctamente", 1011);
        }

        //Comprobación de que se encuentran los caracteres de final de mensaje.
        for (int i = 0; i < buffer.length - 1; i++) {
            // The scan stops at the first 0x10 0x03 pair, so that pair ends the message. Example:
            // 10 02 30 33 30 30 41 10 03 c1 c2 has the pair at index 7, giving td = 9; the bytes
            // after it are not passed on to the decoders.
            if (buffer[i] == 0x10 && buffer[i + 1] == 0x03) {
                td = i + 2;
                //Debemos comprobar que el CRC es correcto
                if (RedCLSPupUtils.isCrcValid(buffer, td)) {
                    Log.i("RedCLSPupProcessingManager", "CRC - Correcto");
                } else {
                    throw new RedCLSProcesoErroneoException("response: El CRC del mensaje no es correcto.", 1011);
                }
                // Ends the scan once the trailer is handled, so the else-if below cannot fire on a
                // later index.
                break;
            } else if (i == buffer.length - 2) {
                // Reached only at the last pair index, length - 2, with no trailer seen. The
                // marker test runs first, so a trailer in the final two bytes is still accepted; a
                // two-byte buffer always ends here.
                throw new RedCLSProcesoErroneoException("response: No se han encontrado caracteres de final de mensaje.", 1011);
            }
        }

        // Se quitan la cabecera y los caracteres de final de mensaje
        byte[] mensaje = new byte[td - 4];
        // Drops the two header bytes and the two trailer bytes: with td = 9 the copy takes 5 bytes
        // starting at index 2. The reassigned buffer is what every decoder receives, so decoder
        // offsets start at the code, not at the header.
        System.arraycopy(buffer, 2, mensaje, 0, td - 4);
        buffer = mensaje;

        //Los cuatro primeros bytes del mensaje indican el código de respuesta
        byte[] longitud = new byte[4];

        // With fewer than four bytes between header and trailer, arraycopy throws
        // IndexOutOfBoundsException rather than RedCLSProcesoErroneoException.
        System.arraycopy(buffer, 0, longitud, 0, 4);
        // new String uses the platform default charset and parseInt reads the four bytes as a
        // decimal number, so leading zeros drop out: the bytes '0','3','0','0' give 300 and select
        // decodeOperation. Non-digit bytes raise an unchecked NumberFormatException. The value is
        // used only to choose the decoder.
        int longitud_doc = Integer.parseInt(new String(longitud));
        // Stays empty when the code matches no case, because the switch has no default branch.
        String respuesta = "";

        // Each case hands the configuration and the stripped message, code included, to a router
        // that then picks by PUP version. The cases are not in numeric order, so check for an
        // existing value before adding one; Java rejects duplicate case labels at compile time.
        // The message code 1011 here is a switch value, separate from the exception code 1011 used
        // for framing errors.
        switch (longitud_doc) {
            case 10:
                respuesta = decodeTotals(configurationData, buffer);
                break;
            case 300:
                respuesta = decodeOperation(configurationData, buffer);
                break;
            case 40:
                respuesta = decodeReceipt(configurationData, buffer);
                break;
            case 60:
                respuesta = decodeToken(configurationData, buffer);
                break;
            case 100:
                respuesta = decodeStatus(configurationData, buffer);
                break;
            case 101:
                respuesta = decodeAck(configurationData, buffer);
                break;
            case 102:
                respuesta = decodeCard(configurationData, buffer);
                break;
            case 200:
                respuesta = decodeResponse200(configurationData, buffer);
                break;
            case 320:
                respuesta = decodeBalance(configurationData, buffer);
                break;
            case 400:
                respuesta = decodeTerminal(configurationData, buffer);
                break;

            case 1012:
                respuesta = decodeClosure(configurationData, buffer);
                break;
            case 1014:
                respuesta = decodeCancel(configurationData, buffer);
                break;

            case 1010:
                respuesta = decodeAmount(configurationData, buffer);
                break;
            case 1011:
                respuesta = decodeDate(configurationData, buffer);
                break;
            case 1013:
                respuesta = decodeError(configurationData, buffer);
                break;

            case 2010:
                respuesta = decodeNotice(configurationData, buffer);
                break;
            case 2012:
                respuesta = decodeMerchant(configurationData, buffer);
                break;
            case 2011:
                respuesta = decodeCurrency(configurationData, buffer);
                break;
            case 2013:
                respuesta = decodeTimeout(configurationData, buffer);
                break;
            case 3010:
                respuesta = decodeLimit(configurationData, buffer);
                break;

            case 4011:
                respuesta = decodeResponse4011(configurationData, buffer);
                break;
            case 4012:
                respuesta = decodeAccount(configurationData, buffer);
                break;
            case 4013:
                respuesta = decodeSignature(configurationData, buffer);
                break;
        }
        return respuesta;
    }

    /**
     * Reached for message code 101. Versions 14, 15, 16 and 171 each have their own decoder, the
     * 184–191 group shares PupDefaultDecoder and 202 uses PupMessageParser; decodeStatus,
     * decodeCard, decodeTotals, decodeOperation, decodeResponse200 and decodeNotice route the same
     * way.
     */
    private static String decodeAck(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeAck(buffer);
            case 15:
                return Pup15Decoder.decodeAck(buffer);
            case 16:
                return Pup16Decoder.decodeAck(buffer);
            case 171:
                return Pup171Decoder.decodeAck(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
                return PupDefaultDecoder.decodeAck(buffer);
            case 202:
                return PupMessageParser.decodeAck(buffer);
            default:
                // Any other version, 188 and 189 included, ends here. Every router throws the same
                // text and code, so the stack trace, not the message, shows which message type
                // failed.
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 100, with the same version routing as decodeAck.
     */
    private static String decodeStatus(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeStatus(buffer);
            case 15:
                return Pup15Decoder.decodeStatus(buffer);
            case 16:
                return Pup16Decoder.decodeStatus(buffer);
            case 171:
                return Pup171Decoder.decodeStatus(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
                return PupDefaultDecoder.decodeStatus(buffer);
            case 202:
                return PupMessageParser.decodeStatus(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 102, with the same version routing as decodeAck.
     */
    private static String decodeCard(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeCard(buffer);
            case 15:
                return Pup15Decoder.decodeCard(buffer);
            case 16:
                return Pup16Decoder.decodeCard(buffer);
            case 171:
                return Pup171Decoder.decodeCard(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
                return PupDefaultDecoder.decodeCard(buffer);
            case 202:
                return PupMessageParser.decodeCard(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 10, sent on the wire as "0010"; routed like decodeAck.
     */
    private static String decodeTotals(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeTotals(buffer);
            case 15:
                return Pup15Decoder.decodeTotals(buffer);
            case 16:
                return Pup16Decoder.decodeTotals(buffer);
            case 171:
                return Pup171Decoder.decodeTotals(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
                return PupDefaultDecoder.decodeTotals(buffer);
            case 202:
                return PupMessageParser.decodeTotals(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 40. Unlike decodeAck, version 202 joins the PupDefaultDecoder group
     * here instead of going to PupMessageParser.
     */
    private static String decodeReceipt(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeReceipt(buffer);
            case 15:
                return Pup15Decoder.decodeReceipt(buffer);
            case 16:
                return Pup16Decoder.decodeReceipt(buffer);
            case 171:
                return Pup171Decoder.decodeReceipt(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeReceipt(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 60. Only two decoders are possible and the version is never
     * validated: 202 goes to PupMessageParser and every other value, including ones other routers
     * reject such as 188, goes to FieldLayout, so no 1020 error is raised here.
     */
    private static String decodeToken(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        if (configurationData.getPupVersion() == 202) {
            return PupMessageParser.decodeToken(buffer);
        } else {
            return FieldLayout.decodeToken(buffer);
        }
    }

    /**
     * Reached for message code 300, with the same version routing as decodeAck.
     */
    private static String decodeOperation(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeOperation(buffer);
            case 15:
                return Pup15Decoder.decodeOperation(buffer);
            case 16:
                return Pup16Decoder.decodeOperation(buffer);
            case 171:
                return Pup171Decoder.decodeOperation(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
                return PupDefaultDecoder.decodeOperation(buffer);
            case 202:
                return PupMessageParser.decodeOperation(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 200, with the same version routing as decodeAck.
     */
    private static String decodeResponse200(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeResponse200(buffer);
            case 15:
                return Pup15Decoder.decodeResponse200(buffer);
            case 16:
                return Pup16Decoder.decodeResponse200(buffer);
            case 171:
                return Pup171Decoder.decodeResponse200(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
                return PupDefaultDecoder.decodeResponse200(buffer);
            case 202:
                return PupMessageParser.decodeResponse200(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 320. Only the 184–191 group and 202 are accepted: 184 alone uses
     * PupDefaultDecoder, 185, 186, 187, 190 and 191 use PupLegacyDecoder, and 14, 15, 16 and 171
     * throw with 1020. decodeTerminal splits versions the same way.
     */
    private static String decodeBalance(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 184:
                return PupDefaultDecoder.decodeBalance(buffer);
            case 185:
            case 186:
            case 187:
            case 191:
            case 190:
                return PupLegacyDecoder.decodeBalance(buffer);
            case 202:
                return PupMessageParser.decodeBalance(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 1010. Version 171 has its own branch and 202 shares
     * PupDefaultDecoder with the 184–191 group; decodeDate and decodeClosure use this same
     * routing.
     */
    private static String decodeAmount(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeAmount(buffer);
            case 15:
                return Pup15Decoder.decodeAmount(buffer);
            case 16:
                return Pup16Decoder.decodeAmount(buffer);
            case 171:
                return Pup171Decoder.decodeAmount(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeAmount(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 1011, with the same version routing as decodeAmount.
     */
    private static String decodeDate(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeDate(buffer);
            case 15:
                return Pup15Decoder.decodeDate(buffer);
            case 16:
                return Pup16Decoder.decodeDate(buffer);
            case 171:
                return Pup171Decoder.decodeDate(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeDate(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 2010, with the same version routing as decodeAck, so 202 uses
     * PupMessageParser here.
     */
    private static String decodeNotice(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeNotice(buffer);
            case 15:
                return Pup15Decoder.decodeNotice(buffer);
            case 16:
                return Pup16Decoder.decodeNotice(buffer);
            case 171:
                return Pup171Decoder.decodeNotice(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
                return PupDefaultDecoder.decodeNotice(buffer);
            case 202:
                return PupMessageParser.decodeNotice(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 2012. There is no 171 branch, so version 171 throws here although
     * decodeAck accepts it; 202 goes to PupMessageParser. Listing 202 before the default group
     * changes nothing, since cases match by value.
     */
    private static String decodeMerchant(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeMerchant(buffer);
            case 15:
                return Pup15Decoder.decodeMerchant(buffer);
            case 16:
                return Pup16Decoder.decodeMerchant(buffer);
            case 202:
                return PupMessageParser.decodeMerchant(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
                return PupDefaultDecoder.decodeMerchant(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 400, with the same split as decodeBalance written as an if chain.
     * getPupVersion is called once per comparison, so a version that matches nothing triggers
     * seven calls before the exception.
     */
    private static String decodeTerminal(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        if (configurationData.getPupVersion() == 184) {
            return PupDefaultDecoder.decodeTerminal(buffer);
        } else if (configurationData.getPupVersion() == 185 || configurationData.getPupVersion() == 186 || configurationData.getPupVersion() == 187 || configurationData.getPupVersion() == 190 || configurationData.getPupVersion() == 191) {
            return PupLegacyDecoder.decodeTerminal(buffer);
        } else if (configurationData.getPupVersion() == 202) {
            return PupMessageParser.decodeTerminal(buffer);
        } else {
            throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 2013. There is no 171 branch, and 202 joins the PupDefaultDecoder
     * group; decodeCurrency, decodeLimit, decodeResponse4011, decodeSignature and decodeAccount
     * follow this same routing.
     */
    private static String decodeTimeout(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeTimeout(buffer);
            case 15:
                return Pup15Decoder.decodeTimeout(buffer);
            case 16:
                return Pup16Decoder.decodeTimeout(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeTimeout(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 2011, with the same version routing as decodeTimeout.
     */
    private static String decodeCurrency(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeCurrency(buffer);
            case 15:
                return Pup15Decoder.decodeCurrency(buffer);
            case 16:
                return Pup16Decoder.decodeCurrency(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeCurrency(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 1012, with the same version routing as decodeAmount, including the
     * 171 branch.
     */
    private static String decodeClosure(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeClosure(buffer);
            case 15:
                return Pup15Decoder.decodeClosure(buffer);
            case 16:
                return Pup16Decoder.decodeClosure(buffer);
            case 171:
                return Pup171Decoder.decodeClosure(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeClosure(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 1014. Only the 184–191 group and 202 are accepted, all sent to
     * PupDefaultDecoder; 14, 15, 16 and 171 throw with 1020. decodeError routes identically.
     */
    private static String decodeCancel(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeCancel(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 1013, with the same version routing as decodeCancel.
     */
    private static String decodeError(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeError(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 3010, with the same version routing as decodeTimeout.
     */
    private static String decodeLimit(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeLimit(buffer);
            case 15:
                return Pup15Decoder.decodeLimit(buffer);
            case 16:
                return Pup16Decoder.decodeLimit(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeLimit(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 4011, with the same version routing as decodeTimeout.
     */
    private static String decodeResponse4011(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeResponse4011(buffer);
            case 15:
                return Pup15Decoder.decodeResponse4011(buffer);
            case 16:
                return Pup16Decoder.decodeResponse4011(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeResponse4011(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 4013, with the same version routing as decodeTimeout.
     */
    private static String decodeSignature(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeSignature(buffer);
            case 15:
                return Pup15Decoder.decodeSignature(buffer);
            case 16:
                return Pup16Decoder.decodeSignature(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeSignature(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Reached for message code 4012, with the same version routing as decodeTimeout.
     */
    private static String decodeAccount(RedCLSConfigurationPinPadData configurationData, byte[] buffer) throws RedCLSProcesoErroneoException {
        switch (configurationData.getPupVersion()) {
            case 14:
                return FieldLayout.decodeAccount(buffer);
            case 15:
                return Pup15Decoder.decodeAccount(buffer);
            case 16:
                return Pup16Decoder.decodeAccount(buffer);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
            case 191:
            case 202:
                return PupDefaultDecoder.decodeAccount(buffer);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }


}
