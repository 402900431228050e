package es.lorlavan.paysys.Operative.Managers;

import android.content.BroadcastReceiver;
import android.content.Context;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConstantes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import j$.util.Objects;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Class to communicate with the PINPAD
 */

public class RedCLSPinPadManager {
    private final RedCLSConnectionPinPad connectionPinPad;
    /**
     * This field holds the result of checkPinPadIdle. cerrarConexiones treats -2 as "not yet
     * known".
     */
    int estadoReposoValue;
    int aclState;
    private String status;
    private String rtsId;
    private String operativeNumber;
    private String resultOperation;
    private String pendingMessage;
    private int operationNumber;
    private int cachedState;
    /**
     * Despite its name, this field holds the offline authorization result code, and 0 means
     * authorized.
     */
    private int retriesNumber;
    private RedCLSTerminalData terminalData;
    private final String logTag = getClass().getName();
    private final RedCLSPinPadInterface iPinPad;
    private RedCLSiTPVPCGeneration iTPVPCGeneration;
    private RedCLSiTPVPCConection connection;
    /**
     * This list is shared by every exchange and is cleared before each one that sets its own
     * expected message ids.
     */
    private ArrayList<Integer> msgsEsperados = new ArrayList<>();
    private RedCLSDccSelectionData dccData;
    private final BroadcastReceiver mReceiver;

    /**
     * This operative process return a iTPVPC message depending on the contact, or contactless indicator in the XML
     *
     * @param sXML   String. XML received from SIS
     * @param object RedCLSOperativeWithCardData.
     * @return String. Processed operation.
     * @throws RedCLSProcesoErroneoException .
     */
    private String operativaConTarjeta_TransaccionEmvContactless(final String sXML,
                                                                 final RedCLSOperativeWithCardData object)
            throws RedCLSProcesoErroneoException {

        final String IDENTIFICADOR_RTS = "IdentificadorRTS";
        final String PEDIDO = "Pedido";
        final String ESTADO = "estado";
        final String RESULTADO = "resultado";
        final String MSG_PINPAD = "MsgPinPad";
        final String REQUIERE_FIRMA = "RequiereFirma";
        final String OPER_CONTACT_LESS = "OperContactLess";
        final String LONGITUD_FIRMA = "longitudFirma";
        final String ID_SESION = "IdSesion";
        final String EXITO_DATOS_PINPAD = "FirmaPinpadRealizada";
        final String CANCELAR_DATOS_PINPAD = "FirmaPinpadCancelada";
        final String FIRMA_CANCELADA = "true";
        final String TRATA_OPERACION_PINPAD = "trataOperacionPinPad";
        final String DATOS_OPER_XML = "datosOperXML";

        final int INCREMENTO_MSG_PINPAD = 12;
        final int NUM_LARGO_MSG_PINPAD = 4;
        final int TAMANYO_MSG_INICIO = 8;
        final int INCREMENTO_TAGS_EMV = 4;

        // These fields are set as a side effect for later steps. The 0040 message below uses
        // rtsId.
        rtsId = RedCLSXmlParser.parserCampoRespuesta2(sXML, IDENTIFICADOR_RTS);
        operativeNumber = RedCLSXmlParser.parserCampoRespuesta(sXML, PEDIDO);
        status = RedCLSXmlParser.parserCampoRespuesta(sXML, ESTADO);
        resultOperation = RedCLSXmlParser.parserCampoRespuesta(sXML, RESULTADO);
        if (sXML.contains(MSG_PINPAD)) {
            // This runs outside the try. A null from the parser throws NullPointerException here
            // instead of error 1008.
            final String mgsPinPadTransaccionEmv0100 = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(sXML, MSG_PINPAD));
            //envio 0110 sin respuesta
            byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(),
                    RedCLSiTPVPCUtils.hexToString(mgsPinPadTransaccionEmv0100));
            try {
                // The operation is already decided, so a failed 0110 is only logged and the XML is
                // still processed and returned.
                connectionPinPad.sendMessage(msg0110);
            } catch (RedCLSProcesoErroneoException ex){
                Log.w("operativaConTarjeta_TransaccionEmvContactless", "Error in sending 0110 in Contactless but the operation is finished - Return the response.");
            }

            // Boolean.parseBoolean gives false for a null or missing tag, so absent flags count as
            // "no signature" and "not contactless".
            boolean signatureRequested = Boolean.parseBoolean(RedCLSXmlParser.parserCampoRespuesta(sXML, REQUIERE_FIRMA));
            boolean operationContactless = Boolean.parseBoolean(RedCLSXmlParser.parserCampoRespuesta(sXML, OPER_CONTACT_LESS));
            String mensajeActual = RedCLSiTPVPCUtils.hexToString(mgsPinPadTransaccionEmv0100);
            try {
                // The length at characters 8 to 11 of the decoded 0100 locates a 4 character
                // result code 12 characters past it. For example, "0030" gives inicio 30, so the
                // code is read from characters 42 to 45. Any bad substring or parse here ends in
                // the catch below as error 1008.
                int inicio = Integer.parseInt(mensajeActual.substring(TAMANYO_MSG_INICIO, TAMANYO_MSG_INICIO + NUM_LARGO_MSG_PINPAD));
                int desde = INCREMENTO_MSG_PINPAD + inicio;
                int hasta = desde + INCREMENTO_TAGS_EMV;
                // The value 2 is the default whenever the 4 characters are not numeric. With the
                // default, a contact operation skips the signature capture.
                int resultadoIso8583 = 2;

                if (RedCLSiTPVPCUtils.isNumeric(mensajeActual.substring(desde, hasta))) {
                    resultadoIso8583 = Integer.parseInt(mensajeActual.substring(desde, hasta));
                }

                // The signature is captured on the pinpad only when it is requested and either the
                // result code is not 2 or the operation is contactless. Every other case goes
                // through processPinPadSignature.
                if (signatureRequested && (resultadoIso8583 != 2 || operationContactless)) {
                    byte[] msg0030 = RedCLSPupGenerationManager.MSG0030(connectionPinPad.getConfigurationPinPad(), null);
                    msgsEsperados.clear();
                    msgsEsperados.add(40);
                    byte[] mensajeFirmaHex = sendMsgWithExpectedResponse(msg0030, msgsEsperados);
                    String mensajeFirmaXml = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), mensajeFirmaHex);
                    String loingitudFirma = RedCLSXmlParser.parserCampoRespuesta(mensajeFirmaXml, LONGITUD_FIRMA);
                    int indiceFinalPinPad = sXML.indexOf("<PinPad>");
                    indiceFinalPinPad = sXML.indexOf("</PinPad>");
                    // A null, "0000" or zero length means no signature was captured. A non-numeric
                    // length throws and surfaces as error 1008.
                    boolean success = loingitudFirma != null && !loingitudFirma.equals("0000") && Integer.parseInt(loingitudFirma) != 0;
                    if (success) {
                        //contactless  no enviaremos la imagen de la firma en caso de que sea cancelada.
                        String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(sXML, "DatosAdicionales");

                        String msgAEnviar = iTPVPCGeneration.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(mensajeFirmaHex), rtsId, object, object.getTipoPago(), operationNumber, datosAdicionales, 10);
                        Log.e("id sesion itpvpcgnrator", iTPVPCGeneration.getIdSesion());
                        Log.e("id sesion xml", RedCLSXmlParser.parserCampoRespuesta(sXML, ID_SESION));
                        String mensaje = requestOperation(TRATA_OPERACION_PINPAD, DATOS_OPER_XML, msgAEnviar, iTPVPCGeneration.getIdSesion());
                        int indiceFinalPinPadDos = mensaje.indexOf("</PinPad>");
                        // The 9 is the length of "</PinPad>", so the success flag is inserted
                        // right after the closing tag of the server response.
                        mensaje = mensaje.substring(0, indiceFinalPinPadDos + 9) + "<" + EXITO_DATOS_PINPAD + ">" + "true" + "</" + EXITO_DATOS_PINPAD + ">" + mensaje.substring(indiceFinalPinPadDos + 9);
                        return mensaje;
                    } else { //en caso de que no se firme
                        // The same 9 character offset places the cancelled flag after "</PinPad>"
                        // in the original XML. No server request is made on this path.
                        indiceFinalPinPad = indiceFinalPinPad + 9;
                        String mensajeFirmaCancelada = sXML.substring(0, indiceFinalPinPad) + "<" + CANCELAR_DATOS_PINPAD + ">" + FIRMA_CANCELADA + "</" + CANCELAR_DATOS_PINPAD + ">" + sXML.substring(indiceFinalPinPad);
                        return mensajeFirmaCancelada;
                    }
                } else {
                    // AllInOneDevice con firma: espera deliberada
                    if (RedCLSConstantes.isAllinOneDevice()) {
                        if (signatureRequested) {
                            try {
                                // All-in-one devices that request a signature wait 10 seconds
                                // first. An interrupt is only printed and the flow continues.
                                Thread.sleep(10000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                   return processPinPadSignature(sXML, object);
                }
            } catch (Exception ex) {
                // Every failure inside the try becomes error 1008, including
                // RedCLSProcesoErroneoException from the signature exchange and the server
                // request, so their original codes are lost.
                throw new RedCLSProcesoErroneoException("RedCLSPinpadManager. Error al continuar el mensaje", 1008);
            }
        }
        // Without MsgPinPad the XML is returned unchanged, but rtsId, operativeNumber, status and
        // resultOperation have still been overwritten above.
        return sXML;
    }

    /**
     * Check if finish the transaction is needed parsing the MSG 0101 result.
     * Otherwise, checks the EMV9F27 tag to know if it's necesary to receive the digital sign and send
     * the corresponding MSG 0111 depending on that.
     *
     * @param sXML           String.
     * @param datosOperacion RedCLSOperativeWithCardData.
     * @param auto_confirm   Boolean. True to expect a 0101 response from the pinpad.
     * @return String. Processed operation.
     * @throws RedCLSProcesoErroneoException .
     */
    private String operativaConTarjeta_TransaccionEmvDccAplicacion(final String sXML,
                                                                   final RedCLSOperativeWithCardData datosOperacion, boolean auto_confirm)
            throws RedCLSProcesoErroneoException {

        final String MSG_0101_ESPERADO = "Se ha recibido un mensaje: "
                + "%s"
                + " donde se espera un 0101";
        final String TITULO_TAG_EMV_9F27 = "TagEMV9F27 con valor de criptograma TC correcto (\"4\").";
        final String ESTADO = "estado";
        final String TIPO_INFORMACION_FIRMA = "tipoinformacion";

        byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(),
                RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(sXML, "MsgPinPad"))));
        // When auto_confirm is false, the shared list keeps whatever ids the previous exchange
        // left in it.
        if (auto_confirm) {
            msgsEsperados.clear();
            msgsEsperados.add(101);
        }
        byte[] mensajeHexTransaccionEmv0101 = sendMsgWithExpectedResponse(msg0110, msgsEsperados);
        String msg0101Xml = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), mensajeHexTransaccionEmv0101);
        // Any reply other than 0101 aborts with error 1009 before the 0111 is sent.
        if (parseRequestId(msg0101Xml) != 101) {
            throw new RedCLSProcesoErroneoException(String.format(MSG_0101_ESPERADO, parseRequestId(msg0101Xml)), 1009);
        }
        Log.i(logTag, "(DCC)Estado 0101:" + RedCLSXmlParser.parserCampoRespuesta(msg0101Xml, ESTADO));

        // This check has three outcomes: null when the tag is absent, true when it equals 4, and
        // false otherwise. Each outcome sends a different 0111 code.
        Boolean isTagEMV9F27EqualTo4 = RedCLSiTPVPCUtils.analizarTagEmv9F27(mensajeHexTransaccionEmv0101);
        if (isTagEMV9F27EqualTo4 == null) {
            //TAG 9F27 null is not in 0101 message, stops transaction.
            byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 0, datosOperacion.getProprietaryData());
            // The 0111 with code 0 is sent before throwing so the pinpad is closed out even though
            // the transaction fails with error 1011.
            connectionPinPad.sendMessage(msg0111);
            throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_TransaccionEmvDccAplicacion):" +
                    " No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.", 1011);

        } else if (isTagEMV9F27EqualTo4) {
            //TAG 9F27 is equal to 4
            Log.i(logTag, TITULO_TAG_EMV_9F27);
            String tipoinformacion = RedCLSXmlParser.parserCampoRespuesta(msg0101Xml, TIPO_INFORMACION_FIRMA);
            // Only an empty tag selects code 1. A null tag falls to the else branch and sends code
            // 2.
            if (tipoinformacion != null && tipoinformacion.equals("")) {
                // Información sobre la firma no proporcionada
                Log.i(logTag, "No se ha encontrado firma digitalizada. Transaccion finalizada.");
                byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 1, datosOperacion.getProprietaryData());

                connectionPinPad.sendMessage(msg0111);
            } else {
                // Si se ha encontrado informacio sobre la firma.
                Log.i(logTag, "Se ha encontrado informacion sobre la firma.");
                byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 2, datosOperacion.getProprietaryData());

                connectionPinPad.sendMessage(msg0111);
            }
        } else {
            //TAG 9F27 is not equal to 4
            Log.i(logTag, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");
            // On denial the pinpad still gets code 0, and the 0101 is forwarded to the server,
            // whose response replaces sXML as the result.
            byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 0, datosOperacion.getProprietaryData());
            connectionPinPad.sendMessage(msg0111);
            String datosOperCIF = RedCLSPupUtils.recuperaMsgSinCabeceras(mensajeHexTransaccionEmv0101);
            String respuestaiTPVPC0101 = requestOperation("trataOperacionPinPad", "datosOperXML",
                    iTPVPCGeneration.MSG_iTPVPC_0101(datosOperCIF,
                            RedCLSXmlParser.parserCampoRespuesta(sXML, "IdentificadorRTS"), datosOperacion,
                            datosOperacion.getTipoPago(), operationNumber),
                    iTPVPCGeneration.getIdSesion());
            ManagerLog.write(logTag, "respuestaiTPVPC0101:" + respuestaiTPVPC0101);
            return respuestaiTPVPC0101;
        }
        // The approved paths return the input XML, so the caller sees no server response for them.
        return sXML;
    }

    /**
     * Method to generate a iTPVPC Message
     *
     * @param messageHex       byte[].
     * @param dataOperationXML RedCLSOperativeWithCardData.
     * @return String. Processed operation.
     * @throws RedCLSProcesoErroneoException .
     */
    private String generateMessageITPVPC(byte[] messageHex, RedCLSOperativeWithCardData dataOperationXML)
            throws RedCLSProcesoErroneoException {
        String messageDataOperCIF = RedCLSPupUtils.recuperaMsgSinCabeceras(messageHex);

        // The headers are stripped first so that only the body of the pinpad reply is wrapped in
        // the iTPVPC message.
        String messagesItpvpc = iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, messageDataOperCIF,
                dataOperationXML, dataOperationXML.getTipoPago(), operationNumber, null, null);

        String response1 = requestOperation("trataOperacionPinPad", "datosOperXML", messagesItpvpc, iTPVPCGeneration.getIdSesion());

        return response1;
    }

    /**
     * Continues the tracking flow without the complete process.
     *
     * @param removeCard RedCLSOperativeWithCardData.
     * @param response   byte[].
     */
    private void releaseCardPinPad(RedCLSOperativeWithCardData removeCard, byte[] response) {
        operativaConTarjeta_TransaccionTrackingContactless(removeCard, response, false);
    }

    /**
     * Sends a 0070 message built from the XML (or the given message when one is pending)
     * and waits for the 0080 response.
     *
     * @param sXML           String.
     * @param msgAturnar     byte[].
     * @param datosOperacion RedCLSOperativeWithCardData.
     */
    private void sendAturadoPinPad(String sXML, byte[] msgAturnar, RedCLSOperativeWithCardData datosOperacion) {

        try {
            // When no message is pending, the argument is ignored and a 0070 is built from
            // MsgPinPad. Otherwise the given message is sent as is.
            if (pendingMessage == null) {
                msgAturnar = RedCLSPupGenerationManager.MSG0070(connectionPinPad.getConfigurationPinPad(),
                        RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser
                                .parserCampoRespuesta(sXML, "MsgPinPad"))));
            }
            msgsEsperados.clear();
            msgsEsperados.add(80);
            byte[] response = sendMsgWithExpectedResponse(msgAturnar, msgsEsperados);
            RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(response));
            // The pending message is cleared only after the 0080 arrives. On error it stays set,
            // so the next call resends it.
            pendingMessage = null;
        } catch (RedCLSProcesoErroneoException e) {
            e.printStackTrace();
        }
    }

    private boolean isDccBin(String sXML) {
        final String BIN = "bin";
        final String CIFRADO = "cifrado";
        final String SUCCESS = "0";
        // Sin cifrado: se atura el PinPad
        if (Integer.parseInt(
                Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(sXML, CIFRADO)))
                == Integer.parseInt(SUCCESS)) {
            try {
                // Request 400 is answered with 0410, and every other request id with 0020. A
                // failed send is only logged and the bin check still runs.
                if (parseRequestId(sXML) == 400) {
                    byte[] mensajeAturar2ClearTableDCC = RedCLSPupGenerationManager.MSG0410(connectionPinPad.getConfigurationPinPad(), 1, "");
                    connectionPinPad.sendMessage(mensajeAturar2ClearTableDCC);
                } else {
                    byte[] mensajeAturarADCC = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
                    connectionPinPad.sendMessage(mensajeAturarADCC);
                }

            } catch (RedCLSProcesoErroneoException e) {
                Log.w(logTag, "Can't put PinPad down");
            }
        }
        final String BIN_PERMITIDO_PRIMERO = "600833";
        final String BIN_PERMITIDO_SEGUNDO = "600841";

        String bin = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(sXML, BIN));
        // Only these two bins return true. A missing bin throws NullPointerException.
        return bin.equals(BIN_PERMITIDO_PRIMERO) || bin.equals(BIN_PERMITIDO_SEGUNDO);
    }

    /**
     * Offline authorization
     *
     * @param sXML String.
     * @return byte[] data response
     * @throws RedCLSProcesoErroneoException .
     */
    private byte[] processOfflineAuthorization(String sXML) throws RedCLSProcesoErroneoException {
        final String ISO_TYPE_AUT_OFFLINE = "1004";
        final String DATA_MARK = "0020";
        final String SIZE_DATA_MARK = "02";

        // The payload is the 1004 type, the 0020 mark, the given text and the size mark "02", in
        // that order.
        String data = ISO_TYPE_AUT_OFFLINE + DATA_MARK + sXML + SIZE_DATA_MARK;

        byte[] autorzacionOffline = RedCLSPupGenerationManager.MSG1004(connectionPinPad.getConfigurationPinPad(), data);
        msgsEsperados.clear();
        msgsEsperados.add(1014);
        // The pinpad must answer with 1014 before the closing 0110 is sent. The 1014 content is
        // not read.
        sendMsgWithExpectedResponse(autorzacionOffline, msgsEsperados);

        byte[] mensajeFinFirma = RedCLSPupGenerationManager.finalizacionMSGSinCabecera("0110002200000001%%@000", false);
        connectionPinPad.sendMessage(mensajeFinFirma);
        msgsEsperados.clear();
        msgsEsperados.add(100);
        msgsEsperados.add(102);
        byte[] menshexUtils = readExpectedMessage(msgsEsperados);
        String mensajemIEd = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), menshexUtils);
        int messageId = parseRequestId(mensajemIEd);
        if (messageId == 100) {
            if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(mensajemIEd, "estado"))) == 0) {
                // For 0100 with estado 0, the result code comes from the offline check, and the
                // pinpad receives a 0101 followed by a 0111 with code 1.
                retriesNumber = TpvLibUtils.isOperationAuthorizedOffline(iPinPad.getContext(), mensajemIEd, cachedState, true);
                byte[] msg0101 = buildPinPadResponse(menshexUtils);
                msgsEsperados.clear();
                msgsEsperados.add(101);
                sendMsgWithExpectedResponse(msg0101, msgsEsperados);
                byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 1, "");
                connectionPinPad.sendMessage(msg0111);
            } else {
                // Code 1005 marks a 0100 whose estado is not 0.
                retriesNumber = 1005;
            }
        } else if (messageId == 102) {
            if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(mensajemIEd, "estado"))) == 0) {
                retriesNumber = TpvLibUtils.isOperationAuthorizedOffline(iPinPad.getContext(), mensajemIEd, cachedState, true);
                // For 0102, success sends the frame ending in 0001 and failure sends the frame
                // ending in 0000 with result code -17.
                byte[] msg0113Success = RedCLSPupGenerationManager.finalizacionMSGSinCabecera("011200160001@000", false);
                connectionPinPad.sendMessage(msg0113Success);
            } else {
                byte[] msg0113Error = RedCLSPupGenerationManager.finalizacionMSGSinCabecera("011200160000@000", false);
                connectionPinPad.sendMessage(msg0113Error);
                retriesNumber = -17;
            }
        }

        // Data is returned only when the result code is 0. Every other code yields null.
        if (retriesNumber == 0) { //OK
            return menshexUtils;
        }
        return null;
    }

    /**
     * Generates and stores the next offline authorization number.
     *
     * @return six digit offline number
     */
    private String generateOfflineNumber() {
        final String N_MAX_ONE_AUTH = "499999";
        final String N_MIN_ONE_AUTH = "1";
        final String correlativo;
        LTPreferences preferences = LTPreferences.getInstance(iPinPad.getContext());
        if (preferences.getONA() != null) {
            int numOne = Integer.parseInt(preferences.getONA()) + 1;
            // Saved numbers count up to 500000 and then wrap to 1. For example, "499999" gives
            // "500000", and "500000" gives "000001".
            int max = numOne <= 500000 ? numOne : 1;
            correlativo = RedCLSPupUtils.completarCerosIzquierda(max + "", 6);
            // The number is saved so the next call increments it instead of drawing a random one.
            preferences.saveONA(correlativo);
            Logger.writeToFile("offline num auto with ONA: " + correlativo);
        } else {
            Random rn = new Random();
            final int NUM_ALEATORIO_OFFLINE = rn.nextInt();
            int numberIfMinusOne = NUM_ALEATORIO_OFFLINE;
            if (NUM_ALEATORIO_OFFLINE < 0) {
                numberIfMinusOne = NUM_ALEATORIO_OFFLINE * -1;
            }

            // The fallback range is 1 to 499999. For example, 1234567 % 499999 is 234569, plus 1
            // gives "234570".
            int maxAlOne = numberIfMinusOne % Integer.parseInt(N_MAX_ONE_AUTH) + Integer.parseInt(N_MIN_ONE_AUTH);

            correlativo = RedCLSPupUtils.completarCerosIzquierda(maxAlOne + "", 6);
            preferences.saveONA(correlativo);
            Log.e("Num aleatorio generado", correlativo);
            Logger.writeToFile("offline num aleatorio generado: " + correlativo);
        }

        return correlativo;
    }

    public static int getNumberOfPendingOfflineOperations(Context context) {
        // Each line in any file under this directory counts as one pending operation.
        final File[] files = RedCLSiTPVPCUtils.getListFiles(context.getExternalFilesDir("mPosOfflineOperations"));
        int numberOfLines = 0;
        for (File file : files) {
            numberOfLines += TpvLibUtils.readFileNumberLines(file);
        }
        return numberOfLines;
    }

    private RedCLSTerminalData getTerminalData() {
        return terminalData;
    }


    private RedCLSOperativeWithCardResponse parseDccResponse(String sXML) {

        final String LIN_LIT_TRANS = "LinLitTrans";
        final String LIN_MARK_UP = "LinMarkUp";
        final String LIN_CAMBIO = "LinCambio";
        final String LIN_LIT_COMISION = "LinLitComision";
        final String LIN_MARCA = "LinMarca";
        final String LIN_LIT_ENTIDAD = "LinLitEntidad";
        final String LIN_LIT_INF_CAMBIO = "LinLitInfCambio";
        final String LIN_LIT_DIVISA = "LinLitDivisa";
        final String DEC_TASA_DIVISA = "DecTasaDivisa";
        final String BANCO = "Banco";
        final String DIFERENCIAL_DE_CAMBIO = "DiferencialCambio";
        final String TASA_DIVISA_SIN_COMISION = "TasaDivisaSinComision";
        final String IMPORTE_DIVISA = "ImporteDivisa";
        final String MONEDA_INTERNACIONAL = "CodigoDivisa";

        dccData.setLiteralLinLitTrans(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_TRANS));
        dccData.setLiteralLinMarkUp(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_MARK_UP));
        dccData.setLiteralLinCambio(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_CAMBIO));
        dccData.setLiteralLinLitComision(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_COMISION));
        dccData.setLiteralLinMarca(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_MARCA));
        dccData.setLiteralLinLitEntidad(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_ENTIDAD));
        dccData.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_INF_CAMBIO));
        dccData.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_DIVISA));
        dccData.setDecTasaConversion(RedCLSXmlParser.parserCampoRespuesta(sXML, DEC_TASA_DIVISA));

        dccData.setBanco(RedCLSXmlParser.parserCampoRespuesta(sXML, BANCO));

        dccData.setDiferencialCambio(RedCLSXmlParser.parserCampoRespuesta(sXML, DIFERENCIAL_DE_CAMBIO));
        dccData.setTasaConversion(RedCLSXmlParser.parserCampoRespuesta(sXML, TASA_DIVISA_SIN_COMISION));
        dccData.setImporteEnDivisa(RedCLSXmlParser.parserCampoRespuesta(sXML, IMPORTE_DIVISA));
        dccData.setCodISODivisa(RedCLSXmlParser.parserCampoRespuesta(sXML, MONEDA_INTERNACIONAL));
        final String DCC_TAG = "RedCLSOperativeWithCardResponse: ";
        // The response is built twice from the same XML, once for the log and once to return.
        // dccData must already exist before this call.
        Logger.writeToFile(DCC_TAG + new RedCLSOperativeWithCardResponse(sXML).toString());
        return new RedCLSOperativeWithCardResponse(sXML);
    }

    private String buildOfflineFileName() {
        int pupVersion = connectionPinPad.getConfigurationPinPad().getPupVersion();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault());
        Date date = new Date();
        // The name is the FUC, the terminal padded to 2, the PUP version padded to 3, and a
        // minute-precision timestamp. For example, terminal 1 and version 24 give "01024" before
        // the 10 digits. Two files in the same minute share a name.
        return terminalData.getFuc()
                + RedCLSPupUtils.completarCerosIzquierda(terminalData.getTerminal(), 2)
                + RedCLSPupUtils.completarCerosIzquierda(String.valueOf(pupVersion), 3)
                + sdf.format(date) + ".txt";
    }

    /**
     * Metodo para cerrar las conexiones
     *
     * @return respuesta con el resultado del cierre
     */
    public RedCLSCloseConnectionPinPadResponse cerrarConexiones() {
        Logger.writeToFile("CerrarConexiones");
        try {
            // If unregistering throws, the idle check never starts and estadoReposoValue keeps its
            // previous value.
            iPinPad.getContext().unregisterReceiver(mReceiver);
            Thread reposoPINPADThread = new Thread(() -> estadoReposoValue = checkPinPadIdle());
            reposoPINPADThread.start();

            try {
                // Joining means checkPinPadIdle has finished before the loop below checks its
                // value.
                reposoPINPADThread.join();
            } catch (InterruptedException e) {
                Log.e("Thread interrupted", e.getMessage());
            }
        } catch (Exception e) {
            Log.e("Exception closing connection", e.getMessage(), e);
            Logger.writeToFile("Exception closing connection");
        }
        // Operative methods dereference iTPVPCGeneration, so it must be set again before the next
        // operation.
        iTPVPCGeneration = null;
        resetOperationState();
        long timeOut = 5000;
        long tiempoInicio = System.currentTimeMillis();
        // The value -2 is waited on for at most 5 seconds by busy polling, and after that the
        // close proceeds with whatever value is set.
        while (estadoReposoValue == -2) {
            long tiempoActual = System.currentTimeMillis();
            if ((tiempoActual - tiempoInicio) > timeOut) {
                Log.e("Timeout", "estadoReposoValue no cambió en el tiempo esperado");
                Logger.writeToFile("estadoReposoValue no cambió en el tiempo esperado");
                break;
            }
        }
        // The connection is closed only when the pinpad reported idle (0). Otherwise aclState
        // keeps its earlier value.
        if (connectionPinPad != null && estadoReposoValue == 0) {
            aclState = connectionPinPad.closeConnection();
        } else {
            Log.e("Connection error", "conectionPinPad es null o estadoReposoValue no es 0");
            Logger.writeToFile("conectionPinPad es null o estadoReposoValue no es 0");
        }
        RedCLSCloseConnectionPinPadResponse response = null;
        // The response is 0 only when both the idle check and the close returned 0, and -1
        // otherwise.
        if ((aclState == 0) && (estadoReposoValue == 0)) {
            response = new RedCLSCloseConnectionPinPadResponse(Integer.toString(0));
        } else {
            response = new RedCLSCloseConnectionPinPadResponse(Integer.toString(-1));
        }
        Log.e("close response", response.toString());
        Logger.writeToFile("cerrarConexiones: " + response);
        return response;
    }

    public void connectWithPinPad() {
        // The pinpad link is opened first. A failure creating the server connection is only
        // logged, and connection keeps its earlier value.
        connectionPinPad.connectWithDevice();
        try {
            connection = new RedCLSiTPVPCConection(ServiceEndpoints.getPrimaryEndpoint().toString(),
                    ServiceEndpoints.getSecondaryEndpoint().toString(), terminalData);
        } catch (RedCLSProcesoErroneoException e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Logger.writeToFile("Exception connecting pinpad: " + sw);
            Log.e(logTag, e.getMsgReturn());
        }
    }
}
