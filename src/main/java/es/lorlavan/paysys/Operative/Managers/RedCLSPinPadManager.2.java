package es.lorlavan.paysys.Operative.Managers;
import android.os.Build;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadBluetooth;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.AFTData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manager for PIN Pad operation with TPV library
 */
public class RedCLSPinPadManager {//NOPMD
	/**
	 * getClass() gives the runtime class, so a subclass logs under its own name.
	 */
	private final String logTag = getClass().getName();
	private RedCLSiTPVPCGeneration iTPVPCGeneration;
	private RedCLSiTPVPCConection connection;
	private final RedCLSConnectionPinPad connectionPinPad;
	private final RedCLSPinPadInterface pinPadInterface;
	private final ReentrantLock lock;
	/**
	 * This list is reused for every exchange, so it is cleared before each set of expected ids is
	 * added.
	 */
	private ArrayList<Integer> expectedMessageIds = new ArrayList<>();
	private RedCLSDccSelectionData dccSelection;
	int pinPadState;
	private boolean canOperateOffline;
	private File offlineFile;
	private String pendingMessage;//mensaje de salida recibido con DatosVisor
	private String initMessage;

	private int operationNumber;

	private int cachedState;
	private int retryCount;

	private String rtsId;
	private String orderNumber;
	private String status;
	private String result;

	private void handleOfflineResponse(RedCLSOperativeWithCardData operativeWithCard, byte[] pinpadMessage, boolean cancelProcess) {

		String message = RedCLSPupUtils.recuperaMsgSinCabeceras(pinpadMessage);
		String xmlResult;
		try {
			xmlResult = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), pinpadMessage);
			cachedState = TpvLibUtils.canAuthorizeOffline(pinPadInterface.getContext(), operativeWithCard.getAmount(), offlineFile);
			// From here on, retryCount holds the result of isOperationAuthorizedOffline. An
			// offline line is written at the end only when it and cachedState are both zero. The
			// negative values set below keep the operation out of the file.
			retryCount = TpvLibUtils.isOperationAuthorizedOffline(pinPadInterface.getContext(), xmlResult, cachedState, cancelProcess);

			Logger.writeToFile("canAuthorizeOffline: " + cachedState + " isOpAuthorizedoffline:" + retryCount);

			//Procesamos el mensaje
			if (message.startsWith("0100")) {
				// Reads the character at index 8, so the message must be at least 9 characters
				// long. The values 1, 2 and 5 mark the operation as EMV.
				String messageType = message.substring(8, 9);
				boolean isEMV = false;
				if (messageType.equalsIgnoreCase("1") || messageType.equalsIgnoreCase("2") || messageType.equalsIgnoreCase("5")) {
					isEMV = true;
				}

				String PinBlock = RedCLSXmlParser.parserCampoRespuesta(xmlResult, "bloquepincifrado");
				if (isEMV && (PinBlock != null)) {//pin introducido

					// The amount is turned into whole cents and padded to ten places. For example,
					// 12.34 becomes 1234, then 0000001234. Math.round absorbs floating-point error
					// such as 12.34 * 100 = 1233.9999.
					byte[] offlineResponse = processOfflineAuthorization(RedCLSPupUtils.completarCerosIzquierda(Integer.toString((int) Math.round(operativeWithCard.getAmount() * 100)), 10));
					if (offlineResponse != null) {
						// The nested call handles the pinpad's answer to the offline authorization
						// with cancelProcess true and writes the offline entry itself. Returning
						// here keeps this outer call from reaching the file-writing step a second
						// time.
						handleOfflineResponse(operativeWithCard, offlineResponse, true);
						return;
					}

				} else {
					if (!cancelProcess) {
						retryCount = TpvLibUtils.isOperationAuthorizedOffline(pinPadInterface.getContext(), xmlResult, cachedState, false);
						byte[] toPP = buildPinPadResponse(pinpadMessage);


						// Only a non-EMV operation that has already been authorized offline waits
						// for a 101 reply. All other cases send the response without reading one
						// back.
						if (!isEMV && retryCount == 0) {
							expectedMessageIds.clear();
							expectedMessageIds.add(101);
							byte[] respuestaSoftFull = sendMsgWithExpectedResponse(toPP,expectedMessageIds);

							//validamos la respuesta 101 del pinpad
							String vRespuestaSoftFull = RedCLSXmlParser.parserCampoRespuesta(validateOffline101(respuestaSoftFull, operativeWithCard), "estado");
							// A non-zero "estado" in the 101 reply sets retryCount to -10, so no
							// offline line is written.
							if (Integer.parseInt(Objects.requireNonNull(vRespuestaSoftFull)) != 0) {
								retryCount = -10;
							}

						} else {
							connectionPinPad.sendMessage(toPP);
						}

					}
				}

			} else if (message.startsWith("0200")) {

				byte[] toPP = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				connectionPinPad.sendMessage(toPP);

			} else if (message.startsWith("0010")) {
				byte[] toPP = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 0, "");
				connectionPinPad.sendMessage(toPP);
			} else if (message.startsWith("0102")) {

				String vRespuestaSoftFull = RedCLSXmlParser.parserCampoRespuesta(xmlResult, "estado");

				if (Integer.parseInt(Objects.requireNonNull(vRespuestaSoftFull)) != 0) {
					//offline denegada

					String ko = "011200160000@000";
					byte toPP[] = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(ko, false);
					connectionPinPad.sendMessage(toPP);
					// A value of -17 marks the offline attempt as denied, which skips the offline
					// file write.
					retryCount = -17;
				} else {
					//offline autorizada
					retryCount = TpvLibUtils.isOperationAuthorizedOffline(pinPadInterface.getContext(), xmlResult, cachedState, true);

					String ok = "011200160001@000";
					byte toPP[] = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(ok, false);
					connectionPinPad.sendMessage(toPP);
				}
			}

			if (cachedState == 0 && retryCount == 0) {
				int numEntriesInFile = TpvLibUtils.readFileNumberLines(offlineFile);
				//file for offline operations
				Logger.writeToFile("numEntriesInFile:" + numEntriesInFile);

				String line = "";

				// If the file has no entries, the initialization message is written first so that
				// operation lines always follow it. Both writes receive the count read before
				// either write.
				if (numEntriesInFile == 0) { //file doesn't exists
					line = initMessage;
					//Creamos el fichero con los datos de la inicialización
					writeOfflineOperation(line, numEntriesInFile);
					line = buildOfflineLine(operativeWithCard.getAmount(), message, numEntriesInFile);

				} else {
					line = buildOfflineLine(operativeWithCard.getAmount(), message, numEntriesInFile);
				}
				writeOfflineOperation(line, numEntriesInFile);
			}


		} catch (RedCLSProcesoErroneoException e) {
			Log.w("operativaConTarjeta_Transaccion Offline", "Error in sending message but the operation is finished - Return the response.");
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String erroresFallo = errors.toString();
			Logger.writeToFile("Transaccion Offline fallida: " + erroresFallo);

		}
	}


	/**
	 * Makes at most two attempts. A timeout or an unexpected reply id each count as one attempt
	 * and resend the whole message. A non-numeric reply id ends the loop without an exception and
	 * returns that reply unchecked. After two failed attempts the pinpad is put idle if possible,
	 * and then error 1009 is thrown.
	 */
	private byte[] sendFractionatedMsgWithRetry(String msgToPinPad, List<Integer> idListExpectedOfPinPad, int totalLong) throws RedCLSProcesoErroneoException {
		byte[] respuestaSoftFull = null;
		int retryNumber = 0;
		int int_msgID;
		boolean canRetry;

		do {
			canRetry = true;
			connectionPinPad.sendMessageFractionated(connectionPinPad, msgToPinPad, totalLong);
			try {
				respuestaSoftFull = connectionPinPad.readStreamTimeOut();
			} catch (TimeoutException e) {
				Log.e(getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible");
				retryNumber++;
				continue;
			}

			try {
				int_msgID = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(respuestaSoftFull));

			} catch (NumberFormatException numFE) {
				Log.w(logTag, "NumberFormatException in getting ID msg in sendMsgWithExpectedListResponseAndRetryMsgFraccionated.");
				//sin id numerico no se reintenta
				canRetry = false;
				continue;
			}

			if (idListExpectedOfPinPad.contains(int_msgID)) {
				break;
			}
			retryNumber++;
		} while (canRetry && retryNumber < 2);
		if (retryNumber == 2) {
			try {
				setPinPadIdle();
			} catch (RedCLSProcesoErroneoException e) {
				Log.w(logTag, "Can't put PinPad down");
			}
			throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() + " No more retries possible, the expected response msg can not be read in 2attempts", 1009);
		}
		return respuestaSoftFull;
	}

	/**
	 * build response for the PIN pad.
	 *
	 * @param examine Byte array received from the PIN Pad.
	 * @return Response built.
	 */
	private byte[] buildPinPadResponse(byte[] examine) {
		String messageToPP;
		String pinPadMessage = RedCLSPupUtils.recuperaMsgSinCabeceras(examine);
		// This reads retryCount and cachedState as left by handleOfflineResponse, so those must be
		// computed before this is called. When both are zero the authorized layout is built;
		// otherwise the shorter one is built.
		if (retryCount == 0 && cachedState == 0) {
			//Utilizamos los mismos datos de la transacción para formar el codigo de autorizacion
			final String length = "0110006000";
			String dfSpecificFields = "24";
			String tagTLV = "8A" + "02" + "59" + "33";
			String authCode = "89" + "06" + RedCLSiTPVPCUtils.generateCodAut(pinPadMessage);
			String issuerCode = "00";
			String issuerCodeLength = "03";
			String cryptogram = "0003";
			String cryptogramLength = "%";
			String message = "ACEPTADA";
			String numberTransaccionLength = generateOfflineNumber();
			String trailer = "%@000";

			messageToPP  = length + dfSpecificFields + tagTLV + authCode + issuerCode + issuerCodeLength +
					cryptogram + cryptogramLength + message + numberTransaccionLength + trailer;
		} else {
			final String length = "0110002600";
			String dfSpecificFields = "08";
			String tagTLV = "8A" + "02" + "30";
			String authCode = "35";
			String cryptogramLength = "%";
			String message = "%";
			String trailer = "@000";

			messageToPP = length + dfSpecificFields + tagTLV + authCode + cryptogramLength + message + trailer;
		}
		return RedCLSPupGenerationManager.finalizacionMSGSinCabecera(messageToPP, false);
	}

	private RedCLSInitPinPadResponse buildInitPinPadResponse(String examine, String initPinPadResponse) {
		/**Entrada INIT**/
		RedCLSInitPinPadResponse initPinPadResponsePojo = new RedCLSInitPinPadResponse(Integer.toString(0));
		Integer byReference;

		initPinPadResponsePojo.setStatus(0);
		initPinPadResponsePojo.setPinPadManufacturer(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "fabricante"));
		// Falls back to the brand when the manufacturer is reported as "unknown".
		initPinPadResponsePojo.setDeviceManufacturer(Build.MANUFACTURER.equalsIgnoreCase("unknown") ? Build.BRAND : Build.MANUFACTURER);
		initPinPadResponsePojo.setPinPadModel(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "modelo"));
		// A model name of 25 or more characters is cut to its first 24. For example, a
		// 30-character name becomes 24 characters.
		if (Build.MODEL.length() >= 25) {
			initPinPadResponsePojo.setDeviceModel(Build.MODEL.substring(0, 24));
		} else {
			initPinPadResponsePojo.setDeviceModel(Build.MODEL);
			
		}
		initPinPadResponsePojo.setPinPadSerialNumber(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "numserie"));
		initPinPadResponsePojo.setPinPadSoftwareVersion(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "versionsoft"));
		initPinPadResponsePojo.setSdkVersion(RedCLSConfigurationLibrary.getVerSdk());
		initPinPadResponsePojo.setHasPublicKey((RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "clavepublica") != null && !RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "clavepublica").equals("000")) ? 1 : 0);
		// Maps physical connection 0 to 3, 1 to 2 and 2 to 4. Any other value becomes -1.
		int connectionType = connectionPinPad.getConfigurationPinPad().getPhysicalConnection();
		if (connectionType == 0) {
			byReference = 3;
			initPinPadResponsePojo.setConnectionType(byReference);
		} else if (connectionType == 1) {
			byReference = 2;
			initPinPadResponsePojo.setConnectionType(byReference);
		} else if (connectionType == 2) {
			byReference = 4;
			initPinPadResponsePojo.setConnectionType(byReference);
		} else {
			//undefined
			byReference = -1;
			initPinPadResponsePojo.setConnectionType(byReference);
		}
		//Cajones
		int numeroDeCajones = 0;
		// With no "cajones" field the count stays 0 and no list is set on the response.
		if (RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "cajones") != null) {
			numeroDeCajones = Integer.parseInt((Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "cajones"))));
		}
		if (numeroDeCajones > 0) {
			List<RedCLSInitPinPadResponse.Cajon> ListaCajones = new ArrayList<>();
			for (int i = 0; i < numeroDeCajones; i++) {
				RedCLSInitPinPadResponse.Cajon cajon = new RedCLSInitPinPadResponse().new Cajon();
				cajon.setNumCajon(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "numcajon" + i))));
				cajon.setVersionCI(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "versionCI" + i));
				cajon.setCurrentVersionCI(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "versionCI" + i));
				cajon.setVccCI(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "VCCdelaCI" + i));
				cajon.setVccCA(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "VCCdelaCA" + i));
				cajon.setVccCTC(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "VCCdelaCTC" + i));
				cajon.setVccClavePin(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "VCCdeClavePin" + i));
				if (RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "indiceCPin") != null && RedCLSiTPVPCUtils.isNumeric(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "indiceCPin"))) {
					cajon.setIndiceClavePin(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "indiceCPin" + i)));
				}
				// missingCA is 1 when the drawer has no CA value, and 0 otherwise.
				cajon.setMissingCA(cajon.getValorCA() == null ? 1 : 0);

				ListaCajones.add(cajon);
			}
			initPinPadResponsePojo.setCajones(ListaCajones);
		}
		canOperateOffline = LTPreferences.getInstance(pinPadInterface.getContext()).getOE();


		// The lock is released before stored offline files are sent. ReentrantLock.unlock throws
		// IllegalMonitorStateException when the current thread does not hold it.
		if (lock.isLocked()) {
			lock.unlock();
		}
		// The offline flag is reloaded from preferences on every initialization. Pending offline
		// files are sent only when it is set.
		if (canOperateOffline) {
			int numFicherosEnviados = sendOffOperationFiles();
			Logger.writeToFile("Resultado envio operaciones off: " + numFicherosEnviados);
		}

		return initPinPadResponsePojo;
	}

	private String processiTPVPCResponse(byte[] examine, RedCLSOperativeWithCardData card, AFTData afterPayAuth)
			throws RedCLSProcesoErroneoException {

		/*Entramos con un 0200/0100*/
		byte[] messageToPP;
		String respuestaiTPVPC = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, null, afterPayAuth), iTPVPCGeneration.getIdSesion());
		String respuestaiTVPCAns = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion");
		int response;
		// If Accion is missing, empty or non-numeric, the host's Codigo and Descripcion are raised
		// as error 1010.
		if (respuestaiTVPCAns != null && !respuestaiTVPCAns.equalsIgnoreCase("") && RedCLSiTPVPCUtils.isNumeric(respuestaiTVPCAns)) {
			response = Integer.parseInt(respuestaiTVPCAns);
		} else {
			String msg = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Descripcion");
			String code = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Codigo");
			throw new RedCLSProcesoErroneoException(code + ": " + msg, 1010);
		}

		ManagerLog.debug(logTag, "respuestaiTPVPC0200 con accion : " + response + "  " + respuestaiTPVPC);

		// Actions 13, 15, 14 and 22 continue the dialogue with the host. Any other action puts the
		// pinpad idle as best effort and returns the first host response unchanged.
		switch (response) {

			case 13: {
				messageToPP = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				connectionPinPad.sendMessage(messageToPP);

				String respuesta13 = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(13, RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, null, afterPayAuth), iTPVPCGeneration.getIdSesion());

				// equals is called on the parsed Accion, so a response without Accion throws a
				// NullPointerException here.
				if (RedCLSXmlParser.parserCampoRespuesta(respuesta13, "Accion").equals("17")) {
					sendPinPadMessage(respuesta13, examine, card);
				} else if (RedCLSXmlParser.parserCampoRespuesta(respuesta13, "Accion").equals("10") && respuesta13.contains("DatosVisor")) {
					// The exit message is kept only when Accion is 10 and the response carries
					// DatosVisor.
					pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuesta13, "MensajeSalida");
				}
				respuestaiTPVPC = processPinPadSignature(respuesta13, card);
				break;
			}
			case 15: {
				String monedaTitular;
			/*Enviamos el 021 y respondemos con la eleccion del cliente*/
				messageToPP = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				connectionPinPad.sendMessage(messageToPP);

				monedaTitular = selectDccCurrency(respuestaiTPVPC, true);

				String respuesta0100 = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(15, RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, monedaTitular, dccSelection, afterPayAuth), iTPVPCGeneration.getIdSesion());

				ManagerLog.debug(logTag, "respuestaiTPVPC0200_15:" + respuesta0100);

				if (RedCLSXmlParser.parserCampoRespuesta(respuesta0100, "Accion").equals("24")) {
					respuesta0100 = processPinPadOperation(respuesta0100, card, afterPayAuth);
				}
				String firmapp = processPinPadSignature(respuesta0100, card);

				// The string "false" means no DCC was chosen. In that case dccSelection is cleared
				// so that addDccData receives null.
				if (monedaTitular.equals("false")) {
					dccSelection = null;
				}
				respuestaiTPVPC = addDccData(firmapp, dccSelection);
				break;
			}
			case 14: {
				//DCC

				byte pinPadTmp[] = RedCLSPupGenerationManager.MSG1002(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad")));
				expectedMessageIds.clear();
				expectedMessageIds.add(1012);
				byte[] respuestapp1 = sendMsgWithExpectedResponse(pinPadTmp,expectedMessageIds);

				String xmlResp = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), respuestapp1);
				// A value of 3 means the cardholder cancelled the currency selection, and the
				// operation stops with error 1005. A missing field throws NumberFormatException.
				int cancelSeleccionMoneda = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(xmlResp, "seleccionrealizada"));
				if (cancelSeleccionMoneda == 3) {

					throw new RedCLSProcesoErroneoException("Seleccion moneda - Operación cancelada", 1005);

				}

				boolean isTxDCC = (parseSeleccionRealizada(xmlResp) == 1);

				selectDccCurrency(respuestaiTPVPC, false);
				byte[] respuesta0200_15 = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				connectionPinPad.sendMessage(respuesta0200_15);
				// isTxDCC + "" sends the text "true" or "false".
				String msgMonedatitular = iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(14, RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, isTxDCC + "", dccSelection, afterPayAuth);
				if (!isTxDCC) {
					dccSelection = null;
				}
				String respuestaiTPVPC0200_14 = addDccData(requestOperation("trataOperacionPinPad", "datosOperXML", msgMonedatitular, iTPVPCGeneration.getIdSesion()), dccSelection);
				if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200_14, "Accion").equals("17")) {
					sendPinPadMessage(respuestaiTPVPC0200_14, examine, card);
				} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200_14, "Accion").equals("10")) {
					if (respuestaiTPVPC0200_14.contains("DatosVisor")) {
						pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200_14, "MensajeSalida");
					}

				} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200_14, "Accion").equals("24")) {
					respuestaiTPVPC0200_14 = processPinPadOperation(respuestaiTPVPC0200_14, card, afterPayAuth);
				}

				respuestaiTPVPC = processPinPadSignature(respuestaiTPVPC0200_14, card);
				break;
			}
			case 22: {
				//deferpayment
				RedCLSDeferPaymentData data = new RedCLSDeferPaymentData(respuestaiTPVPC, 3);
				String cuotaSeleccionada = pinPadInterface.selectionDeferPayment(data);
				// A selected installment code that is not among the offered options aborts with
				// error 1026.
				boolean coincidence = data.isInvalidOption(cuotaSeleccionada);
				if (coincidence) {
					throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + cuotaSeleccionada + " el cual no esta entre los posibles.", 1026);
				}
				String respuesta0100 = requestOperation("trataOperacionPinPad", "datosOperXML",
						iTPVPCGeneration.MSG_iTPVPC_0020_0100_0210_deferPayment(22,
								RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, cuotaSeleccionada),
						iTPVPCGeneration.getIdSesion());

				//Enviamos respuesta al PinPad
				byte[] respuestaPinPad = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				// In this case the pinpad acknowledgement goes out after the host reply. In cases
				// 13, 15 and 14 it goes out before the host is asked again.
				connectionPinPad.sendMessage(respuestaPinPad);

				if (RedCLSXmlParser.parserCampoRespuesta(respuesta0100, "Accion").equals("17")) {
					sendPinPadMessage(respuesta0100, examine, card);
				} else if (RedCLSXmlParser.parserCampoRespuesta(respuesta0100, "Accion").equals("10")) {
					if (respuesta0100.contains("DatosVisor")) {
						pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuesta0100, "MensajeSalida");
					}
				}
				respuestaiTPVPC = processPinPadSignature(respuesta0100, card);
				ManagerLog.debug(logTag, "respuestaiTPVPC0200_22:" + respuestaiTPVPC);
				break;
			}
			default: {

				try {
					setPinPadIdle();
				} catch (RedCLSProcesoErroneoException e) {
					Log.w(logTag, "Can't put PinPad down");
				}

				return respuestaiTPVPC;
			}
		}

		return respuestaiTPVPC;

	}

	/**
	 * Fields are reset to empty strings rather than null, so the status and result comparisons in
	 * sendMsgWithExpectedResponse do not throw.
	 */
	private void resetOperationState() {
		rtsId = "";
		orderNumber = "";
		status = "";
		result = "";
	}

	/**
	 * Sets the PUP version of the PIN Pad from the given message.
	 *
	 * @param examine Response from the PIN Pad.
	 */
	private void setPupVersionFromMessage(String examine) {
		//Actualizar la version pup del pinpad
		if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("171")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(171);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("184")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(184);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("185")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(185);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("186")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(186);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("187")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(187);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("190")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(190);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("191")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(191);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("202")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(202);
		} else if (examine.length() > 44 && examine.charAt(42) == '0' && examine.charAt(43) == '0') {
			connectionPinPad.getConfigurationPinPad().setPupVersion(16);
		}
	}

	private byte[] sendMsgWithExpectedResponse(byte[] msgToPinPadBytes, List<Integer> idExpectedList) throws RedCLSProcesoErroneoException {
		byte[] respuestaSoftFull = null;
		int retryNumber = 0;
		int int_msgID = 0;

		do {
			//el id del mensaje a enviar debe ser numerico
			Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgToPinPadBytes));
			connectionPinPad.sendMessage(msgToPinPadBytes);
			try {
				respuestaSoftFull = connectionPinPad.readStreamTimeOut();
			} catch (TimeoutException e) {
				Log.e(getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible " + retryNumber);
				retryNumber++;
				continue;
			}

			try {
				String str_msgID = RedCLSPupUtils.recuperaStringIdMsg(respuestaSoftFull);
				int_msgID = Integer.parseInt(str_msgID);
			} catch (NumberFormatException numFE) {
				Log.e(logTag, "NumberFormatException in getting ID msg.", numFE);
				numFE.printStackTrace();
				// A reply with a non-numeric id is returned as is, with no further attempt.
				break;
			}

			if (idExpectedList.contains(int_msgID)) {
				break;
			}

			retryNumber++;
		} while (retryNumber < 2);
		if (retryNumber == 2) {
			// If a 0110 message cannot be delivered in two attempts and the last operation is
			// recorded as final and authorized, that operation is cancelled. A Bluetooth link is
			// then marked disconnected and error 1005 is thrown instead of 1009.
			if (RedCLSiTPVPCUtils.isNumeric(RedCLSPupUtils.recuperaMsgSinCabeceras(msgToPinPadBytes).substring(0, 4)) && Integer.parseInt(RedCLSPupUtils.recuperaMsgSinCabeceras(msgToPinPadBytes).substring(0, 4)) == 110) {

				if (status != null && status.equals("F") && result.equalsIgnoreCase("autorizada")) {
					cancelLastOperation();
				}
				if (connectionPinPad instanceof RedCLSConnectionPinPadBluetooth) {
					((RedCLSConnectionPinPadBluetooth) connectionPinPad).setIsConnected(false);
				}
				throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() + "Operacion anulada por no poder comunicarse con el pinpad", 1005);

			}
			throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() + " No more retries possible, the expected response msg can not be read in 2attempts", 1009);
		}

		return respuestaSoftFull;
	}

}
