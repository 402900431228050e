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
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import j$.util.Objects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RedCLSPinPadManager {

	// ========== FIELDS ==========
	private final RedCLSPinPadInterface pinPadInterface;
	private final     RedCLSConnectionPinPad connectionPinPad;
	private final     File storageDirectory;
	private final     String logTag = this.getClass().getName();
	private		  RedCLSiTPVPCGeneration iTPVPCGeneration;
	private 	  RedCLSiTPVPCConection connection;
	/**
	 * Shared by every pinpad exchange. Each caller clears and refills it right before sending, so
	 * two exchanges must never overlap.
	 */
	private           ArrayList<Integer> expectedMessageIds = new ArrayList<>();

	private RedCLSTerminalData terminalData;
	private String arc;
	private RedCLSDccSelectionData dccSelection;
	private String rtsId;
	private String orderNumber, status, result, invoice;
	private File offlineFile;
	private String pendingMessage;
	private String initMessage;
	private int operationNumber;
	int pinPadState;

	private int retryCount;

	// ========== METHODS ==========
	/**
	 * Método para gestionar la respuesta iTPVPC a la operación de lectura de banda
	 * @param msgISO8583ofTheBandaLeidaOperation      Información que se envió al PINPAD y para la que se esta gestionando el flujo de la operación
	 * @return Información del último mensaje recibido
	 */
	private String handleCardReadResponse(byte[] msgISO8583ofTheBandaLeidaOperation, RedCLSOperativeWithCardData operativeWithCardData, AFTData aftData) throws RedCLSProcesoErroneoException {
 		// The first iTPVPC request carries no action (null) and the pinpad message without
 		// headers. The Accion in the reply picks the branch below; a reply without a non-empty
 		// numeric Accion ends in the 1010 exception built from Codigo and Descripcion.
 		String respuestaiTPVPC0010  = requestOperation("trataOperacionPinPad",
				"datosOperXML",
				iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null,
						RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation),
						operativeWithCardData,
						operativeWithCardData.getTipoPago(),
						this.operationNumber,
						null,
						aftData),
				iTPVPCGeneration.getIdSesion());

		TraceLog.print(logTag + " lectura banda" ,"respuestaiTPVPC0010:" + respuestaiTPVPC0010);

		// gestiona la respuesta
		if (respuestaiTPVPC0010.contains("Accion")) {
			String accion0010 = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Accion");
			if (accion0010 != null && !accion0010.equals("") && RedCLSiTPVPCUtils.isNumeric(accion0010)) {
				int accion = Integer.parseInt(accion0010);
				String respuestaiTPVPC;
				switch (accion) {
					case 0:
						// ----------------------PIN Correcto-------------------------------------------------------------------------------------------------------------------------

						int pinCorrecto = !RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Resultado").equalsIgnoreCase("Denegada") ? 1 : 0;
						//si la version es superior a 16 enviamos el 0020, sino no hace falta
						if(connectionPinPad.getConfigurationPinPad().getPupVersion()>16) {
							// Only PUP versions above 16 get the 0020 here. Its flag is 0 when
							// Resultado is "Denegada" in any case and 1 otherwise.
							byte[] msg0020 = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), pinCorrecto, "");
							connectionPinPad.sendMessage(msg0020);
						}

						return respuestaiTPVPC0010;

					case 21:
						// ----------------------Pedimos Opción de deferido al usuario-------------------------------------------------------------------------------------------------------------------------
						RedCLSDeferPaymentData def = new RedCLSDeferPaymentData(respuestaiTPVPC0010, 2);
						// The option returned by the interface is checked against the offered ones
						// before anything is sent; an unknown value aborts with 1026.
						String meses = pinPadInterface.selectionDeferPayment(def);

						if(def.isInvalidOption(meses)) {
							throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: "+ meses + " el cual no esta entre los posibles.", 1026);
						}
						//  enviamos el aplazamiento seleccionado
						respuestaiTPVPC = requestOperation("trataOperacionPinPad",
								"datosOperXML",
								iTPVPCGeneration.MSG_iTPVPC_0020_0100_0210_deferPayment(21, RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation), operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, meses),
								iTPVPCGeneration.getIdSesion());


						// Versions 16 or lower always get a 0020 with 1 once the deferral has been
						// answered. Later versions get 1 or 0, depending on whether the new
						// Resultado is "Denegada".
						if(connectionPinPad.getConfigurationPinPad().getPupVersion()<=16){

							byte[] msgDef = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
							connectionPinPad.sendMessage(msgDef);
						}else {
							int correctoDenegado = !RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Resultado").equalsIgnoreCase("Denegada") ? 1 : 0;
							byte[] msgDef = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), correctoDenegado, "");
							connectionPinPad.sendMessage(msgDef);

						}

						TraceLog.print(logTag, "respuestaiTPVPC0010_21:" + respuestaiTPVPC);
						// Accion 17 forwards a message to the pinpad, and Accion 10 with
						// DatosVisor keeps MensajeSalida in pendingMessage. Either way, the reply
						// then goes through processPinPadSignature.
						if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals("17")) {

							sendPinPadMessage(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);
						} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals("10") && respuestaiTPVPC.contains("DatosVisor")) {
							//si llega una accion 10 con datos de visor, se guarda el mensaje de salida
							pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
						}
						return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);

					// For action 8, versions 16 or lower are acknowledged with 0020 = 1 before the
					// follow-up request. Later versions are answered after it, and get 0 when the
					// reply has no Resultado.
					case 8:
						// se prepara un 0020 OK, que solo se envía con versiones 16 o anteriores
						byte[] bytesOK2000 = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");

						if(connectionPinPad.getConfigurationPinPad().getPupVersion()<=16) {
							connectionPinPad.sendMessage(bytesOK2000);
						}

						respuestaiTPVPC = requestOperation("trataOperacionPinPad",
								"datosOperXML",
								iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(accion,
										RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation),
										operativeWithCardData,
										operativeWithCardData.getTipoPago(),
										operationNumber,
										null,
										aftData),
								iTPVPCGeneration.getIdSesion());

						Log.i(logTag, "Envio 0010 con acción 8");
						TraceLog.print(logTag, "respuestaiTPVPC0010_8:" + respuestaiTPVPC);

						if(!Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals(0))){
							if(connectionPinPad.getConfigurationPinPad().getPupVersion()>16) {
								String resultado = null;
								if ((resultado = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Resultado")) == null) {
									// Sin resultado se envía un 0020 con valor 0
									byte[] msgOk = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(),
											0, "");
									connectionPinPad.sendMessage(msgOk);
								} else {
									pinCorrecto = !resultado.equalsIgnoreCase("Denegada") ? 1 : 0;

									byte[] msgOk = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(),
											pinCorrecto, "");
									connectionPinPad.sendMessage(msgOk);
								}
							}
						}

						if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion")).equals("17")) {

							sendPinPadMessage(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);

						} else if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion")).equals("10") && respuestaiTPVPC.contains("DatosVisor")) {
							//si llega una accion 10 con datos de visor, se guarda el mensaje de salida
							pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
						}
						return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);

					// For action 9, the pinpad is sent a 1002 and must answer with a 1012. A
					// seleccionrealizada of 3 cancels with 1005, and 1 means the cardholder chose
					// DCC; any other value counts as no DCC.
					case 9:
						// selección de moneda (DCC) en el pinpad
						byte[] msg1002 = RedCLSPupGenerationManager.MSG1002(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "MsgPinPad")));
                        // se espera el mensaje 1012
						expectedMessageIds.clear();
						expectedMessageIds.add(1012);
						byte[] msg1012 = sendMsgWithExpectedResponse(msg1002, expectedMessageIds);

						String nsgResultadoSeleccionMoneda = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msg1012);
						if(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(nsgResultadoSeleccionMoneda, "seleccionrealizada")) == 3){
							throw new RedCLSProcesoErroneoException("Seleccion moneda - Operación cancelada", 1005);
						}

						boolean usuarioSeleccionaDCC = parseSeleccionRealizada(nsgResultadoSeleccionMoneda) == 1;

						selectDccCurrency(respuestaiTPVPC0010, false);

						//se contesta al pinpad
						byte[] msgDCC = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
						if(connectionPinPad.getConfigurationPinPad().getPupVersion()<=16) {
							connectionPinPad.sendMessage(msgDCC);
						}

						//seguimos con la operacion
						selectDccCurrency(respuestaiTPVPC0010, false);
						// usuarioSeleccionaDCC + "" sends the text "true" or "false".
						respuestaiTPVPC = requestOperation("trataOperacionPinPad",
								"datosOperXML",
								iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(9,
										RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation),
										operativeWithCardData,
										operativeWithCardData.getTipoPago(),
										operationNumber,
										usuarioSeleccionaDCC + "",
										dccSelection,
										aftData),
								iTPVPCGeneration.getIdSesion());

						//si no se ha elegido dcc se descarta la selección de moneda
						if(!usuarioSeleccionaDCC)
							dccSelection = null;

						// When DCC was not chosen, dccSelection is already null here, so
						// addDccData receives no selection.
						respuestaiTPVPC = addDccData(respuestaiTPVPC, dccSelection);

						if(respuestaiTPVPC != null) {
							if(!Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals(0))){
								if(connectionPinPad.getConfigurationPinPad().getPupVersion()>16) {
									//si el mensaje recibido no se corresponde con una accion 0 se responde
									String resultado = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Resultado");
									if (resultado != null) {
										pinCorrecto = !resultado.equalsIgnoreCase("Denegada") ? 1 : 0;

										byte[] msgOk = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), pinCorrecto, "");
										connectionPinPad.sendMessage(msgOk);
									}
								}
							}

							if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion").equals("17")){

								sendPinPadMessage(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);
							} else if(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals("10")){
								if(respuestaiTPVPC.contains("DatosVisor")) {
									pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
								}
							}else if(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals("24")){
								// With Accion 24 a further pinpad operation runs, and its reply
								// replaces respuestaiTPVPC.
								respuestaiTPVPC = processPinPadOperation(respuestaiTPVPC, operativeWithCardData, aftData);
							}
						}
						return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);

					case 11:
                        // ----------------------Selección de moneda con la respuesta del pinpad-----------------------------------------------------------------------------------------------------------------------
						//se contesta al pinpad
						byte[] msgOK = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
						// For action 11 the acknowledgement follows the same version rule as
						// action 9. The string returned by selectDccCurrency is sent as is and
						// compared with "false" below.
						if(connectionPinPad.getConfigurationPinPad().getPupVersion()<=16) {
							connectionPinPad.sendMessage(msgOK);
						}

						//seguimos con la operacion
						String bMonedaSeleccionada = selectDccCurrency(respuestaiTPVPC0010, true);

						respuestaiTPVPC = requestOperation("trataOperacionPinPad",
								"datosOperXML",
								iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(accion,
										RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation),
										operativeWithCardData,
										operativeWithCardData.getTipoPago(),
										operationNumber,
										bMonedaSeleccionada,
										dccSelection,
										aftData),
								iTPVPCGeneration.getIdSesion());
						// These operation identifiers are taken from the reply before DCC data is
						// added to it.
						rtsId = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "IdentificadorRTS");
						orderNumber = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Pedido");
						status = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "estado");
						result = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "resultado");

						if (bMonedaSeleccionada.equals("false"))
							dccSelection = null;

						respuestaiTPVPC = addDccData(respuestaiTPVPC, dccSelection);

						// Accion 99 always gets a 0020 with 0, whatever the PUP version.
						if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals("99")) {
							byte[] msgKO = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 0, "");
							connectionPinPad.sendMessage(msgKO);
						} else if (!RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals(0)) {
							if(connectionPinPad.getConfigurationPinPad().getPupVersion()>16) {
								pinCorrecto = !RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Resultado")
										.equalsIgnoreCase("Denegada") ? 1 : 0;

								byte[] msgFirma = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), pinCorrecto, "");
								connectionPinPad.sendMessage(msgFirma);
							}
						}
						if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals("17")) {

							sendPinPadMessage(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);
						} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals("10")) {
							if(respuestaiTPVPC.contains("DatosVisor")) {
								//si llega una accion 10 con datos de visor, se guarda el mensaje de salida
								pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
							}
						} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals("24")) {
							respuestaiTPVPC = processPinPadOperation(respuestaiTPVPC, operativeWithCardData, aftData);
						}

						return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);
					// For action 12 the pinpad always gets a 0020 with value 3. A follow-up is
					// sent only when EnvRespPinPad is "true"; otherwise the switch breaks and the
					// first reply is returned unchanged.
					case 12:
						// se responde al pinpad con un 0020 de valor 3
						byte[] msgOKFinal = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 3, "");
						connectionPinPad.sendMessage(msgOKFinal);

						String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010,"EnvRespPinPad");
						if(envRespPinPad != null) {
							if(envRespPinPad.equals("true")){

								respuestaiTPVPC = buildFollowUpRequest(respuestaiTPVPC0010, accion, operativeWithCardData, aftData);
								if (!Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals(0))) {
									connectionPinPad.getConfigurationPinPad().getPupVersion();
								}

								String accionRespuesta = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion");
								if (accionRespuesta != null && accionRespuesta.equals("17")){

									sendPinPadMessage(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);

								} else if(accionRespuesta != null && accionRespuesta.equals("10") && respuestaiTPVPC.contains("DatosVisor")){
									pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
								}

								return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);
							}
						}
						break;
					// Any other action puts the pinpad back to idle. A failure there is only
					// logged, so the reply still reaches the caller.
					default:
						try {
							setPinPadIdle();
						} catch (RedCLSProcesoErroneoException e){
							Log.w(logTag, "Can't put PinPad down");
						}
						return respuestaiTPVPC0010;
				}
				return respuestaiTPVPC0010;
			}

		}

		String msgErrorConf = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010,"Descripcion");
		String errorCode = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010,"Codigo");
		throw new RedCLSProcesoErroneoException(errorCode + ": "+ msgErrorConf, 1010);
	}

	/**
	 * Pone el PinPad en estado de reposo y comprueba que responde con un 2011.
	 */
	private void setPinPadIdle() throws RedCLSProcesoErroneoException {

			// delete all information from the queue
			connectionPinPad.cleanQueue();
			// The queue was emptied first so that an earlier message is not taken as the reply to
			// this 2001. The 300 ms pause comes before sending, and an interrupt is only logged.
			byte[] msg = RedCLSPupGenerationManager.MSG2001(connectionPinPad.getConfigurationPinPad(), "");

			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Log.e(logTag, "Interrupted Exception in sleep (estadoReposo)");
			}

			expectedMessageIds.clear();
			expectedMessageIds.add(2011);
			byte[] msgResponse = sendMsgWithExpectedResponse(msg, expectedMessageIds);

			// This throws 1009 both when no 2011 is read in two attempts and when the parsed id
			// differs.
			int messageId = parseRequestId(RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msgResponse));
			if (messageId != 2011) {
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Mensaje recibido no esperado, se esperaba un 2011");
			}
	}

	private void writeOfflineOperation(String offlineOperation, int index){
		// Each offline file holds at most 100 records. At index 100 or more a new file is created
		// and initMessage is written to it first, with index 0 so there is no further recursion;
		// this record is then appended after it.
		if (index >= 100) {
			Logger.writeToFile("Hay mas de 100 registros offline, creamos nuevo fichero");
			String newFileName = buildOfflineFileName();
			offlineFile = new File(storageDirectory.getPath(), newFileName);
			Logger.writeToFile("WriteToFile creamos un fichero nuevo porque ya hemos completado todas las lineas de uno");
			writeOfflineOperation(initMessage, 0);
		}

		// Append mode keeps earlier records. Failures are logged with the stack trace and not
		// rethrown.
		try (FileOutputStream file = new FileOutputStream(offlineFile, true)) {
			file.write(offlineOperation.getBytes());
		} catch (Exception e){
			Log.e("exception writing file", "cannot write offline operation");
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Logger.writeToFile("cannot write offline operation: " + sw);
		}
	}

	/**
	 * Reads at most two messages and returns the last one read once its id is in the list. A read
	 * or parse failure is logged and still counts as an attempt, and messageId then keeps its
	 * previous value (0 on the first try). If neither read matches, it throws 1009.
	 */
	private byte[] readExpectedMessage(List<Integer> expectedMessageIds) throws RedCLSProcesoErroneoException{
		int messageId = 0;
		int maxRetry = 0;
		byte[] bytesPad = null;
		do {
			try {
				bytesPad = connectionPinPad.readStreamTimeOut();
				messageId = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(bytesPad));
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "" + e.getLocalizedMessage());
			}
			maxRetry++;
		} while (!expectedMessageIds.contains(messageId) && maxRetry < 2);
		if (!expectedMessageIds.contains(messageId)) {
			throw new RedCLSProcesoErroneoException("The expected msg ( " + messageId + ")can not be read in 2attempts", 1009);
		}
		return bytesPad;
	}

	/**
	 * Voids the last operation only when it is confirmed as authorised, and returns the outcome as
	 * an exception for the caller to throw. It returns 1005 "Operacion anulada" when the void is
	 * authorised, 1013 without initialisation, and 1008 when the void is refused or the last
	 * operation does not match.
	 */
	private RedCLSProcesoErroneoException cancelLastOperation() throws  RedCLSProcesoErroneoException{
		try {
			// Fixed 3 s pause before the query; an interrupt is only logged and the query still
			// runs.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Log.w("Error general", "Error al anular la operación");
		}
		Date fromDate;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Queries the last 15 minutes; at 10:30 the range is 10:15 to 10:30.
		calendar.add(Calendar.MINUTE, -15);

		fromDate = calendar.getTime();
		RedCLSQueryData queryData = new RedCLSQueryData(terminalData,fromDate,new Date());
		RedCLSDateQueryResponse response = RedCLSQueryManager.peticionConsultaFecha(pinPadInterface.getContext(), queryData);
		if(response.getTransactionDataList() != null && response.getTransactionDataList().size() > 0 ){
			// Only the first returned transaction is checked. It must carry the current invoice,
			// state "F" and result "AUTORIZADA", compared ignoring case.
			RedCLSTransactionData data = (RedCLSTransactionData) response.getTransactionDataList().get(0);
			if(data.getInvoice().equalsIgnoreCase(invoice) && data.getState().equalsIgnoreCase("F") && data.getResult().equalsIgnoreCase("AUTORIZADA")) {
				if (iTPVPCGeneration == null) {
					return RedCLSErrorCodes.getExceptionFromCode(1013, "operativaConTarjeta: No se ha realizado una inicilización antes de realizar la operativa");
				}
				String msgPeticionAnulacion = connection.msgAnulacion(4, data.getIdentifierRTS(), data.getOrder(), terminalData);
				Log.d("peticion anulacion", "" + msgPeticionAnulacion);

				RedCLSiTPVPCConection connectionToTpv = new RedCLSiTPVPCConection(ServiceEndpoints.getTpvpcUrl(),
						"http://webservices.tpvpc.sermepa.es/", terminalData);
				try {
					String responseAnulacion = connectionToTpv.peticionAnulacion(ServiceEndpoints.getTpvpcUrl(), msgPeticionAnulacion);
					Log.i("Operacion anulada", "" + responseAnulacion);

					String resultado = RedCLSXmlParser.parserCampoRespuesta(responseAnulacion, "resultado");
					if(resultado != null && resultado.equalsIgnoreCase("Autorizada")){
						Log.d("", "Operacion anulada por no poder comunicarse con el pinpad");
						Logger.writeToFile("Operacion anulada por no poder comunicarse con el pinpad");
						return new RedCLSProcesoErroneoException("Operacion anulada", 1005);
					}
					return RedCLSErrorCodes.getExceptionFromCode(1008, "Error al anular la operación");

				} catch (RedCLSProcesoErroneoException ex){
					cancelLastOperation();
					resetOperationState();
				}
			}
		}
		return RedCLSErrorCodes.getExceptionFromCode(1008, "El numero de factura no coincide con la ultima operacion y no se puede anular");
	}

	/**
	 * Unlisted codes fall back to "6.1": 171 gives "7.1", 184 gives "8.1" and 16 gives "6.1".
	 */
	private String mapCodeToVersion(int code){
		switch (code){
			case 14:
				return "4.1";
			case 15:
				return "5.1";
			case 171:
				return "7.1";
			case 184:
			case 185:
			case 186:
			case 187:
			case 190:
			case 191:
			case 202:
				return "8.1";
			default:
				return "6.1";
		}
	}

	private String completeCardOperation(String response, int isoType, byte[] pinPadMessage, RedCLSOperativeWithCardData operativeWithCardData, AFTData aftData) throws RedCLSProcesoErroneoException{
		// selectDccCurrency must run first, because its result is sent in the titular currency
		// request and then decides whether dccSelection is kept.
		String monedaSeleccionada = selectDccCurrency(response, true);

		response = processTitularCurrencyResponse(isoType, pinPadMessage, operativeWithCardData, monedaSeleccionada, aftData);

		// ARC is added only when one has been stored.
		if(arc != null){
			response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ARC", arc);
		}

		//si no se ha elegido dcc se descarta la selección de moneda
		if (monedaSeleccionada.equals("false"))
			dccSelection = null;

		return addDccData(response, dccSelection);
	}

	private void loadParameters(String responsePUP) throws RedCLSProcesoErroneoException {
		// The 3000 message is saved to preferences before it is sent, so it is stored even when
		// the pinpad does not confirm it.
		byte[] bytesOperacionW = RedCLSPupGenerationManager.MSG3000(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(responsePUP, "MsgPinPad"))));
		LTPreferences.getInstance(pinPadInterface.getContext()).saveO3(bytesOperacionW);
		// Se gestiona el msg 3010
		expectedMessageIds.clear();
		expectedMessageIds.add(3010);
		byte[] msg3010 = sendMsgWithExpectedResponse(bytesOperacionW, expectedMessageIds);
		String responseProcessMsg3010 = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msg3010);
		// Only a 3010 with datosActualizados 1 is accepted, and any other value fails with 1016. A
		// null field makes requireNonNull throw NullPointerException, and a non-numeric one throws
		// NumberFormatException.
		if ((Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(responseProcessMsg3010, "id"))) == 3010)){
			if ((Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(responseProcessMsg3010, "datosActualizados")))
					!= 1)) {
				throw RedCLSErrorCodes.getExceptionFromCode(1016, "Error en la carga de parámetros");
			}
		}
	}

	/**
	 * Runs the same exchange as setPinPadIdle but reports instead of throwing. It returns 0 when
	 * the pinpad answers 2011, and -1 on interruption, on a different id or on any
	 * RedCLSProcesoErroneoException.
	 */
	private int checkPinPadIdle() {
		// delete all information from the queue
		connectionPinPad.cleanQueue();
		try {
			byte[] msg = RedCLSPupGenerationManager.MSG2001(connectionPinPad.getConfigurationPinPad(), "");
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Log.e(logTag, "Interrupted Exception in sleep (estadoReposo)");
				return -1;
			}

			expectedMessageIds.clear();
			expectedMessageIds.add(2011);
			byte[] msgResponse = sendMsgWithExpectedResponse(msg, expectedMessageIds);

			int messageId = parseRequestId(RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msgResponse));
			if (messageId != 2011) {
				return -1;
			}

			return 0;

		} catch (RedCLSProcesoErroneoException e) {
			return -1;
		}

	}

}
