package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.AFTData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import j$.util.Objects;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import static es.lorlavan.paysys.PUP.RedCLSPupGenerationManager.MSGSWithoutHeaders;
import static es.lorlavan.paysys.PUP.RedCLSPupUtils.completarCerosIzquierda;
import static es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta;
import static es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils.hexToString;

public class RedCLSPinPadManager {

    private final String logTag = this.getClass().getName();
    /**
     * This single list is cleared and refilled before every pinpad exchange, so calls on one
     * instance must not overlap.
     */
    private ArrayList<Integer> listaMensajesEsperados = new ArrayList<>();
    private final RedCLSPinPadInterface pinPadInterface;
    private final RedCLSConnectionPinPad connectionPinPad; // Para manejar la conexión PinPad
    private String arc;
    private RedCLSDccSelectionData dccSelection;
    private RedCLSiTPVPCGeneration iTPVPCGeneration;
    private RedCLSiTPVPCConection ConexionTPVPC;
    private int operationNumber;
    private String pendingMessage;
    private String rtsId;
    private String orderNumber;
    private String status;
    private String result;
    int pinPadState;
    private String initMessage;
    int lastErrorCode;

    /**
     * Returns -1 when the text is null, has no "id" tag, or the value is not an integer.
     */
    private static int parsearIdMensaje(String respuestaPeticioniTpvpc) {
        try {
            if (respuestaPeticioniTpvpc == null || !respuestaPeticioniTpvpc.contains("id") || parserCampoRespuesta(respuestaPeticioniTpvpc, "id") == null)
                return -1;

            return Integer.parseInt(Objects.requireNonNull(parserCampoRespuesta(respuestaPeticioniTpvpc, "id")));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private int enviarPeticionOffline(String umlOffLine, String fileName, String OperacionXML, File fichOFisic, RedCLSTerminalData terminalData, String metodoiTPVPC, String etiqueta, String xml, String jsesioniTPVPC, String operationId, File offlineOperationsFile, boolean offline) {
        // Crear un mapa con todos los valores JSON
        Map<String, String> mapJsonPeticion = new LinkedHashMap<>();
        mapJsonPeticion.put("fileName", fileName);
        mapJsonPeticion.put("fileContent", OperacionXML);

        // The timestamp is computed once because the same string goes into both the JSON and the
        // hashed input. The receiver can only check the signature if the two match.
        String timestamp = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(new Date());
        mapJsonPeticion.put("timestamp", timestamp);

        String firma = "";

        try {
            // The signature is SHA-256 over fileName, file content, timestamp and merchant key,
            // concatenated in that order. If hashing fails, the request is still built and sent
            // with the initial value of firma.
            firma = CifradoUtil.sha256(fileName + OperacionXML + timestamp + terminalData.getMerchantKey());
            Logger.writeToFile("Firma calculada: " + firma);
        } catch (Exception e) {
            Log.e("Cannot calculate sign", "sha256 no calculated");
            Logger.writeToFile("Error al calcular la firma: " + e.getMessage());
        }
        mapJsonPeticion.put("firma", firma);
        JSONObject jsonPeticion = new JSONObject(mapJsonPeticion);
        Logger.writeToFile("Petición JSON creada: " + jsonPeticion);

        // The send runs on its own thread, and its only way back to the caller is lastErrorCode.
        // The HTTP path stores the code from sendJson. The iTPVPC path stores 3 when the reply
        // text contains "Autorizada" and 4 otherwise.
        new Thread(() -> {
            if (offline) {
                String jsonString = jsonPeticion.toString();
                Logger.writeToFile("petition offline: " + jsonString);
                lastErrorCode = RedCLSHttpPetition.sendJson(pinPadInterface.getContext(), umlOffLine, jsonString);
                Logger.writeToFile("Respuesta de sendJson: " + lastErrorCode);
            } else {
                try {
                    Logger.writeToFile("Enviando petición iTPVPC con método: " + metodoiTPVPC + ", campo: " + etiqueta + ", mensaje: " + xml);
                    String respuestaEnviarOffline = ConexionTPVPC.peticioniTPVPC(metodoiTPVPC, etiqueta, xml, jsesioniTPVPC, false);
                    Logger.writeToFile("Respuesta envio op offline: " + respuestaEnviarOffline);
                    if (respuestaEnviarOffline.contains("Autorizada")) {
                        lastErrorCode = 3;
                    } else {
                        Logger.writeToFile("Operacion offline no procesada online");
                        lastErrorCode = 4;
                    }
                } catch (RedCLSProcesoErroneoException e) {
                    Logger.writeToFile("Error en peticioniTPVPC: " + e.getMessage());
                    throw new RuntimeException(e);
                }
            }
        }).start();

        // Waits until the worker thread changes lastErrorCode from -99, so the caller must set it
        // to -99 before calling. If it holds any other value, the loop ends at once and that
        // earlier value drives the file handling below.
        while (lastErrorCode == -99) {
            // Esperando respuesta
        }

        // Outcome rules: 3 removes only this operation's entry from the offline operations file, 0
        // deletes the whole offline file, and 1 leaves everything in place. Any other code,
        // including 4 from the iTPVPC path, moves the file to the error directory.
        if (lastErrorCode == 3) {
            Logger.writeToFile("Operación autorizada, eliminando operación del archivo offline");
            TpvLibUtils.deleteOperationFromOfflineFile(offlineOperationsFile, operationId);
        } else if (lastErrorCode == 0) {
            Logger.writeToFile("Operación no autorizada, eliminando archivo offline");
            TpvLibUtils.deleteOfflineFile(fichOFisic, fileName);
        } else if (lastErrorCode != 1) {
            // Error: no se ha podido enviar el fichero, se mueve al directorio de error
            Logger.writeToFile("Operación con error, moviendo archivo al directorio de errores");
            TpvLibUtils.moveFileToErrorDirectory(pinPadInterface.getContext(), fichOFisic, fileName);
        }

        return lastErrorCode;
    }

    /**
     * Builds one fixed-layout offline line. It also updates preferences: a new OO, the running
     * offline total (increased by dblImporte), the counter read through saveOic and the new RTS
     * identifier.
     */
    private String devuelveLineaOffline(double dblImporte, String tamanyoMsg, int operatorNumber)
    {
        StringBuilder operacionLinuxXML = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat formatoOnaOO = new SimpleDateFormat("MMddHHmms", Locale.getDefault());
        LTPreferences pref = LTPreferences.getInstance(pinPadInterface.getContext());

        // A "|" separator is prepended only when operatorNumber is below the stored Ono value.
        if (operatorNumber < pref.getOno())
        {
            operacionLinuxXML.append("|");
        }
        // Forces '.' as the decimal separator whatever the locale. For example, 12.5 is written as
        // "12.50" before padding to 13 characters.
        DecimalFormat formatoDecimal = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        dfs.setDecimalSeparator('.');
        formatoDecimal.setDecimalFormatSymbols(dfs);
        // Generamos el OO para las operaciones offline
        Date ahora = new Date();
        String fechaHoraActual = formatoOnaOO.format(ahora).substring(0, 9); //[9] MMddHHmms
        // generar nuevo OO para cada operacion offline
        pref.saveOO("2" + fechaHoraActual);
        // importe total operaciones offline
        pref.saveOtia(pref.getOtia() + dblImporte);
        // generar nuevo IdentificadorRTS por cada linea offline
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String fecha = sdf1.format(new Date());
        // Drops the first two digits of the 14-character yyyyMMddHHmmss value, leaving 12
        // characters.
        String milis = fecha.substring(2);
        // initMessage must be at least 19 characters long. This takes the four characters at
        // offsets 15 to 18.
        String lpaPol = initMessage.substring(15, 19);
        // Left-pads the counter to two characters, so 7 becomes "07". Values of three or more
        // digits are not cut.
        String ios = String.format("%2s", pref.saveOic()).replace(' ', '0');
        // RTS identifier: prefix from preferences, then the 12-character timestamp, the four
        // characters from initMessage and the two-digit counter.
        String idRTS = pref.getCiersIdRTS() + milis + lpaPol + ios;
        pref.saveOrts(idRTS);
        operacionLinuxXML.append(completarCerosIzquierda(formatoDecimal.format(dblImporte), 13));
        operacionLinuxXML.append(sdf.format(ahora));
        // Reuses fechaHoraActual so the OO written in the line equals the one saved above.
        operacionLinuxXML.append("2" + fechaHoraActual);
        operacionLinuxXML.append(pref.getONA());
        operacionLinuxXML.append(idRTS);
        // Six spaces come between the RTS identifier and the message size.
        operacionLinuxXML.append("      ");
        operacionLinuxXML.append(tamanyoMsg);
        Logger.writeToFile("Añadida linea offline: " + operacionLinuxXML.toString());

        return operacionLinuxXML.toString();
    }

    private String procesoTitularMoneda(int accion, byte[] msg004, RedCLSOperativeWithCardData operativeWithCardData, String posEntryModel, AFTData cartaCobroRapidoData) throws RedCLSProcesoErroneoException {
        String msgSinCabeceras = RedCLSPupUtils.recuperaMsgSinCabeceras(msg004);
        String respuestaiTPVPC0100moneda = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(accion, msgSinCabeceras, operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, posEntryModel, dccSelection, cartaCobroRapidoData), iTPVPCGeneration.getIdSesion());
        ManagerLog.debug(logTag, "respuestaiTPVPC0100moneda:" + respuestaiTPVPC0100moneda);
        // These fields are overwritten on every call and keep null when the tag is missing.
        rtsId = parserCampoRespuesta(respuestaiTPVPC0100moneda, "IdentificadorRTS");
        orderNumber = parserCampoRespuesta(respuestaiTPVPC0100moneda, "Pedido");
        status = parserCampoRespuesta(respuestaiTPVPC0100moneda, "estado");
        result = parserCampoRespuesta(respuestaiTPVPC0100moneda, "resultado");

        String accionIniTitMon = parserCampoRespuesta(respuestaiTPVPC0100moneda, "Accion");
        String envRespPinPadIniTitMon = parserCampoRespuesta(respuestaiTPVPC0100moneda, "EnvRespPinPad");

        // Accion is accepted as "05" or "5", since it may arrive with or without the leading zero.
        if (accionIniTitMon != null && (accionIniTitMon.equals("05") || accionIniTitMon.equals("5")) && envRespPinPadIniTitMon != null && envRespPinPadIniTitMon.equals("true")) {
            arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "MsgPinPad"));
            return processPinPadSignature(processDccResponse(respuestaiTPVPC0100moneda, operativeWithCardData, true), operativeWithCardData);
        }

        if (accionIniTitMon != null && accionIniTitMon.equals("16") && envRespPinPadIniTitMon != null && envRespPinPadIniTitMon.equals("true")) {
            return continueWithPinPadMessage(respuestaiTPVPC0100moneda, operativeWithCardData);
        }

        // Accion 24 is handled whether or not EnvRespPinPad is set. Unrecognised actions return
        // the server response as it is.
        if (accionIniTitMon != null && accionIniTitMon.equals("24")) {
            return processPinPadOperation(respuestaiTPVPC0100moneda, operativeWithCardData, cartaCobroRapidoData);
        }

        return respuestaiTPVPC0100moneda;
    }

    private String processPinPadSignature(String response, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {

        String start0030= "0030";
        String MSG1014;
        String accionPinPadEspSirBoxNet = parserCampoRespuesta(response, "Accion");
        String msgPinPadEspSirBoxNet = parserCampoRespuesta(response, "MsgPinPad");

        // MsgPinPad may carry the 0030 prefix either as plain text or hex-encoded, and both forms
        // enter the signature branch.
        if (accionPinPadEspSirBoxNet != null && accionPinPadEspSirBoxNet.equals(10) || (msgPinPadEspSirBoxNet != null && (msgPinPadEspSirBoxNet.length() > 4 && msgPinPadEspSirBoxNet.substring(0, 4).equals(start0030) || msgPinPadEspSirBoxNet.length() > 9 && msgPinPadEspSirBoxNet.substring(0, 8).equals("30303330")))) {
            byte[] msgPin = MSGSWithoutHeaders(connectionPinPad.getConfigurationPinPad(), hexToString(msgPinPadEspSirBoxNet));
            listaMensajesEsperados.clear();
            listaMensajesEsperados.add(40);
            byte[] resp = sendMsgWithExpectedResponse(msgPin, listaMensajesEsperados);
            MSG1014 = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), resp);
            String longitudFirma = parserCampoRespuesta(MSG1014, "longitudFirma");

            //Se extrae el bloque del pinpad de la respuesta
            int idxStartPinPad = response.indexOf("<PinPad>");
            int idxEndPinPad = response.indexOf("</PinPad>") + "</PinPad>".length();
            String xmlPinPad = response.substring(idxStartPinPad, idxEndPinPad);

            // Only a numeric, non-zero length counts as a completed signature. Null, empty or
            // "0000" is handled as cancelled, and non-numeric text throws NumberFormatException.
            if (longitudFirma != null && !longitudFirma.equalsIgnoreCase("") && !longitudFirma.equals("0000") && Integer.parseInt(longitudFirma) != 0) {
                //Firma realizada y vemos si sigue el flujo
                String identificadorRts = parserCampoRespuesta(xmlPinPad, "IdentificadorRTS");
                String datosAdicionales = parserCampoRespuesta(response, "DatosAdicionales");
                String msgSinCabecera1014 = RedCLSPupUtils.recuperaMsgSinCabeceras(resp);
                String respuestaRTS = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0101_0040(msgSinCabecera1014, identificadorRts, operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, datosAdicionales, 0x0A), iTPVPCGeneration.getIdSesion());

                //Guardamos el principio y el fin del PinPad dentro de la respuesta RTS para introducir la info de signature response
                int indexStartPinPadWSTS = respuestaRTS.indexOf("</PinPad>")+"</PinPad>".length();
                String tramoStart = respuestaRTS.substring(0,indexStartPinPadWSTS);
                String tramoEnd = respuestaRTS.substring(indexStartPinPadWSTS);
                //Incluimos tras el PinPad el field con la confirmación de la firma
                respuestaRTS = tramoStart +"<FirmaPinpadRealizada>true</FirmaPinpadRealizada>" +tramoEnd;

                if (pendingMessage != null) {
                    byte[] msg1100  = MSGSWithoutHeaders(connectionPinPad.getConfigurationPinPad(), hexToString(pendingMessage));
                    sendPinPadMessage(respuestaRTS, msg1100, operativeWithCardData);
                }
                response = respuestaRTS;
            } else { // Firma cancelada
                // The pending message goes out with the response before FirmaPinpadCancelada is
                // appended. In the completed branch, it goes out with the already updated reply.
                if (pendingMessage != null) {
                    byte[] msg1100  = MSGSWithoutHeaders(connectionPinPad.getConfigurationPinPad(), hexToString(pendingMessage));
                    sendPinPadMessage(response, msg1100, operativeWithCardData);
                }

                // Obtenemos las partes de la respuesta antes y después del PinPad
                String tramoStart = response.substring(0, idxEndPinPad);
                tramoStart += "<FirmaPinpadCancelada>true</FirmaPinpadCancelada>";
                String tramoEnd = response.substring(idxEndPinPad);
                // Reconstruimos la respuesta con el tag añadido justo después del PinPad
                response = tramoStart + tramoEnd;
            }
        }
        // Runs on every path, including when no signature message was recognised, so the
        // per-operation state is cleared either way.
        resetOperationState();
        return response;
    }

    private String processPinPadOperation(String respuestaServ, RedCLSOperativeWithCardData operativeWithCardData, AFTData cartaCobroRapidoData) throws RedCLSProcesoErroneoException {
        String descService;

        String mensajeRespuesta = RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(parserCampoRespuesta(respuestaServ, "MsgPinPad")));
        // Keeps everything from offset 18 to the end. The comparisons further down only match when
        // this tail is exactly two characters, such as "00", "01" or "02".
        String preguntaE = mensajeRespuesta.substring(0x12); // Se obtiene el 00 del texto (El 18 hace referencia a la posicion dentro del texto que encontraremos el 00)
        byte[] msg1004 = RedCLSPupGenerationManager.MSG1004(connectionPinPad.getConfigurationPinPad(), mensajeRespuesta);
        listaMensajesEsperados.clear();
        listaMensajesEsperados.add(1014);
        byte[] resp = sendMsgWithExpectedResponse(msg1004, listaMensajesEsperados);
        String resp1014 = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), resp);
        // A missing indicadorproceso fails in requireNonNull. 0 continues, 1, 2 and 9 abort with
        // code 1009, and any other value returns the server response unchanged without contacting
        // the server again.
        int indicadorProceso = Integer.parseInt(Objects.requireNonNull(parserCampoRespuesta(resp1014, "indicadorproceso")));
        switch (indicadorProceso) {
            // Todo ha ido bien
            case 0:
                break;
            case 1:
                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
            case 2:
                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
            case 9:
                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
            default:
                return respuestaServ;
        }
        descService = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(24, RedCLSPupUtils.recuperaMsgSinCabeceras(resp), operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, "", cartaCobroRapidoData), iTPVPCGeneration.getIdSesion());
        String accion = parserCampoRespuesta(descService, "Accion");
        // A missing Accion also lands in the else branch and raises error 1021, the same as "99".
        if (accion != null && !accion.equalsIgnoreCase("99")) {
            // With "00", the 0110 is sent without waiting for any reply, and signature handling
            // follows. Every other code waits for an ACK (100, 0x64) first.
            if (preguntaE.equalsIgnoreCase("00")) {
                descService = buildFollowUpRequest(descService, 0x18, operativeWithCardData, cartaCobroRapidoData);
                String envRespPinPad = parserCampoRespuesta(descService, "EnvRespPinPad");
                if (envRespPinPad != null && envRespPinPad.equals("true")) {
                    // Se envía un 0110 al PinPad
                    byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(), hexToString(Objects.requireNonNull(parserCampoRespuesta(descService, "MsgPinPad"))));
                    connectionPinPad.sendMessage(msg0110);
                    descService = processPinPadSignature(descService, operativeWithCardData);
                }
                return descService;
            }

            // Se envía el 0110 y se espera el ACK
            byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(), hexToString(Objects.requireNonNull(parserCampoRespuesta(descService, "MsgPinPad"))));
            listaMensajesEsperados.clear();
            listaMensajesEsperados.add(100);
            resp = sendMsgWithExpectedResponse(msg0110, listaMensajesEsperados);
            String MSG1014 = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), resp);
            int idResp = parsearIdMensaje(MSG1014);

            // Aquí la respuesta solo puede ser ACK
            if (idResp != 0x64) {
                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
            }

            int estadoConfirmacionCambioOtiene = 0;

            // El estado solo se lee en estas versiones del protocolo PUP
            if (connectionPinPad.getConfigurationPinPad().getPupVersion() == 184
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 185
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 186
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 187
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 190
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 191
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 202) {
                estadoConfirmacionCambioOtiene = Integer.parseInt(Objects.requireNonNull(parserCampoRespuesta(MSG1014, "estado")));
            }

            if (estadoConfirmacionCambioOtiene == 2) {
                throw new RedCLSProcesoErroneoException("0100 - Operación cancelada", 1005);
            } else {
                respuestaServ = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(resp), operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, null, cartaCobroRapidoData), iTPVPCGeneration.getIdSesion());

                String accionSelector = parserCampoRespuesta(respuestaServ, "Accion");
                int accionSelectorInt = Integer.parseInt(accionSelector);
                // Accion 7 completes the card operation whatever the two-character code was.
                if (accionSelectorInt == 0x07) {
                    return completeCardOperation(respuestaServ, accionSelectorInt, resp, operativeWithCardData, cartaCobroRapidoData);
                }

                // Codes other than "01" and "02", and an "01" with an empty or non-numeric Accion,
                // fall through and return the latest server response.
                if (preguntaE.equalsIgnoreCase("01")) {
                    if (((accionSelector != null) && (!accionSelector.equals("")) && (RedCLSiTPVPCUtils.isNumeric(accionSelector)))) {
                        if (accionSelectorInt == 0x05) {
                            return processRtsResponse(respuestaServ, operativeWithCardData);
                        }
                        return continueWithPinPadMessage(respuestaServ, operativeWithCardData);
                    }
                } else if (preguntaE.equalsIgnoreCase("02")) {
                    if (accionSelectorInt == 0x06) {
                        String processedResponse = processCurrencySelection(respuestaServ, MSG1014, resp, operativeWithCardData, cartaCobroRapidoData);
                        return processedResponse;
                    }
                    return processRtsResponse(respuestaServ, operativeWithCardData);
                }
            }
        } else {
            throw RedCLSErrorCodes.getExceptionFromCode(1021, "La respuesta del servidor contiene un error");
        }
        return respuestaServ;
    }

    /**
     * Sends 0050 and waits for message 60. The 60 body without headers is always forwarded. Its
     * hex form is added only when accion is not 0x18.
     */
    private String buildFollowUpRequest(String respuestaServ, Integer accion, RedCLSOperativeWithCardData operativeWithCardData, AFTData cartaCobroRapidoData) throws RedCLSProcesoErroneoException {
        String textoDelPinPad = parserCampoRespuesta(respuestaServ, "MsgPinPad");
        String msgPinPad = RedCLSiTPVPCUtils.hexToString(textoDelPinPad);

        byte[] msgPupConfiguracion = RedCLSPupGenerationManager.MSG0050(connectionPinPad.getConfigurationPinPad(), msgPinPad);
        listaMensajesEsperados.clear();
        listaMensajesEsperados.add(60);

        byte[] resp = sendMsgWithExpectedResponse(msgPupConfiguracion, listaMensajesEsperados);

        String resp1060 = RedCLSPupUtils.recuperaMsgSinCabeceras(resp);
        String msg60Hex = RedCLSiTPVPCUtils.asciiToHex(resp1060);

        String msgOperacion;

        switch (accion) {
            case 0x18:
                msgOperacion = null;
                break;
            default:
                msgOperacion = msg60Hex;
        }

        return requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(accion, RedCLSPupUtils.recuperaMsgSinCabeceras(resp), operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, msgOperacion, cartaCobroRapidoData), iTPVPCGeneration.getIdSesion());
    }

    private String requestOperation(String metodoiTPVPC, String etiqueta, String xml, String jSesionTrataOperacion) throws RedCLSProcesoErroneoException {
        // Every request made through here passes true as the last flag.
        return sendPeticioniTPVPC(metodoiTPVPC, etiqueta, xml, jSesionTrataOperacion, true);
    }

    private String selectDccCurrency(String respuestaTrataOperacion, boolean enviarPeticionInicial) throws RedCLSProcesoErroneoException {
        // A new selection object replaces the previous one, and later iTPVPC messages read this
        // field.
        dccSelection = new RedCLSDccSelectionData();
        dccSelection.setOriginalAmount(parserCampoRespuesta(respuestaTrataOperacion, "ImporteOriginal"));
        // The fallback depends on whether the tag name appears anywhere in the raw text, not on
        // the parsed value.
        if (!respuestaTrataOperacion.contains("ImporteOriginal"))
            dccSelection.setOriginalAmount(parserCampoRespuesta(respuestaTrataOperacion, "Importe"));

        dccSelection.setOriginalCurrency(parserCampoRespuesta(respuestaTrataOperacion, "MonedaOriginal"));
        if (!respuestaTrataOperacion.contains("MonedaOriginal"))
            dccSelection.setOriginalCurrency(parserCampoRespuesta(respuestaTrataOperacion, "Moneda"));

        // When the tag is absent, PorcentajeECB defaults to false.
        if (!respuestaTrataOperacion.contains("PorcentajeECB")) {
            dccSelection.setPorcentajeECB(false);
        } else {
            dccSelection.setPorcentajeECB(Boolean.parseBoolean(parserCampoRespuesta(respuestaTrataOperacion, "PorcentajeECB")));
        }
        if (respuestaTrataOperacion.contains("FechaValidezCambio"))
            dccSelection.setFechaValidezCambio(parserCampoRespuesta(respuestaTrataOperacion, "FechaValidezCambio"));
        dccSelection.setCurrencyChangeAmount(parserCampoRespuesta(respuestaTrataOperacion, "ImporteDivisa"));
        dccSelection.setImporteEnDivisa(parserCampoRespuesta(respuestaTrataOperacion, "ImporteDivisa"));
        dccSelection.setCurrencyChangeCode(parserCampoRespuesta(respuestaTrataOperacion, "CodigoDivisa"));
        dccSelection.setCodISODivisa(parserCampoRespuesta(respuestaTrataOperacion, "CodigoDivisa"));
        dccSelection.setCurrencyChangeName(parserCampoRespuesta(respuestaTrataOperacion, "NombreDivisa"));
        dccSelection.setCurrencyChangeSymbol(parserCampoRespuesta(respuestaTrataOperacion, "SimboloDivisa"));
        // El servidor puede enviar la etiqueta con cualquiera de las dos grafías
        String tagPercentageCommission = "PorcentajeComision";
        // If neither spelling is present, the commission percentage is left unset.
        if (!respuestaTrataOperacion.contains(tagPercentageCommission)) {
            tagPercentageCommission = "PocentajeComision";
            if (respuestaTrataOperacion.contains(tagPercentageCommission)) {
                dccSelection.setPercentageCommission(parserCampoRespuesta(respuestaTrataOperacion, tagPercentageCommission));
            }
        } else {
            dccSelection.setPercentageCommission(parserCampoRespuesta(respuestaTrataOperacion, tagPercentageCommission));
        }
        dccSelection.setCurrencyRateWithCommission(parserCampoRespuesta(respuestaTrataOperacion, "TasaDivisaConComision"));
        dccSelection.setCurrencyRateWithOutCommission(parserCampoRespuesta(respuestaTrataOperacion, "TasaDivisaSinComision"));
        dccSelection.setNameEntTermAct(parserCampoRespuesta(respuestaTrataOperacion, "NombreEntTermAct"));
        if (respuestaTrataOperacion.contains("DecTasaDivisa")) {
            dccSelection.setDecTasaConversion(parserCampoRespuesta(respuestaTrataOperacion, "DecTasaDivisa"));
        }
        dccSelection.setBanco(parserCampoRespuesta(respuestaTrataOperacion, "Banco"));
        dccSelection.setDiferencialCambio(parserCampoRespuesta(respuestaTrataOperacion, "DiferencialCambio"));
        dccSelection.setTasaConversion(parserCampoRespuesta(respuestaTrataOperacion, "TasaDivisaSinComision"));
        if (enviarPeticionInicial) {
            String seleccionDivisa = pinPadInterface.seleccionMonedaPagoDCC(dccSelection);
            if (seleccionDivisa == null) {
                throw new RedCLSProcesoErroneoException(this.getClass().getName() + ": No ha seleccionado ninguna moneda, se cancela la operación: ", 1015);
            }

            // The foreign currency code is checked first, so it wins if both codes are equal. Any
            // other selection aborts with 1015.
            if (seleccionDivisa.equals(dccSelection.getCurrencyChangeCode())) {
                return "true";
            } else if (seleccionDivisa.equals(dccSelection.getOriginalCurrency())) {
                return "false";
            }

            throw new RedCLSProcesoErroneoException(this.getClass().getName() + ": El valor de la moneda utilizada no es válido" + seleccionDivisa, 1015);
        }

        // Without the initial request, only dccSelection is filled and an empty string is
        // returned.
        return "";
    }
}
