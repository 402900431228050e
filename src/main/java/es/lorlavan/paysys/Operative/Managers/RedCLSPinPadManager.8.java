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

/**
 * Drives PIN PAD initialization against the WS-iTPVPC. It holds the session generator, the last
 * PIN PAD response and the list of expected message ids shared by every send.
 */
public class RedCLSPinPadManager {

	private final String logTag = this.getClass().getName();
	private final RedCLSConnectionPinPad connectionPinPad;
	private final RedCLSPinPadInterface pinPadInterface;
	private RedCLSiTPVPCConection connection;
	/**
	 * Reused for every send. It is cleared and refilled before each one, so only one id is
	 * expected at a time.
	 */
	private ArrayList<Integer> expectedMessageIds = new ArrayList<>();

	private RedCLSiTPVPCGeneration iTPVPCGeneration = null;
	private String lastResponse;
	private String initMessage;
	private RedCLSTerminalData terminalData;
	private final File storageDirectory;
	private File offlineFile;
	int pinPadState;

	/**
	 * Initializes the PIN PAD against the WS-iTPVPC.
	 *
	 * @param nombreApp application name sent to the PIN PAD in the Msg2000.
	 * @return {@link RedCLSInitPinPadResponse} with the result of the initialization.
	 */
	public RedCLSInitPinPadResponse inicializarPinPad(String nombreApp) {
		// Connectivity is checked once, up front. A later loss of connection is not re-checked
		// during the attempts.
		boolean hasConnection = RedCLSiTPVPCUtils.hasConnection(this.pinPadInterface.getContext());
		RedCLSInitPinPadResponse initResponse = new RedCLSInitPinPadResponse();

		if (!ServiceEndpoints.checkTerminalData(this.terminalData, initResponse)) {
				return initResponse;
		}
		String fileName;

		// The offline file is only assigned when external storage is present and writable.
		// Otherwise it keeps its previous value.
		try {
			if (RedCLSiTPVPCUtils.isExternalStorageAvailable()) {
				if (!RedCLSiTPVPCUtils.isExternalStorageReadOnly()) {
					fileName = this.buildOfflineFileName();
					this.offlineFile = new File(this.storageDirectory.getPath(), fileName);
				}
			}
		} catch (NoClassDefFoundError ex) {
			Log.w("getFileName", "Cannot get filename");
			Logger.writeToFile("getFileName Cannot get filename" + ex.getMessage());
		}

		LTPreferences ltPreferences = LTPreferences.getInstance(this.pinPadInterface.getContext());
		// Si no hay conectividad
		if (!hasConnection) {
			// Verificamos si se puede inicializar en modo offline
			if (ltPreferences.getOinit()) {
				return this.initializeOffline(false);
			}
		}



		String strMSG = null;
		// Up to three passes of Msg2000. A pass ends early with strMSG null for a retry. A
		// non-null strMSG whose id is not 2010 leaves the loop and ends in the 1018 result below.
		int intentos = 3;
		while (strMSG == null && intentos != 0) {
			intentos--;
			RedCLSProcesoErroneoException e;
			byte[] buffer2000;
			try {
				// A failure building Msg2000 returns at once and is never retried.
				buffer2000 = RedCLSPupGenerationManager.MSG2000(this.connectionPinPad.getConfigurationPinPad(), nombreApp);
			} catch (RedCLSProcesoErroneoException errorMSG) {

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				errorMSG.printStackTrace(pw);
				Logger.writeToFile("error env\u00edo MSG2000 " + sw);

				return new RedCLSInitPinPadResponse(errorMSG);
			}

			// The session id is read before a new generator replaces the old one, so a repeated
			// pass keeps the same WS-iTPVPC session.
			String idSesion = null;
			if (this.iTPVPCGeneration != null) {
				idSesion = this.iTPVPCGeneration.getIdSesion();
			}

			try {
				expectedMessageIds.clear();
				expectedMessageIds.add(2010);
				byte[] responsePinPad = sendMsgWithExpectedResponse(buffer2000, expectedMessageIds);

				this.initMessage = RedCLSPupUtils.recuperaMsgSinCabeceras(responsePinPad);
				setPupVersionFromMessage(this.initMessage);

				strMSG = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responsePinPad);
				this.lastResponse = strMSG;

				if (strMSG != null) {
					String idOperation = RedCLSXmlParser.parserCampoRespuesta(strMSG, "id");

					// requireNonNull and parseInt throw unchecked exceptions. These are not caught
					// by the RedCLSProcesoErroneoException handler below, so they leave this
					// method.
					Objects.requireNonNull(idOperation);
					if (Integer.parseInt(idOperation) == 2010) {
						String sizeBuffer = RedCLSXmlParser.parserCampoRespuesta(strMSG, "buffer");
						Objects.requireNonNull(sizeBuffer);
						// The buffer size is stored here because the software download later
						// splits its messages by it.
						this.connectionPinPad.getConfigurationPinPad().setSizeBufferPinPad(Integer.parseInt(sizeBuffer));

						// For these PUP versions the value set from the 2010 header is kept. Any
						// other version is replaced by the "versionpup" field of the response.
						if(this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xB8 &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xB9 &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xBA &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xBB &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xBE &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xBF &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xCA &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xAB){
							String versionPup = RedCLSXmlParser.parserCampoRespuesta(strMSG, "versionpup");
							Objects.requireNonNull(versionPup);
							this.connectionPinPad.getConfigurationPinPad().setPupVersion(Integer.parseInt(versionPup));
						}

						String nombreMot = RedCLSXmlParser.parserCampoRespuesta(strMSG, "nombresoft");

						this.iTPVPCGeneration = new RedCLSiTPVPCGeneration(this.connectionPinPad.getConfigurationPinPad().getPetitionVersion(), this.getTerminalData().getFuc(), this.getTerminalData().getTerminal(), this.mapCodeToVersion(this.connectionPinPad.getConfigurationPinPad().getPupVersion()), "Msg2010", RedCLSPupUtils.recuperaMsgSinCabeceras(responsePinPad), this.getTerminalData().merchantKey, this.pinPadInterface.getContext(), this.getTerminalData().terminalKey, this.getTerminalData().getFirmaUnica(), this.getTerminalData().getIdTerminalE());
						if(idSesion != null) {
							this.iTPVPCGeneration.setIdSesion(idSesion);
						}

						this.connection.setiTPVPCGenerator(this.iTPVPCGeneration);

						String datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_2010(null), this.iTPVPCGeneration.getIdSesion());

						String accion = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Accion");

						// Accion = 1 Finaliza la inicializaci\u00f3n
						// Accion = 2 Carga parametros
						// Accion = 3 Actualiza Claves sim\u00e9tricas
						// Accion = 4 Telecarga Software
						if(accion == null || accion.equalsIgnoreCase("") || !RedCLSiTPVPCUtils.isNumeric(accion)){
							// Error de datos entrantes
							Log.i(logTag, "RedCLSOperativa: Accion erronea " + accion);
							try {
								this.setPinPadIdle();
							} catch (RedCLSProcesoErroneoException errorUp) {
								Log.w(logTag, "Can't put PinPad down");
							}
							String codigoError = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Codigo");
							if(codigoError != null && codigoError.equals("TPV-PC_EMV0006")){
								RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse(Integer.toString(1019));
								response.setStatus(1019);
								response.setMsgKO("Terminal no Operativo. Sin Claves Simetricas");
								return response;
							}
							RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse(Integer.toString(1013));
							response.setStatus(1013);
							return response;
						}
						int action = Integer.parseInt(accion);
						switch (action){
							case 1: // Finalizar inicializacion
								return this.buildInitPinPadResponse(datosConfXML, strMSG);
							case 2:
								// Cargar parametros y repetir inicializacion
								this.loadParameters(datosConfXML);
								// The result of the no-argument overload is returned as is, once
								// the parameters are loaded.
								return this.inicializarPinPad();
							case 3:
								// Carga de claves simetricas
								Log.d(logTag, "Se inicia la actulizaci\u00f3n de claves sim\u00e9tricas");
								// Key load sequence: Msg2002 -> 2012 -> WS, then Msg2003 -> 2013
								// -> WS. Each WS reply must carry EnvRespPinPad "true" before the
								// next PIN PAD message is sent.
								String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "EnvRespPinPad");
								// envRespPinPad = "TRUE" -> Se continua enviando mensajes al Pinpad.
								if(envRespPinPad == null || !envRespPinPad.equals("true")){
									// Si no viene true es error
									e = RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba \"true\" en el campo \"EnvRespPinPad\" de la respuesta WS-iTPVPC");
									this.setPinPadIdle();
									return new RedCLSInitPinPadResponse(e);
								}
								String msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");
								// Enviar al Pinpad el Msg2002 con los datos de descarga de claves simetricas
								byte[] buffer = RedCLSPupGenerationManager.MSG2002(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(msgPinPad)));
								expectedMessageIds.clear();
								expectedMessageIds.add(2012);

								byte[] responseMsg2012 = sendMsgWithExpectedResponse(buffer, expectedMessageIds);

								String recibidoPup = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg2012);

								if(RedCLSPinPadManager.parseRequestId(recibidoPup) == 2012) {
									datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_2012_2013(3, RedCLSPupUtils.recuperaMsgSinCabeceras(responseMsg2012)), this.iTPVPCGeneration.getIdSesion());
								}else {
									e = RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba un 2012 y se ha recibido un mensaje: " + parseRequestId(recibidoPup));
									this.setPinPadIdle();
									return new RedCLSInitPinPadResponse(e);
								}
								// Se recibe el Msg2012 con el MsgPinPad a partir del cual se env\u00eda el Msg2003.
								envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "EnvRespPinPad");
								// envRespPinPad = "TRUE" -> Se continua enviando mensajes al Pinpad.
								if(envRespPinPad == null || !envRespPinPad.equals("true")){
									// Si no viene true es error
									e = RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves");
									this.setPinPadIdle();
									return new RedCLSInitPinPadResponse(e);
								}

								msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");

								buffer = RedCLSPupGenerationManager.MSG2003(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(msgPinPad)));
								expectedMessageIds.clear();
								expectedMessageIds.add(2013);
								byte[] responseMsg2013 = sendMsgWithExpectedResponse(buffer, expectedMessageIds);

								recibidoPup = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg2013);
								// Se envia el MSG_iTPVPC_2012_2013 al WS-iTPVPC
								datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_2012_2013(3, RedCLSPupUtils.recuperaMsgSinCabeceras(responseMsg2013)), this.iTPVPCGeneration.getIdSesion());
								// The 2013 response is already sent to the WS before its process
								// indicator is checked. A value other than "000" throws 1017,
								// which the outer handler treats as a retryable error.
								String indicadorproceso = RedCLSXmlParser.parserCampoRespuesta(recibidoPup, "indicadorproceso");
								// Indicador de proceso = 000 -> Se continua enviando mensajes al Pinpad.
								if(indicadorproceso != null && !indicadorproceso.equals("000")){
									// Si no viene 000 es error
									throw RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves");
								}
								// Only a reply without Accion is inspected further here. When the
								// reply has Accion, the code drops to the Msg2000 resend below.
								if(!datosConfXML.contains("Accion")){
									// Se ha recibido un MsgPinPad:
									if(datosConfXML.contains("MsgPinPad")){
										// Se repite la inicializacion
										return this.inicializarPinPad();

									}else{
										// \u00a1No se recibe ningun campo v\u00e1lido!
										// Se envia la confirmacion de lectura al ws-iTPVPC
										datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_2012_2013(3, ""), this.iTPVPCGeneration.getIdSesion());
										accion = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Accion");
										if(accion != null && !accion.equalsIgnoreCase("") && RedCLSiTPVPCUtils.isNumeric(accion)){
											int acture = Integer.parseInt(accion);
											Logger.writeToFile("Estado reposo accion: " + acture);
											this.setPinPadIdle();
											switch (acture){
												case 1:
													return this.inicializarPinPad();
												case 2:
													Logger.writeToFile("Actualizaci\u00f3n params");
													this.loadParameters(datosConfXML);
													break;
												case 3:
													return this.buildInitPinPadResponse(datosConfXML, this.lastResponse);
											}
										}
									}
								}
								// Se repite el envio del Msg2000
								strMSG = null;
								break;
							case 4: // Telecarga de Software
								Log.i(logTag, "Se inicia la actualizaci\u00f3n de software");
								msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");

								buffer = RedCLSPupGenerationManager.MSG4001(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(msgPinPad)));
								expectedMessageIds.clear();
								expectedMessageIds.add(4011);
								byte[] responseMsg4011 = sendMsgWithExpectedResponse(buffer, expectedMessageIds);
								strMSG = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg4011);
								// Status of the 4011 response: 0 and 1 start the download, 2
								// continues the loop, 3 is a rejection (1027), and any other value
								// is an error (1016).
								int status = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(strMSG, "estado")));
								switch (status) {
									case 0:
									case 1:
										// This block always returns. Its errors are wrapped with
										// their code kept, so they skip the outer retry.
										try{

											datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_4011_4012(RedCLSPupUtils.recuperaMsgSinCabeceras(responseMsg4011)), this.iTPVPCGeneration.getIdSesion());
											// Sends the fractioned MsgPinPad blocks, reporting
											// each 4012 to the WS, until the PIN PAD reports
											// status 0.
											do {
												msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");
												expectedMessageIds.clear();
												expectedMessageIds.add(4012);
												byte[] responseMsg4012 = sendFractionatedMsgWithRetry(msgPinPad, expectedMessageIds, this.connectionPinPad.getConfigurationPinPad().getSizeBufferPinPad());

												strMSG = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg4012);
												status = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(strMSG, "estado")));
												datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_4011_4012(RedCLSPupUtils.recuperaMsgSinCabeceras(responseMsg4012)), this.iTPVPCGeneration.getIdSesion());
											}while(status != 0);
											// Se lee el mensaje del WS-iTPVPC para confirmar la descarga de Software
											msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");

											buffer = RedCLSPupGenerationManager.MSG4003(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(msgPinPad)));

											expectedMessageIds.clear();
											expectedMessageIds.add(4013);
											byte[] responseMsg4013 = sendMsgWithExpectedResponse(buffer, expectedMessageIds);
											strMSG = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg4013);
											String idOperation2 = RedCLSXmlParser.parserCampoRespuesta(strMSG, "id");
											String confirmation = "";
											Objects.requireNonNull(idOperation2);
											// The confirmation is only checked when the reply id
											// is 4013. Any other id is still reported as success.
											if(Integer.parseInt(idOperation2) == 4013){
												confirmation = RedCLSXmlParser.parserCampoRespuesta(strMSG, "confirmation");
												Objects.requireNonNull(confirmation);
												if(Integer.parseInt(confirmation) == 1){
													Log.i(logTag, "Actualizacion de software correcta");
												} else {
													e = RedCLSErrorCodes.getExceptionFromCode(1016, "Actualizacion de software incorrecta");
													return new RedCLSInitPinPadResponse(e);
												}
											}
											// Espera tras la actualizacion, mas larga para el software APPPUP01
											try {
												// After an update the PIN PAD is given 55 s for
												// APPPUP01 and 10 s for anything else. An interrupt
												// only cuts the wait short.
												if (nombreMot != null && nombreMot.equalsIgnoreCase("APPPUP01")) {
													Thread.sleep(55000);
												} else {
													Thread.sleep(10000);
												}
											} catch (InterruptedException ex) {
												Log.w("InterruptedException", ex.getMessage());
											}
											// A successful software update is reported with code
											// "0" and status 4013, not as a completed
											// initialization.
											RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse(Integer.toString(0));
											response.setStatus(4013);
											return response;
										}catch (RedCLSProcesoErroneoException ex) {
											try {
												this.setPinPadIdle();
											} catch (RedCLSProcesoErroneoException errorUp) {
												Log.w(logTag, "Can't put PinPad down");
											}
											return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("Problem in initialization / " + ex.getMsgReturn(), ex.getErrorCode()));
										}
									// Every branch of this inner switch returns or continues, so
									// control never falls through into case 99.
									case 3:
										try {
											this.setPinPadIdle();
										} catch (RedCLSProcesoErroneoException errorUp) {
											Log.w(logTag, "Can't put PinPad down");
										}
										// Si la respuesta del Pinpad es "Solicitud de telecarga rechazada" se envia el codigo de error 1027
										e = RedCLSErrorCodes.getExceptionFromCode(1027, "Solicitud de telecarga rechazada");
										return new RedCLSInitPinPadResponse(e);
									case 2:
										// Goes straight to the loop condition. strMSG still holds
										// the 4011 response here.
										continue;
									default: // Valor invalido de estado
										try {
											this.setPinPadIdle();
										} catch (RedCLSProcesoErroneoException errorUp) {
											Log.w(logTag, "Can't put PinPad down");
										}
										e = RedCLSErrorCodes.getExceptionFromCode(1016, "Telecarga de software incorrecta");
										return new RedCLSInitPinPadResponse(e);
								}
							case 99:
								try {
									Logger.writeToFile("Estado reposo, accion recibida 99:  " + datosConfXML);
									this.setPinPadIdle();
								} catch (RedCLSProcesoErroneoException errorUp) {
									Log.w(logTag, "Can't put PinPad down");
								}
								String codigoError = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Codigo");
								RedCLSInitPinPadResponse response = null;
								String msgKO;
								// TPC0957 maps to 33 with the WS Descripcion, TPV-PC_EMV0006 maps
								// to 1019, and any other code maps to 1013.
								if(codigoError.equalsIgnoreCase("TPC0957")){
									response = new RedCLSInitPinPadResponse(Integer.toString(33));
									response.setStatus(33);
									msgKO = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Descripcion");
									response.setMsgKO(msgKO);
									// si el error es TPV-PC_EMV0006 env\u00eda 1019
								} else if(codigoError.equals("TPV-PC_EMV0006")){
									response = new RedCLSInitPinPadResponse(Integer.toString(1019));
									response.setStatus(1019);
									msgKO = "Terminal no Operativo. Sin Claves Simetricas";
									response.setMsgKO(msgKO);
								}else{
									response = new RedCLSInitPinPadResponse(Integer.toString(1013));
									response.setStatus(1013);
								}
								Logger.writeToFile("InitPinpadResponse: " + response.toString());
								return response;
							default:
								// Error de datos entrantes
								Log.i(logTag, "RedCLSOperativa: Accion erronea -> " + action);
								try {
									this.setPinPadIdle();
								} catch (RedCLSProcesoErroneoException errorUp) {
									Log.w(logTag, "Can't put PinPad down");
								}
								// An unknown Accion idles the PIN PAD and forces another Msg2000
								// pass, if attempts remain.
								strMSG = null;
						}
					}
				}
			} catch (RedCLSProcesoErroneoException error) {

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				error.printStackTrace(pw);
				Logger.writeToFile("" + sw);

				// Codes 33 and 1009 end initialization at once. Any other error idles the PIN PAD
				// and retries until the attempts run out.
				if (error.getErrorCode() == 33 || error.getErrorCode() == 1009) {
					return new RedCLSInitPinPadResponse(error);
				} else {
					Log.e(logTag, "RedCLSProcesoErroneoException: " + error.getMessage() + "->Se reintenta el envio del mensaje");
					try {
						this.setPinPadIdle();
					} catch (RedCLSProcesoErroneoException errorUp) {
						Log.w(logTag, "Can't put PinPad down");
					}

					if (intentos == 0) {
						return new RedCLSInitPinPadResponse(error);
					}
					strMSG = null;
				}
			}
		}
		// Reached when all attempts end without a result, or when the PIN PAD answers Msg2000 with
		// an id other than 2010.
		RedCLSProcesoErroneoException e = RedCLSErrorCodes.getExceptionFromCode(1018, "Pinpad no inicializado");
		return new RedCLSInitPinPadResponse(e);
	}

	/**
	 * Checks whether the PIN PAD device is connected.
	 *
	 * @return true if PIN PAD is connected
	 */
	public boolean isPinPadConnected() {
		return this.getConnectionPinPad().isDeviceConnected();
	}

}
