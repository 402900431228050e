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
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.TagsEMVParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import j$.util.Objects;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class RedCLSPinPadManager {

    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getName();

    // lista de mensajes PUP que se esperan recibir desde el PinPad
    private ArrayList<Integer> expectedMessageIds = new ArrayList<>();

    // variables login transparente
    private String proprietaryData;
    private String invoice;

    private String arc;

    private String lastResponse;

    private RedCLSDccSelectionData dccSelection;

    private final RedCLSPinPadInterface pinPadInterface;

    private RedCLSTerminalData terminalData;

    private RedCLSiTPVPCConection connection;

    private RedCLSiTPVPCGeneration iTPVPCGeneration;
    private final RedCLSConnectionPinPad connectionPinPad;

    private int retryCount;

    private int operationNumber;

    private String initMessage;

    int pinPadState;

    private int cachedState;

    public RedCLSQueryTapsResponse lecturaTaps(RedCLSQueryTapsData queryTapsData) {

        // Whole days by integer division of milliseconds: 7 days 23 hours gives 7 and passes, 8
        // days gives 8 and is rejected. A final date before the initial date gives a negative
        // count and also passes.
        long diffDays = (queryTapsData.getFinalDate().getTime() - queryTapsData.getInitDate().getTime()) / (24 * 60 * 60 * 1000);

        if (diffDays > 7) {
            return new RedCLSQueryTapsResponse(new RedCLSProcesoErroneoException("No se puede hacer una consulta de más de una semana", 1008));
        }

        byte[] resMsg;

        // Requires the PinPad to have been initialized earlier; this method never initializes it
        // itself.
        if (iTPVPCGeneration == null) {
            Logger.writeToFile("iTPVPCGenerator es null en la lectura de Taps");
            return new RedCLSQueryTapsResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        }

        try {
            byte[] msgTapQCommand = RedCLSPupGenerationManager.MSG1001(connectionPinPad.getConfigurationPinPad(), 2, "0", "");

            // mensajes PUP que se esperan recibir
            expectedMessageIds.clear();
            expectedMessageIds.add(1011);

            byte[] tapQCommandRsp = sendMsgWithExpectedResponse(msgTapQCommand, expectedMessageIds);

            String tapQCommandRspString = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), tapQCommandRsp);

            // Only a 1011 reply is handled; any other id drops to the generic error at the end.
            if (parseRequestId(tapQCommandRspString) == 1011) {
                String estadoLecturaS = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(tapQCommandRspString, "estadolectura"));

                if (!RedCLSiTPVPCUtils.isNumeric(estadoLecturaS)) {
                    throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseRequestId(tapQCommandRspString) + ") no esperado, se esperaba un 1011", 1009);
                }

                int estadoLectura = Integer.parseInt(estadoLecturaS);

                switch (estadoLectura) {
                    case 0:
                        // The field now refers to a fresh list that holds only 300, replacing the
                        // list used for the 1001 exchange.
                        expectedMessageIds = new ArrayList<>();
                        expectedMessageIds.clear();
                        expectedMessageIds.add(300);

                        resMsg = readExpectedMessage(expectedMessageIds);

                        String paymentInfo = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), resMsg);

                        if (parseRequestId(paymentInfo) != 300) {
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                        }

                        // For PUP versions outside the list, cardType stays 0, so those terminals
                        // always go on to the taps query.
                        int cardType = 0;

                        // Solo en estas versiones PUP se lee el estado del mensaje 300; en el resto queda a 0
                        if (connectionPinPad.getConfigurationPinPad().getPupVersion() == 184 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 185 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 186 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 187 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 190 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 191 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 202) {

                            // A missing or non-numeric estado leaves this method as an unchecked
                            // exception, because the catch below only handles
                            // RedCLSProcesoErroneoException.
                            cardType = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(paymentInfo, "estado")));
                        }

                        if (cardType == 1) {

                            return new RedCLSQueryTapsResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                        } else if (cardType == 2) {
                            return new RedCLSQueryTapsResponse(new RedCLSProcesoErroneoException("0300 - Operación cancelada", 1005));
                        } else {

                            byte[] msgQTapsAc;

                            // Sent without waiting for a reply. The server query then gets the
                            // stored init message and the 300 message with its headers removed,
                            // both hex-encoded.
                            msgQTapsAc = RedCLSPupGenerationManager.MSG0310(connectionPinPad.getConfigurationPinPad(), 1, "");

                            connectionPinPad.sendMessage(msgQTapsAc);

                            RedCLSQueryTapsResponse tapsResponse;
                            tapsResponse = RedCLSQueryManager.queryTaps(
                                    queryTapsData,
                                    mapCodeToVersion(connectionPinPad.getConfigurationPinPad().getPupVersion()),
                                    RedCLSiTPVPCUtils.asciiToHex(initMessage),
                                    RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(resMsg)));
                            return tapsResponse;
                        }
                    case 1:
                        throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                    case 2:
                        throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                    case 3:
                        throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009);
                    case 9:
                        throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                }
            }
        } catch (RedCLSProcesoErroneoException e) {

            RedCLSQueryTapsResponse response = new RedCLSQueryTapsResponse(e);

            return response;
        }

        // Reached when the reply is not a 1011, or when estadolectura has a value the switch does
        // not list.
        RedCLSProcesoErroneoException exception = RedCLSErrorCodes.getExceptionFromCode(1008, "No se ha podido realizar la lectura de taps");
        return new RedCLSQueryTapsResponse(exception);
    }

    public RedCLSReadPrivateCardResponse lecturaTarjetaPrivada() {
        Logger.writeToFile("entra en Lectura Tarjeta privada");

        RedCLSOperativeWithCardData operativeWithCardData = new RedCLSOperativeWithCardData(0.01, "");

        // The same PUP version list as the taps read. These versions use a dedicated
        // identification; the rest reuse the card operation flow with a fixed 0.01 amount.
        if (getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 184 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 185 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 186 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 187 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 190 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 191 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 202) {
            return identificacionTarjetaPrivada(2, operativeWithCardData);
        } else {
            RedCLSOperativeWithCardResponse response = operativaConTarjeta(operativeWithCardData);

            // The read counts as successful only when a private card type came back. Status 1005
            // keeps its own message, and any other failure becomes 1024.
            if (response.getTransactionData() != null && response.getTransactionData().getTipoTarjetaPrivada() != null) {
                String pista1, pista2, tipoTarjetaPrivada, emvData;
                int modoEntrada;
                pista1 = response.getTransactionData().getPista1();
                pista2 = response.getTransactionData().getPista2();
                tipoTarjetaPrivada = response.getTransactionData().getTipoTarjetaPrivada();
                modoEntrada = response.getTransactionData().getModoCaptura();
                emvData = response.getTransactionData().getEMVData();

                //convierte string con datos EMV en TLV
                TagsEMVParser emvParser = new TagsEMVParser();
                RedCLSDatosEMV datosEMV = new RedCLSDatosEMV(emvParser.parse(emvData));

                RedCLSReadPrivateCardResponse redCLSReadPrivateCardResponse;
                redCLSReadPrivateCardResponse = new RedCLSReadPrivateCardResponse(tipoTarjetaPrivada, pista1, pista2, true, true, modoEntrada, datosEMV);
                redCLSReadPrivateCardResponse.setTrack1Data(pista1);
                redCLSReadPrivateCardResponse.setTrack2Data(pista2);
                Logger.writeToFile("Lectura Tarjeta privada correcta: tipo=" + tipoTarjetaPrivada + ", modoEntrada=" + modoEntrada);
                return redCLSReadPrivateCardResponse;
            } else {
                if (response.getStatus() == 1005) {

                    Logger.writeToFile("Lectura Tarjeta privada erronea: 1005");
                    return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException(response.getMsgKO(), response.getStatus()));
                }

                Logger.writeToFile("Lectura Tarjeta privada: " + response.getStatus());

                return new RedCLSReadPrivateCardResponse(RedCLSErrorCodes.getExceptionFromCode(1024, "La tarjeta utilizada no es válida"));
            }
        }
    }

    /**
     * Fabrica el mensaje 1000 y lo envia al PP y si se supera la lectura, se pide al servicio transparente la operacion definitiva
     *
     * @param operativeWithCardData datos necesarios para realizar una operativa con tarjeta
     * @return resultado de la transaccion con estado y datos recibidos
     */
    public RedCLSOperativeWithCardResponse operativaConTarjeta(RedCLSOperativeWithCardData operativeWithCardData) {

        // Plain card operations carry no AFT data.
        return operativaConTarjeta(operativeWithCardData, null);

    }

    public RedCLSOperativeWithCardResponse operativaConTarjeta(RedCLSOperativeWithCardData operativeWithCardData, AFTData aftData) {

        // cogemos invoice del token
        invoice = operativeWithCardData.getInvoice();

        arc = "";
        String resPopen = null;

        // Reset on every call so a DCC selection left from an earlier operation cannot send this
        // one through parseDccResponse.
        dccSelection = null;

        // Initialization happens lazily here, and only when the device reports a connection.
        // lecturaTaps instead refuses to run without it.
        if (iTPVPCGeneration == null && RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
            inicializarPinPad();
        }

        // Amounts from 123456789.01 upward are refused with 602 before anything is sent;
        // 123456789.00 still passes.
        if (operativeWithCardData.getAmount() >= 123456789.01) {
            return new RedCLSOperativeWithCardResponse(RedCLSErrorCodes.getExceptionFromCode(602, null));

        }

        try {
            byte[] msgOperativeWithCard = RedCLSPupGenerationManager.MSG1000(connectionPinPad.getConfigurationPinPad(), operativeWithCardData.getAmount(), operativeWithCardData.getProprietaryData());

            // mensajes PUP que se esperan recibir
            expectedMessageIds.clear();
            // For message 1000, either a 1010 or a 1011 reply is accepted.
            expectedMessageIds.add(1010);
            expectedMessageIds.add(1011);

            byte[] operativeWithCardResponse = sendMsgWithExpectedResponse(msgOperativeWithCard, expectedMessageIds);

            String operativeWithCardResponseString = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), operativeWithCardResponse);

            if ((parseRequestId(operativeWithCardResponseString) == 1010) || (parseRequestId(operativeWithCardResponseString) == 1011)) {
                String estadoLecturaS = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(operativeWithCardResponseString, "estadolectura"));

                // A non-numeric estadolectura, or a value not in the switch, skips processing and
                // leaves resPopen null, so the call ends in the 1008 "Error respuesta operación"
                // branch.
                if (RedCLSiTPVPCUtils.isNumeric(estadoLecturaS)) {

                    int estadoLectura = Integer.parseInt(estadoLecturaS);

                    switch (estadoLectura) {
                        case 0:
                            try {
                                // If processing fails, the PinPad is put idle on a best-effort
                                // basis. An idle failure is only logged, and the processing error
                                // is what gets returned.
                                resPopen = processOperationResponse(operativeWithCardData, aftData);
                            } catch (RedCLSProcesoErroneoException e) {

                                try {
                                    setPinPadIdle();
                                } catch (RedCLSProcesoErroneoException erroneoException) {
                                    Log.w(getClass().getName(), "Exception in estadoResposo, not critically");
                                }


                                return new RedCLSOperativeWithCardResponse(e);
                            }
                            break;
                        case 1:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                        case 2:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                        case 3:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009);
                        case 9:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                    }
                }
            } else {

                throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseRequestId(operativeWithCardResponseString) + ") no esperado, se esperaba un 1010", 1009);
            }

            // Only Accion 99 is acted on here; other numeric values continue as a normal reply.
            if (resPopen != null && resPopen.contains("Accion")) {

                String accion = RedCLSXmlParser.parserCampoRespuesta(resPopen, "Accion");

                if (accion != null && !accion.equals("") && RedCLSiTPVPCUtils.isNumeric(accion)) {

                    int accionValue = Integer.parseInt(accion);
                    switch (accionValue) {
                        case 99:

                            //Se cancela la operación y no se envía nada al comercio.

                            String descripcion = "" + RedCLSXmlParser.parserCampoRespuesta(resPopen, "Descripcion");
                            String code = "" + RedCLSXmlParser.parserCampoRespuesta(resPopen, "Codigo");
                            int codigoError = 1008;


                            if (code != null) {
                                if (code.equalsIgnoreCase("TPV-PC0055"))
                                    codigoError = 1055;
                                else if (code.equalsIgnoreCase("TPC0957"))
                                    codigoError = 33;

                            }

                            // Not wrapped in its own try: if going idle fails, the outer catch
                            // returns that exception instead of the cancellation.
                            setPinPadIdle();
                            return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException(descripcion, codigoError));

                    }

                }
            }

            // An empty service reply is replaced by the text "1005" before the result is built.
            if (resPopen != null && resPopen.equals("")) {
                resPopen = Integer.toString(1005);
            }

            LTPreferences ltPreferences = LTPreferences.getInstance(pinPadInterface.getContext());


            // DCC results are returned through parseDccResponse. Pending offline operation files
            // are sent first when OE is enabled and there is a connection.
            if (dccSelection != null) {

                if (ltPreferences.getOE() && RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    int resultado = sendOffOperationFiles();

                    Logger.writeToFile("Resultado envio operaciones off en venta: " + resultado);

                }

                return parseDccResponse(resPopen);

            }


            if (resPopen != null) {
                if (parseRequestId(resPopen) > 0) {
                    // The last argument is cachedState when no retries were counted, otherwise the
                    // retry count.
                    return new RedCLSOperativeWithCardResponse(pinPadInterface.getContext(), resPopen, lastResponse, operativeWithCardData.getAmount(), terminalData, retryCount == 0 ? cachedState : retryCount);
                } else {

                    // A reply without a positive request id only resets the PinPad when it
                    // contains ErrorProceso. In both cases it falls through and is returned as a
                    // raw response below.
                    if (resPopen.contains("ErrorProceso")) {
                        setPinPadIdle();
                    }
                }
            } else {
                // No reply from processing: the PinPad is reset and offline files are flushed, and
                // the result is always error 1008.
                try {
                    setPinPadIdle();
                } catch (RedCLSProcesoErroneoException e) {

                    Log.w(logTag, "Can't put PinPad down");
                }

                if (ltPreferences.getOE() && RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    sendOffOperationFiles();

                }

                return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Error respuesta operación", 1008));
            }


            if (ltPreferences.getOE() && RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                sendOffOperationFiles();

            }

            // A separate response object is built just for the log line; the one returned is built
            // again from resPopen.
            Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(resPopen).toString());

            return new RedCLSOperativeWithCardResponse(resPopen);
        }
        catch (RedCLSProcesoErroneoException e) {

            // algo ha fallado y mandamos al pinPad a estado de IDLE
            try {
                setPinPadIdle();
            } catch (RedCLSProcesoErroneoException e2) {

                Log.w(logTag, "Can't put PinPad down");
            }

            Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(e).toString());
            return new RedCLSOperativeWithCardResponse(e);
        }

    }


    /**
     * Without extra text or a printer destination, both are passed as null.
     */
    public RedCLSOperativeWithCardResponse pagoConReferencia(String refete, double valor) {
        return pagoConReferencia(refete, valor, null);
    }

    public RedCLSOperativeWithCardResponse pagoConReferencia(String refete, double valor, String textoLibre) {

        return pagoConReferencia(refete, valor, textoLibre, null);
    }


    public RedCLSOperativeWithCardResponse pagoConReferencia(String refete, double valor, String textoAdicional, String destinoImpresora) {

        // Built lazily from the terminal data when no earlier initialization created it.
        if (iTPVPCGeneration == null) {

            iTPVPCGeneration = new RedCLSiTPVPCGeneration(connectionPinPad.getConfigurationPinPad().getPetitionVersion(),
                    getTerminalData().getFuc(),
                    getTerminalData().getTerminal(),
                    "",
                    "",
                    "",
                    getTerminalData().merchantKey,
                    pinPadInterface.getContext(),
                    getTerminalData().generationParam,
                    getTerminalData().getFirmaUnica(),
                    getTerminalData().getIdTerminalE()
            );
        }

        // DecimalFormat follows the default locale and rounds half-even, and the comma swap forces
        // a dot: 12.5 gives "12,50" and then "12.50", 1234.5 gives "1234.50" because "0.00" has no
        // grouping, and 0.125 gives "0.12".
        DecimalFormat df = new DecimalFormat("0.00");

        String valorString = df.format(valor).replace(",", ".");
        // The current operationNumber is sent as text.
        String msgpago = iTPVPCGeneration.msgPagoReferencia(refete, valorString, "" + operationNumber, textoAdicional,destinoImpresora);

        Log.d("Peticion pagoref", "" + msgpago);
        Logger.writeToFile("peticion pago referencia: " + msgpago);

        try {
            RedCLSiTPVPCConection conn = new RedCLSiTPVPCConection(ServiceEndpoints.getServiceUrl(), "http://webservices.tpvpc.example/", terminalData);
            String res = conn.peticionPagoReferencia(ServiceEndpoints.getServiceUrl(), msgpago);
            Log.d("respuesta pagoref", "" + res);
            Logger.writeToFile("respuesta pago referencia: " + res);

            String message = RedCLSXmlParser.parserCampoRespuesta(res, "mensaje");

            RedCLSProcesoErroneoException operativeError = new RedCLSProcesoErroneoException(message, 1008);

            // Any occurrence of "Error" anywhere in the raw reply counts as failure and is
            // reported as 1008 with the parsed mensaje, which may be null.
            if (res.contains("Error")) {

                Logger.writeToFile("RedCLSOperativeWithCardResponse Error: " + new RedCLSOperativeWithCardResponse(operativeError).toString());
                return new RedCLSOperativeWithCardResponse(operativeError);
            } else {
                Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(res).toString());
                return new RedCLSOperativeWithCardResponse(res);
            }
        } catch (RedCLSProcesoErroneoException e) {

            Log.e(logTag, e.getMessage());
            return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Pago con Referencia: No se ha podido realizar la operación", 1005));
        }
    }

}
