package es.lorlavan.paysys.Operative.Managers;
import android.os.Build;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.AFTData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import j$.util.Objects;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class RedCLSPinPadManager {
    private final String logTag = getClass().getName();
    private final RedCLSPinPadInterface pinPadInterface;
    private final RedCLSConnectionPinPad connectionPinPad;
    private final File storageDirectory;
    int pinPadState;
    private ArrayList<Integer> expectedMessageIds = new ArrayList<>();
    private int retryCount;
    private int operationNumber;
    private String arc;
    private String result;
    private String lastResponse;
    private String initMessage;
    private File offlineFile;
    private boolean canOperateOffline;
    private RedCLSiTPVPCGeneration iTPVPCGeneration;
    private RedCLSiTPVPCConection connection;

    /**
     * Sends MSG2000 and expects 2010. If no stored O3 message exists, or http is set, it builds
     * the init response. Otherwise it sends O3 and expects 3010. Every exception is reported as a
     * 1009 response rather than thrown.
     */
    private RedCLSInitPinPadResponse init(boolean http) {
        Logger.writeToFile("No hay conectividad, llamamos a inicializacion offline");
        try {
            byte[] byMsgToSend = RedCLSPupGenerationManager.MSG2000(connectionPinPad.getConfigurationPinPad(), "");
            byte[] byMsgReceive;
            // The expected-id list is a shared field, so it is cleared before each send to drop
            // ids from earlier exchanges.
            this.expectedMessageIds.clear();
            expectedMessageIds.add(2010);
            byMsgReceive = sendMsgWithExpectedResponse(byMsgToSend, this.expectedMessageIds);
            initMessage = RedCLSPupUtils.recuperaMsgSinCabeceras(byMsgReceive);
            handleInitMessage(initMessage);
            String responses = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), byMsgReceive);
            lastResponse = responses;
            if (lastResponse == null)
                return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("No se ha podido inicializar el pinpad en offline", 1009));
            // A missing id makes requireNonNull throw, which ends as a 1009 response.
            int messageId = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "id")));
            if (messageId != 2010)
                return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("Mensaje no esperado, Se ha recibido un " + messageId, 1009));
            connectionPinPad.getConfigurationPinPad().setSizeBufferPinPad(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "buffer"))));
            // The PUP versions listed here stay as configured. Any other version is replaced by
            // the versionpup the pinpad reports.
            switch (connectionPinPad.getConfigurationPinPad().getPupVersion()) {
                case 184:
                case 185:
                case 186:
                case 187:
                case 190:
                case 191:
                case 202:
                case 171:
                    break;
                default:
                    connectionPinPad.getConfigurationPinPad().setPupVersion(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "versionpup"))));
                    break;
            }
            LTPreferences mPreferences = LTPreferences.getInstance(pinPadInterface.getContext());
            if (mPreferences.getO3() == null || http) {
                String nameFile = "";
                try {
                    // The offline file is assigned only when external storage is writable.
                    // Otherwise offlineFile keeps its previous value.
                    if ((RedCLSiTPVPCUtils.isExternalStorageAvailable()) && !(RedCLSiTPVPCUtils.isExternalStorageReadOnly())) {
                        nameFile = buildOfflineFileName();
                        offlineFile = new File(storageDirectory.getPath(), nameFile);
                        Logger.writeToFile("creamos fichero off:" + offlineFile.getPath());
                    }
                } catch (NoClassDefFoundError e) {
                    Log.w("getFileName", "Cannot get filename");
                    Logger.writeToFile("getFileName Cannot get filename" + e.getMessage());
                }

                RedCLSInitPinPadResponse result = new RedCLSInitPinPadResponse(Integer.toString(0));
                result.setStatus(0);
                result.setPinPadManufacturer(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "fabricante"));
                // A manufacturer of "unknown" (in any case) is replaced by the brand.
                result.setDeviceManufacturer(Build.MANUFACTURER.equalsIgnoreCase("unknown") ? Build.BRAND : Build.MANUFACTURER);
                result.setPinPadModel(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "modelo"));
                // Models of 25 or more characters are cut to their first 24. A 30-character model
                // gives 24, and a 24-character model is kept whole.
                result.setDeviceModel((Build.MODEL.length() >= 25 ? Build.MODEL.substring(0, 24) : Build.MODEL));
                result.setSerialNumber(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "numserie"));

                result.setSoftwareVersion(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "versionsoft"));

                result.setSdkVersion(RedCLSConfigurationLibrary.getVerSdk());

                String claveR = RedCLSXmlParser.parserCampoRespuesta(lastResponse, "clavepublica");
                // "000" means no keys. In that case the 1019 error is returned and this result is
                // discarded. A null clavepublica throws and becomes 1009.
                result.setKeysStatus(!claveR.equals("000") ? 1 : 0);
                if (claveR.equals("000"))
                    return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("Terminal no Operativo. Sin Claves Simetricas", 1019));
                // Physical connection 0 maps to type 3, 1 to 2, 2 to 4, and anything else to -1.
                switch (connectionPinPad.getConfigurationPinPad().getPhysicalConnection()) {
                    case 0:
                        result.setConnectionType(3);
                        break;
                    case 1:
                        result.setConnectionType(2);
                        break;
                    case 2:
                        result.setConnectionType(4);
                        break;
                    default:
                        result.setConnectionType(-1);
                        break;
                }

                int cajones = 0;
                // If cajones is absent the count stays 0 and no list is set.
                String valCajones = RedCLSXmlParser.parserCampoRespuesta(lastResponse, "cajones");
                if (valCajones != null) {
                    cajones = Integer.parseInt(Objects.requireNonNull(valCajones));
                }
                if (cajones > 0) {
                    List<RedCLSInitPinPadResponse.Cajon> listaCajones = new ArrayList<>();
                    // Per-cajon fields use a 0-based suffix. With cajones = 2 the fields read are
                    // numcajon0 and numcajon1, and so on.
                    for (int i = 0; i < cajones; i++) {
                        RedCLSInitPinPadResponse.Cajon cajonA = new RedCLSInitPinPadResponse().new Cajon();
                        cajonA.setNumCajon(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "numcajon" + i))));
                        cajonA.setVersionCI(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "versionCI" + i));
                        cajonA.setKeyVersion(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "versionCI" + i));
                        cajonA.setVccCI(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "VCCdelaCI" + i));
                        cajonA.setVccCA(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "VCCdelaCA" + i));
                        cajonA.setVccCTC(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "VCCdelaCTC" + i));
                        cajonA.setVccPinKey(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "VCCdeClavePin" + i));
                        if ((RedCLSXmlParser.parserCampoRespuesta(lastResponse, "indiceCPin") != null) && (RedCLSiTPVPCUtils.isNumeric(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "indiceCPin")))) {
                            cajonA.setPinKeyIndex(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "indiceCPin" + i)));
                        }
                        // caStatus is 0 when a CA value is present and 1 when it is null.
                        cajonA.setCaStatus((cajonA.getValorCA() != null ? 0 : 1));
                        listaCajones.add(cajonA);
                    }
                    result.setCajones(listaCajones);
                }
                // This is the only place the offline flag is set. It requires a successful
                // MSG2000/2010 exchange and keys that are present.
                canOperateOffline = true;
                return result;
            }
            // The stored O3 message is sent as stored.
            byMsgToSend = mPreferences.getO3();
            this.expectedMessageIds.clear();
            expectedMessageIds.add(3010);

            byMsgReceive = sendMsgWithExpectedResponse(byMsgToSend, this.expectedMessageIds);
            String updateResponse = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), byMsgReceive);

            // Any id other than 3010 falls out of the try block to the generic offline-init error
            // at the end.
            if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(updateResponse, "id"))) == 3010) {
                if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(updateResponse, "datosActualizados"))) != 1) {
                    // This exception is caught by the handler below and returned as a 1009
                    // response that carries its message, so callers never see code 1016.
                    throw RedCLSErrorCodes.getExceptionFromCode(1016, "Error en la carga de parámetros");
                }
                // Parameters were updated on the pinpad: initialise again
                return init(true);
            }
        } catch (Exception ex) {
            // The full stack trace is logged before the error is reduced to its message.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            Logger.writeToFile("" + errors);
            return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException(ex.getMessage(), 1009));
        }

        Logger.writeToFile("No se ha podido inicializar el pinpad en offline");
        return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("No se ha podido inicializar el pinpad en offline", 1009));
    }

    /**
     * Reads one pinpad message with an accepted id and dispatches on it. Returns host XML, the raw
     * pinpad XML when offline, a "type||track1||track2" string for DCC BINs, or null.
     */
    private String processOperationResponse(RedCLSOperativeWithCardData operative, AFTData aft) throws RedCLSProcesoErroneoException {
        ArrayList<Integer> expectedIds = new ArrayList<>();
        expectedIds.clear();
        expectedIds.add(100);
        expectedIds.add(10);
        expectedIds.add(102);
        expectedIds.add(200);
        expectedIds.add(300);
        expectedIds.add(400);

        byte[] byMsgReceive = readExpectedMessage(expectedIds);
        String pinPadResponse = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), byMsgReceive);
        int messageId = parseRequestId(pinPadResponse);
        // Built lazily from the first message read and reused by later calls on this instance.
        if (iTPVPCGeneration == null)
            iTPVPCGeneration = new RedCLSiTPVPCGeneration(connectionPinPad.getConfigurationPinPad().getPetitionVersion(), getTerminalData().getFuc(), getTerminalData().getTerminal(), mapCodeToVersion(connectionPinPad.getConfigurationPinPad().getPupVersion()), "Msg2010", RedCLSPupUtils.recuperaMsgSinCabeceras(byMsgReceive), getTerminalData().merchantKey, pinPadInterface.getContext(), getTerminalData().environment, getTerminalData().getFirmaUnica(), getTerminalData().getIdTerminalE());
        // Default card-type code used in the DCC BIN strings.
        String valoreturn = "3";

        switch (messageId) {
            case 100: {
                int estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "estado")));
                if (estado == 1)
                    throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                if (estado != 0) {
                    if (estado == 2)
                        throw new RedCLSProcesoErroneoException("0100 - Operación cancelada", 1005);
                    if (estado == 3)
                        throw new RedCLSProcesoErroneoException("0100 - Aplicación incorrecta", 1025);
                    // estado 0 and 4 continue. 1, 2 and 3 throw. Any other value returns null.
                    if (estado != 4)
                        return null;
                }
                boolean isConnexion = RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext());
                Logger.writeToFile("canOperateoffline:" + canOperateOffline + " has connection:" + isConnexion);
                // Both conditions must hold for the offline route: offline enabled and no
                // connection. Otherwise the card data goes to the host.
                if (!canOperateOffline || isConnexion) {
                    String response = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(byMsgReceive), operative, operative.getTipoPago(), operationNumber, null, aft), iTPVPCGeneration.getIdSesion());

                    String accion = RedCLSXmlParser.parserCampoRespuesta(response, "Accion");
                    // A missing, empty or non-numeric Accion returns the host response as is.
                    if ((accion == null) || (accion.equals("")) || !RedCLSiTPVPCUtils.isNumeric(accion))
                        return response;
                    int numAccion = Integer.parseInt(accion);
                    // Unlisted Accion values return null, and so does case 5 without MsgPinPad.
                    switch (numAccion) {
                        case 5:
                            if (response.contains("MsgPinPad")) {
                                // arc stays in the field after this case. Case 20 also appends it
                                // whenever it is non-null.
                                arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(response, "MsgPinPad"));
                                String res = processRtsResponse(response, operative);
                                if (arc != null)
                                    res = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(res, "ARC", arc);
                                return res;
                            }
                            return null;
                        case 6:
                            return processCurrencySelection(response, pinPadResponse, byMsgReceive, operative, aft);
                        case 7:
                            return completeCardOperation(response, numAccion, byMsgReceive, operative, aft);
                        case 16:
                            return continueWithPinPadMessage(response, operative);
                        case 20: {
                            String res = processDeferPayment(response, byMsgReceive, operative);
                            if (arc != null)
                                res = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(res, "ARC", arc);
                            return res;
                        }
                        case 24:
                            return processPinPadOperation(response, operative, aft);
                        default:
                            return null;
                    }
                }
                if (aft != null) {
                    // Offline operations with AFT data are refused. retryCount is set to -9 and
                    // null is returned.
                    retryCount = -9;
                    Logger.writeToFile("Operacion OFF con datos AFT no permitida");
                    return null;
                }
                // Offline: the card response goes back to the pinpad and the raw pinpad XML is
                // returned.
                sendCardResponse(operative, byMsgReceive);
                Logger.writeToFile("Resultado operacion off lectura MSG0100: " + pinPadResponse);
                return pinPadResponse;
            }
            case 10: {
                if (isDccBin(pinPadResponse)) {
                    String Strack1 = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "pista1");
                    String Strack2 = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "pista2");
                    String contactless = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "contactless");
                    if (contactless.equalsIgnoreCase("1"))
                        contactless = "4";
                    // This runs after the "1" mapping, so "1" and "4" both end up as the default
                    // "3". For example, contactless "1" with tracks t1 and t2 gives "3||t1||t2". A
                    // missing contactless field throws here.
                    if (contactless.equalsIgnoreCase("4"))
                        contactless = valoreturn;
                    return contactless + "||" + Strack1 + "||" + Strack2;
                }
                // Unlike the other cases, the offline check here comes before the host path.
                if (canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    sendCardResponse(operative, byMsgReceive);
                    Logger.writeToFile("Resultado operacion off lectura MSG0010: " + pinPadResponse);
                    return pinPadResponse;
                }
                return handleCardReadResponse(byMsgReceive, operative, aft);
            }
            case 102: {
                if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "estado"))) == 1)
                    throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                if (!canOperateOffline || RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    return processEmvOffline(byMsgReceive, operative, aft);
                }
                sendCardResponse(operative, byMsgReceive);
                Logger.writeToFile("Lectura offline MSG0102: devolvemos null");
                return pinPadResponse;
            }
            case 200: {
                // cifradotarjeta 0 means an unencrypted read. PAN and expiry are returned directly
                // as "1||pan||caducidad" without contacting the host.
                if (Integer.valueOf(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "cifradotarjeta"))) == 0) {
                    String pan = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "numerotarjeta");
                    String caducidad = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "caducidad");
                    return "1||" + pan + "||" + caducidad;
                }
                if (!canOperateOffline || RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    return processEncryptedCardRead(byMsgReceive, operative, aft);
                }
                sendCardResponse(operative, byMsgReceive);
                Logger.writeToFile("Resultado operacion off lectura MSG0200: " + pinPadResponse);
                return pinPadResponse;
            }
            case 400: {
                if (isDccBin(pinPadResponse)) {
                    String Strack1 = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "pista1");
                    String Strack2 = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "pista2");
                    String tipoTarjeta = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "tipotarjeta");
                    // Card type mapping: "1" becomes "4", "3" becomes "2", "4" keeps the default
                    // "3", and any other value passes through unchanged. A null tipotarjeta throws
                    // before the try block below.
                    switch (tipoTarjeta) {
                        case "1":
                            valoreturn = "4";
                            break;
                        case "3":
                            valoreturn = "2";
                            break;
                        case "4":
                            break;
                        default:
                            valoreturn = tipoTarjeta;
                            break;
                    }
                    try {
                        // When peta is present it becomes a fourth field.
                        if ((pinPadResponse != null) && (pinPadResponse.contains("peta"))) {
                            String pan = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "peta");
                            return valoreturn + "||" + Strack1 + "||" + Strack2 + "||" + pan;
                        }
                        return valoreturn + "||" + Strack1 + "||" + Strack2;
                    } catch (NullPointerException ex) {
                        StringWriter errors = new StringWriter();
                        ex.printStackTrace(new PrintWriter(errors));
                        Logger.writeToFile("Excepcion al obtener tags EMV: " + errors.toString());
                        return valoreturn + "||" + Strack1 + "||" + Strack2;
                    }
                }
                if (!canOperateOffline || RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    return buildTransactionResponse(byMsgReceive, operative);
                }
                sendCardResponse(operative, byMsgReceive);
                Logger.writeToFile("Resultado operacion off lectura MSG0400: " + pinPadResponse);
                return pinPadResponse;
            }
            default:
                throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseRequestId(pinPadResponse) + ") no esperado, se esperaba un 0100 o 0200", 1009);
        }
    }

    /**
     * A null dccData returns the response unchanged. If any add fails, the remaining tags are
     * skipped and the response built so far is returned.
     */
    private String addDccData(String response, RedCLSDccSelectionData dccData) {
        if (dccData == null)
            return response;

        try {
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ImporteOriginal", dccData.getOriginalAmount());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "MonedaOriginal", dccData.getOriginalCurrency());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ImporteDivisa", dccData.getCurrencyChangeAmount());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ImporteDivisa", dccData.getImporteEnDivisa());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "CodigoDivisa", dccData.getCurrencyChangeCode());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "CodigoDivisa", dccData.getCodISODivisa());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "NombreDivisa", dccData.getCurrencyChangeName());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "SimboloDivisa", dccData.getCurrencyChangeSymbol());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "PorcentajeComision", dccData.getPercentageCommission());

            if (dccData.getPercentageCommission() == null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "PocentajeComision", dccData.getPercentageCommission());
            }

            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "TasaDivisaConComision", dccData.getCurrencyRateWithCommission());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "TasaDivisaSinComision", dccData.getCurrencyRateWithOutCommission());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "NombreEntTermAct", dccData.getNameEntTermAct());

            // Optional fields are added only when present.
            if (dccData.getDecTasaConversion() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "DecTasaDivisa", "" + dccData.getDecTasaConversion());

            }
            if (dccData.getBanco() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "Banco", dccData.getBanco());

            }
            if (dccData.getDiferencialCambio() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "DiferencialCambio", dccData.getDiferencialCambio());

            }
            if (dccData.getTasaConversion() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "TasaDivisaSinComision", dccData.getTasaConversion());
            }
            if (dccData.getFechaValidezCambio() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "FechaValidezCambio", dccData.getFechaValidezCambio());

            }
            // Added only when true, so the written value is always "true".
            if (dccData.isPorcentajeECB()) {

                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "PorcentajeECB", "" + dccData.isPorcentajeECB());
            }
        } catch (RedCLSProcesoErroneoException ex) {
            //ignored
        }
        return response;
    }
}
