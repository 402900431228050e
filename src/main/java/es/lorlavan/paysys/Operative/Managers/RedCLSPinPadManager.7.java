package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.TagsEMVParser;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import j$.util.Objects;
import java.util.ArrayList;
import java.util.Map;

/**
 * Runs refund and private-card exchanges with the PinPad; failures are returned inside response
 * objects instead of being thrown as RedCLSProcesoErroneoException.
 */
public class RedCLSPinPadManager {
    private RedCLSiTPVPCGeneration iTPVPCGeneration;
    private RedCLSiTPVPCConection redCLSiTPVPCConection;
    private String lastResponse;
    private final String logTag = this.getClass().getName();
    private ArrayList<Integer> expectedMessageIds = new ArrayList<>();
    private RedCLSTerminalData terminalData;
    private String result;
    int status;
    private final RedCLSPinPadInterface pinPadInterface;
    private final RedCLSConnectionPinPad connectionPinPad;

    public RedCLSRefundResponse devolucionSinOriginal(double amount, String invoice) {
        // Without iTPVPCGeneration nothing is sent, and error 1013 is returned.
        if (iTPVPCGeneration == null) {
            return new RedCLSRefundResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        }

        try {
            // The amount goes to the PinPad in cents, multiplied by 100 and truncated by the int
            // cast, so 12.50 is sent as "1250".
            byte[] msg = RedCLSPupGenerationManager.MSG1001(connectionPinPad.getConfigurationPinPad(), 1, String.valueOf((int) (amount * 100)), "");
            // expectedMessageIds is a shared field, so it is cleared first to keep ids from an
            // earlier exchange from being accepted.
            expectedMessageIds.clear();
            expectedMessageIds.add(1011);
            byte[] readCardResponse = sendMsgWithExpectedResponse(msg, expectedMessageIds);
            String readCardResponseC = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), readCardResponse);

            // Any reply id other than 1011 skips the whole block and ends in the generic 1008
            // response at the end of the method.
            if (parseRequestId(readCardResponseC) == 1011) {
                // requireNonNull throws NullPointerException when the field is absent, and the
                // catch below does not catch it, so it reaches the caller.
                String estadolectura = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(readCardResponseC, "estadolectura"));
                if (RedCLSiTPVPCUtils.isNumeric(estadolectura)) {
                    int resValLectura = Integer.parseInt(estadolectura);

                    // Codes 1, 2, 3 and 9 throw, and the catch turns them into a response; any
                    // other nonzero code returns the generic 1008 response.
                    switch (resValLectura) {
                        case 0:
                            break;
                        case 1:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                        case 2:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                        case 3:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009);
                        case 9:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                        default:
                            return new RedCLSRefundResponse(RedCLSErrorCodes.getExceptionFromCode(1008, "No se ha podido realizar la devolución"));
                    }
                    // Preparación del array para los mesajes esperados
                    // en la respuesta su deberá validar lo que nos envia
                    expectedMessageIds = new ArrayList<>();
                    expectedMessageIds.clear();
                    // After a good read the PinPad answers with either 300 (card read) or 200
                    // (manual entry), so both ids must be accepted.
                    expectedMessageIds.add(300); // corresponde con el body
                    expectedMessageIds.add(200);
                    readCardResponse = readExpectedMessage(expectedMessageIds);

                    readCardResponseC = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), readCardResponse);

                    switch (parseRequestId(readCardResponseC)) {
                        case 300:
                            int estado = 0;
                            // Only these PUP versions send "estado"; for every other version it
                            // stays 0 and the flow goes straight to the confirmation.
                            if (184 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 185 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 186 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 187 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 190 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 191 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 202 == connectionPinPad.getConfigurationPinPad().getPupVersion()) {
                                estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(readCardResponseC, "estado")));
                            }
                            // There is no default, so an estado other than 1 or 2 continues
                            // exactly like 0.
                            switch (estado) {
                                case 0:
                                    break;
                                case 1:
                                    setPinPadIdle();
                                    return new RedCLSRefundResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                                case 2:
                                    setPinPadIdle();
                                    return new RedCLSRefundResponse(new RedCLSProcesoErroneoException("0300 - Operación cancelada", 1005));
                            }

                            // The 0300 is acknowledged with a 0310 before the refund frame is
                            // built and sent to the server.
                            byte[] confirmacion = RedCLSPupGenerationManager.MSG0310(connectionPinPad.getConfigurationPinPad(), 1, "");
                             connectionPinPad.sendMessage(confirmacion);

                            // Versiones 18x/19x se envían como 18 y la 202 como 20; el resto tal cual
                            int tipotarjeta = connectionPinPad.getConfigurationPinPad().getPupVersion();
                            if (184 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 185 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 186 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 187 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 190 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 191 == connectionPinPad.getConfigurationPinPad().getPupVersion()) {
                                tipotarjeta = 18;
                            } else if (202 == connectionPinPad.getConfigurationPinPad().getPupVersion()) {
                                tipotarjeta = 20;
                            }

                            // The first three fields come from lastResponse, not from the 0300
                            // reply, so lastResponse must hold a reply carrying them; the
                            // concatenation order is the frame layout.
                            String tramaDevolucion = RedCLSXmlParser.parserCampoRespuesta(lastResponse, "numserie")
                                    + RedCLSXmlParser.parserCampoRespuesta(lastResponse, "fabricante")
                                    + RedCLSXmlParser.parserCampoRespuesta(lastResponse, "clavepista")
                                    + "02"
                                    + tipotarjeta
                                    + RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(readCardResponse));

                            // The local variable has the same name as its class, so the call below
                            // goes to this instance.
                            RedCLSRefundManager RedCLSRefundManager = new RedCLSRefundManager();

                            RedCLSTransactionData redCLSTransactionData = new RedCLSTransactionData();
                            redCLSTransactionData.setAmount(amount);
                            redCLSTransactionData.setInvoice(invoice);

                            RedCLSRefundData redCLSRefundData = new RedCLSRefundData(
                                    terminalData,
                                    redCLSTransactionData
                                    ,tramaDevolucion
                            );

                            // Only RedCLSProcesoErroneoException is caught, so other exceptions
                            // from the server request reach the caller.
                            return RedCLSRefundManager.peticionDevolucionSinOriginal(pinPadInterface.getContext(), redCLSRefundData);
                        case 200:
                            //Enviamos 210 respuesta
                            confirmacion = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
                             connectionPinPad.sendMessage(confirmacion);
                            throw new RedCLSProcesoErroneoException("Actualmente no se permite la entrada manual para este tipo de operativa", 1009);
                        default:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                    }
                } else {
                    throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseRequestId(readCardResponseC) + ") no esperado, se esperaba un 1010", 1009);
                }
            }
        } catch (RedCLSProcesoErroneoException e) {
            return new RedCLSRefundResponse(e);
        }

        return new RedCLSRefundResponse(RedCLSErrorCodes.getExceptionFromCode(1008, "No se ha podido realizar la devolución"));
    }

    public RedCLSReadPrivateCardResponse identificacionTarjetaPrivada(int videoMsgInt, RedCLSOperativeWithCardData informationNeeded) {
        RedCLSReadPrivateCardResponse identifyPrivateCardResponse;

        if (iTPVPCGeneration == null) {
            return new RedCLSReadPrivateCardResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        }

        try {
            String xmlRwdDet;
            String validaionLecturaRwdDet = null;
            xmlRwdDet = informationNeeded.getProprietaryData();
            // The read-validation argument is always null here.
            byte[] msg = RedCLSPupGenerationManager.MSG1003(connectionPinPad.getConfigurationPinPad(), xmlRwdDet, videoMsgInt, validaionLecturaRwdDet);

            expectedMessageIds.clear();
            expectedMessageIds.add(1013);
            byte[] userResponse = sendMsgWithExpectedResponse(msg, expectedMessageIds);
            String userResponseC = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), userResponse);

            if (parseRequestId(userResponseC) == 1013) {
                String estadolectura = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(userResponseC, "estadolectura"));
                if (RedCLSiTPVPCUtils.isNumeric(estadolectura)) {
                    int resValLectura = Integer.parseInt(estadolectura);

                    // Unlike the refund, these codes return directly, and any other nonzero code
                    // is reported as an invalid card (1024).
                    switch (resValLectura) {
                        case 0:
                            break;
                        case 1:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009));
                        case 3:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009));
                        case 9:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009));
                        default:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                    }

                    // Preparación del array para los mesajes esperados
                    // en la respuesta su deberá validar lo que nos envia
                    ArrayList<Integer> idReqResp = new ArrayList<>();
                    idReqResp.clear();
                    idReqResp.add(320); // corresponde con el body
                    userResponse = readExpectedMessage(idReqResp);
                    userResponseC = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), userResponse);

                    switch (parseRequestId(userResponseC)) {
                        case 320:
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // estado, and that exception is not caught here.
                            int estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(userResponseC, "estado")));
                            switch (estado) {
                                case 0:
                                    break;
                                case 1:
                                    //Enviamos confirmación
                                    byte[] confirmacion = RedCLSPupGenerationManager.MSG0330(connectionPinPad.getConfigurationPinPad(), 1, "");
                                    connectionPinPad.sendMessage(confirmacion);
                                    return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                                case 2:
                                    // A failure to go idle is only logged, so the cancellation
                                    // result still reaches the caller.
                                    try {
                                        setPinPadIdle();
                                    } catch ( RedCLSProcesoErroneoException ex) {
                                        Log.w(logTag, "Can't put PinPad down");
                                    }
                                    return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("LecturaPrivada - Operación cancelada", 1005));
                            }

                            //Enviamos confirmación
                            byte[] confirmacion = RedCLSPupGenerationManager.MSG0330(connectionPinPad.getConfigurationPinPad(), 1, "");
                            connectionPinPad.sendMessage(confirmacion);

                            int cifrado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(userResponseC, "cifrado")));
                            String bin = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(userResponseC, "bin"));

                            // The PinPad is set idle before the local or server processing, and a
                            // failure is only logged.
                            try {
                                setPinPadIdle();
                            } catch ( RedCLSProcesoErroneoException ex) {
                                Log.w(logTag, "Can't put PinPad down");
                            }

                            // Unencrypted cards with one of these two BINs are resolved locally
                            // without the server; all others go to trataOperacionPinPad below.
                            if (cifrado == 0 && (bin.equals("600833") || bin.equals("600841"))) {
                                String pista1 = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "pista1");
                                String pista2 = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "pista2");
                                String tipotarjetaString = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "tipotarjeta");

                                int tipotarjeta = 0;
                                if (RedCLSiTPVPCUtils.isNumeric(tipotarjetaString)) {
                                    tipotarjeta = Integer.parseInt(tipotarjetaString);
                                }
                                // Conversión del tipo de tarjeta del PinPad al de la respuesta
                                if (tipotarjeta == 3) {
                                    tipotarjeta = 2;
                                } else if (tipotarjeta == 4) {
                                    tipotarjeta = 3;
                                } else if (tipotarjeta == 1) {
                                    tipotarjeta = 4;
                                }

                                String datosEMV = null;
                                // contains checks the raw reply text, so "peta" anywhere in it
                                // takes this branch.
                                if (userResponseC.contains("peta")) {
                                    datosEMV = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "peta");

                                    TagsEMVParser tagsEMVParser = new TagsEMVParser();
                                    Map<String, String> mapaTemV = tagsEMVParser.parse(datosEMV);
                                    // An empty tag map is only logged, and the response is still
                                    // built with it.
                                    if (mapaTemV.isEmpty()) {
                                        Logger.writeToFile("No estan llegando tagsEMV.");
                                    }

                                    RedCLSDatosEMV datosEMVParsed = new RedCLSDatosEMV(mapaTemV);
                                    // The local path always uses the fixed ECI "099" and passes
                                    // false as the second flag, where the server path passes true.
                                    identifyPrivateCardResponse = new RedCLSReadPrivateCardResponse("099", pista1, pista2, true, false, tipotarjeta, datosEMVParsed);
                                    Logger.writeToFile("respuesta lectura tarjeta privada: tipotarjeta=" + tipotarjeta);
                                    return identifyPrivateCardResponse;
                                }

                                identifyPrivateCardResponse = new RedCLSReadPrivateCardResponse("099", pista1, pista2, true, false, tipotarjeta);
                                Logger.writeToFile("respuesta lectura tarjeta privada: tipotarjeta=" + tipotarjeta);
                                return identifyPrivateCardResponse;
                            }

                            // The server receives the 0320 body without headers, wrapped for the
                            // current session id.
                            String trataResponse = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0300(RedCLSPupUtils.recuperaMsgSinCabeceras(userResponse)), iTPVPCGeneration.getIdSesion());
                            // A server reply without "Pista2" breaks out of the switch and ends as
                            // an invalid card (1024).
                            if (trataResponse.contains("Pista2")) {
                                // Concatenating with "" turns a missing field into the text
                                // "null", not a null reference.
                                String pista1 = "" + RedCLSXmlParser.parserCampoRespuesta(trataResponse, "Pista1");
                                String pista2 = "" + RedCLSXmlParser.parserCampoRespuesta(trataResponse, "Pista2");
                                String ECI = RedCLSXmlParser.parserCampoRespuesta(trataResponse, "TarjetaPrivadaECI");
                                //Extracción del tipo tarjeta
                                String tipotarjetaString = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "tipotarjeta");
                                int tipotarjeta;
                                if (RedCLSiTPVPCUtils.isNumeric(tipotarjetaString)) {
                                    tipotarjeta = Integer.parseInt(tipotarjetaString);
                                } else {
                                    tipotarjeta = 0;
                                }
                                identifyPrivateCardResponse = new RedCLSReadPrivateCardResponse(ECI, pista1, pista2, true, true, tipotarjeta);
                                Logger.writeToFile("respuesta lectura tarjeta privada: tipotarjeta=" + tipotarjeta);
                                return identifyPrivateCardResponse;
                            }
                            break;
                        default:
                            throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                    }
                }
            } else {
                Logger.writeToFile("El mensaje recibido no es el esperado: " + parseRequestId(userResponseC));
                // This is caught below and returned as a response with code 1009.
                throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseRequestId(userResponseC) + ") no esperado, se esperaba un 1010", 1009);
            }
        } catch (RedCLSProcesoErroneoException e) {
            return new RedCLSReadPrivateCardResponse(e);
        }
        // This is reached when estadolectura is not numeric or when the server reply has no track
        // data.
        return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
    }

    public RedCLSInitPinPadResponse inicializarPinPad() {
        // Initializes with an empty string argument.
        return inicializarPinPad("");
    }

}
