/*
 * Runs a device's SSM enrollment, SSM login and password change, plus the transparent login (LT)
 * device flows against HTTPS endpoints. loginWithSSM and changePassWithSSM first check their
 * stored parameters. When those are invalid, they run enrollmentLibrary (initialization, then
 * register) and retry once, reading the static errorCode and errorMessage it leaves behind. Each
 * LT method posts a "datoEntrada" petition to a path under the LT URL, parses the body into
 * PetitionData and treats its mensaje as the reply; connection exceptions become codes 1010 and
 * 1004, and a non-200 status becomes 41. State is shared through
 * RedCLSMerchantConfigurationManager.context, which most methods overwrite before calling helpers
 * that read it, and through LTPreferences, which keeps the LT state ordinal, keys and the session
 * header between calls.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSPerfilResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSQueryManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransDeviceActivationResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginEncriptedResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetAckData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransPetNuevoTerminal;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransSolicitudAccesoResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the error fields, isLoginDemo and the shared context act as
 * process-wide state across all callers of these methods.
 */
public class RedCLSEnrollmentLibrary {
	
	private static final String TAG = "RedCLSEnrollmentLibrary";
	
	/**
	 * Only enrollmentLibrary sets errorCode and errorMessage. They are reset at the start of each
	 * enrollment and set again on failure.
	 */
	private static Integer errorCode = 0;
	private static String errorMessage= "";
	
	/**
	 * Set to true by loginWithSSMDemo; nothing in this class sets it back to false.
	 */
	public static boolean isLoginDemo = false;
	
	/**
	 * Register and Activate the library. Into SSM.
	 * @param usuario 
	 *        Identify the user 
	 * @param pass 
	 * 		  Password of the user
	 */
	private static void enrollmentLibrary(String usuario, String pass) {
		// Both fields are cleared first, so a caller that reads errorCode afterwards sees only
		// this run's outcome: 0 when both steps returned code 0, even if saving the user info
		// failed.
		errorCode = 0;
		errorMessage = "";
		// Action initialization
		Log.i(TAG, "<-- START INITIALIZATION  --> ");
		// Built from the shared static context, which each caller of this method assigns just
		// before calling it.
		RedCLSInitializationLibraryData initializationData = new RedCLSInitializationLibraryData(RedCLSMerchantConfigurationManager.context,
				usuario, true);
		// The third argument of sendSSMPetition selects the operation: 0 here, 1 for register, 2
		// for login and 3 for password change.
		RedCLSInitializationLibraryResponse initializationResponse = sendInitialitationPetition(initializationData);
		Log.i(TAG, "<-- END INITIALIZATION --> ");
		// Action Register
		Log.i(TAG, "<-- START REGISTER -->");
		// Register only runs when initialization returned code 0, because it needs the user,
		// terminal and application ids and the activation code from that response.
		if (initializationResponse.getCode() == 0) {
			RedCLSRegisterLibraryData libraryData = new RedCLSRegisterLibraryData(RedCLSMerchantConfigurationManager.context,
					initializationResponse.getUsuarioIdDb(), pass, initializationResponse.getTerminalIdDb(),
					initializationResponse.getApplicationIdDb(), initializationResponse.getActivationCode());
			RedCLSRegisterLibraryResponse registerResponse = sendRegisterPetition(libraryData);
			Log.i(TAG, registerResponse.inString());
			// On success the user info is saved with the control digit computed by libraryData. A
			// failed save is only logged and errorCode stays 0, so the caller still retries as if
			// enrollment had worked.
			if (registerResponse.getCode() == 0) {
				// Save Data into User Manager
				if (!RedCLSUserInfoManager.saveInfo(RedCLSMerchantConfigurationManager.context,
						usuario, initializationResponse, libraryData.getControlDigit())) {
					Log.e(TAG, "Problem saving the user info data");
				}
			} else {
				Log.i(TAG, "The initialization of the library not be correct:." + registerResponse.getCode());
				// The register failure is copied into the static fields, where loginWithSSM and
				// changePassWithSSM read it after enrollment.
				errorCode = registerResponse.getCode();
				errorMessage = registerResponse.getDesc();
			}
		}
		else {
			Log.i(TAG, "The initialization of the library not be correct.");
			// An initialization failure skips register entirely and publishes the initialization
			// code and description instead.
			errorCode = initializationResponse.getCode();
			errorMessage = initializationResponse.getDesc();
		}
		Log.i(TAG, "<-- END REGISTER -->");
	}

	/**
	 * Send the Initialization Petition to Server.
	 * @param data
	 * 		Initialization data.
	 * @return The response of the method.
	 */
	private static RedCLSInitializationLibraryResponse sendInitialitationPetition(RedCLSInitializationLibraryData data) {
		RedCLSInitializationLibraryResponse response = new RedCLSInitializationLibraryResponse();
		// The response object is filled in place by sendSSMPetition rather than returned by it.
		RedCLSMainClientService.sendSSMPetition(data, response, 0);
		return response;
	}

	/**
	 * Send the Register Petition to Server.
	 * @param data
	 * 		Register data
	 * @return The response of the method.
	 */
	private static RedCLSRegisterLibraryResponse sendRegisterPetition(RedCLSRegisterLibraryData data) {
		RedCLSRegisterLibraryResponse response = new RedCLSRegisterLibraryResponse();
		RedCLSMainClientService.sendSSMPetition(data, response, 1);
		return response;
	}

	/**
	 * Login with SSM
	 * 
	 * @param data Object with login info.
	 * @return The response of the login.
	 * 
	 * @see RedCLSLoginData
	 */
	public static RedCLSLoginSsmResponse loginWithSSM(RedCLSLoginData data) {
		return loginWithSSM(data, false);
	}

	/**
	 * Recursion depth is at most two. The public entry passes false; invalid parameters trigger
	 * enrollment and one call with true, and the true branch never recurses again.
	 */
	private static RedCLSLoginSsmResponse loginWithSSM(RedCLSLoginData data, boolean doingEnrollment) {
		LTPreferences prefs = LTPreferences.getInstance(data.getContext());
		// The LT state is reset to NO_DISPONIBLE on every SSM login, before any check or request,
		// whatever the outcome.
		prefs.saveLTState(LoginTransState.NO_DISPONIBLE.ordinal());
		RedCLSMerchantConfigurationManager.secureUpdateUserPrefs(RedCLSMerchantConfigurationManager.context, data.getUser());
		// Stored under "un" so that disableLoginTrans can later find which user's prefs to remove.
		prefs.saveStringItemToPrefs("un", data.getUser());

		RedCLSLoginSsmResponse response;
		RedCLSLoginSsmData loginSsmData = new RedCLSLoginSsmData(data, doingEnrollment);
		Log.i(TAG, "<-- START LOGIN : -->");
		Logger.writeToFile("Petición loginWithSSM usuario: " + data.getUser());

		// The response is created before the validity check, so both the enrollment path and the
		// request path fill the same object.
		response = new RedCLSLoginSsmResponse(loginSsmData.getPwd(), data.getContext(), data.getUser());

		if (!loginSsmData.isParametersValid()) {
			if (!doingEnrollment) {
				// enrollmentLibrary reads the static context, so it is set from the login data
				// before enrolling.
				RedCLSMerchantConfigurationManager.context = data.getContext();
				enrollmentLibrary(data.getUser(), data.getPass());
				// Retries with doingEnrollment true. The retry builds a new RedCLSLoginSsmData, so
				// parameters saved by enrollment can now pass the check.
				return loginWithSSM(data, true);
			} else {
				// Error de conexión: se devuelve la respuesta tal cual
				if (response.getCode() != null
						&& (response.getCode() == 1004 || response.getCode() == 1010)) {
					return response;
				} else {
					// If enrollment left an error, for example register returning code 5, the
					// login response takes code 5 and its description. If errorCode is 0 but the
					// parameters are still invalid, the generic code 41 is used.
					if (errorCode != 0) {
						response.setCode(errorCode);
						response.setDesc(errorMessage);
					} else {
						response.setCode(41);
						response.setDesc("Login can't be done because user isn't enrollment before it and the enrollment failed.");
						Log.e(TAG, "Login can't be done because user isn't enrollment before it and the enrollment failed.");
					}
				}
			}
		} else {
			// Only reached with valid parameters; operation index 2 is the login request.
			RedCLSMainClientService.sendSSMPetition(loginSsmData, response, 2);
			Log.i(TAG, response.getStringRepresentation());
		}
		Log.i(TAG, "<-- END LOGIN: Code:" + response.getCode() + " -->");
		Logger.writeToFile("Respuesta loginWithSSM: " + response.getCode() + "- " + response.getDesc());
		// A successful login takes the first terminal of the first merchant, so the response is
		// expected to hold at least one of each.
		if (response.getCode() == 0) {
			// Procesamos la respuesta del login
			// con un solo comerciante y TPV
			RedCLSTerminalData terminal = response.getMerchantList().get(0).getTerminalList()
					.get(0);

			// Realización de petición para consultar características del
			// comercio online/off
			if (RedCLSConfigurationLibrary.getiEntorno() != 5
					&& RedCLSConfigurationLibrary.getiEntorno() != 7) {
				RedCLSPerfilResponse responseTerminal = RedCLSMerchantConfigurationManager.peticionTerminalSettings(terminal);
				// When offline operation is allowed, every offline limit and list from the profile
				// is stored. Otherwise clearOfflineData removes what an earlier login saved.
				if (responseTerminal.permiteOff()) {

					prefs.saveOE(responseTerminal.permiteOff());
					prefs.saveOi(responseTerminal.getLimImpOff());
					prefs.saveOno(responseTerminal.getLimOpOff());
					prefs.saveOti(responseTerminal.getMaxTotalImporte());
					prefs.saveOtno(responseTerminal.getMaxTotalOpOff());
					prefs.saveOinit(responseTerminal.canInitOffline());
					prefs.saveListaAid(responseTerminal.getListaAID());
					prefs.savePaisesAid(responseTerminal.getPaises());
					prefs.saveCiersIdRTS(responseTerminal.getCiersIdRTS());
					prefs.saveOnt(responseTerminal.getNotificationType());
				} else {
					prefs.clearOfflineData();
				}
			}
		}
		return response;
	}

	/**
	 * Login demo con SSM
	 * 
	 *
	 * @return The response of the login.
	 */
	public static RedCLSLoginSsmResponse loginWithSSMDemo() {
		// Builds a fixed successful response locally instead of calling sendSSMPetition, with one
		// merchant holding one terminal.
		Log.i(TAG, "<-- START LOGIN DEMO-->");
		isLoginDemo= true;
		RedCLSLoginSsmResponse response = new RedCLSLoginSsmResponse(null, null, null);
		response.setCode(0);
		response.setDaysExpire(102);
		response.setDesc("DEMO LOGIN OK");
		response.setUserType(2);
		ArrayList<RedCLSMerchantData> merchantDataList = new ArrayList<RedCLSMerchantData>();
		ArrayList<String> listAID_supported= new ArrayList<>();

		ArrayList<RedCLSTerminalData> terminalDataList = new ArrayList<RedCLSTerminalData>();
		// The terminal and merchant values are fixed demo data; the terminal's list holds two
		// codes and the merchant's list three.
		RedCLSTerminalData terDemo = new RedCLSTerminalData("033333337", "43", null, "SsQKXOVGeK4\\/9VHwyrztwBxX+9yqEW2ytld9PqmY84PDUACGKBM9S66AgfakFoEV",
				978, "88", "3", null,  Arrays.asList(new String[]{"100101", "100201"}), "125478", "3",
				"343", "COMERCIO DEMO", 2, "2100", null, "EUR", null, null, null, null);
		terminalDataList.add(terDemo);
		RedCLSMerchantData merchantDataDemo = new RedCLSMerchantData("033333337", Arrays.asList(new String[]{"100101", "100301", "100201"}), terminalDataList , false);
		merchantDataList.add(merchantDataDemo);
		response.setMerchantList(merchantDataList);
		// The code was set to 0 above, so this branch always runs.
		if (response.getCode() == 0) {
			// Procesamos la respuesta del login
			// con un solo comerciante y TPV
			RedCLSTerminalData terminal = response.getMerchantList().get(0).getTerminalList()
					.get(0);
			// Unlike loginWithSSM, there is no environment check and no clearOfflineData when
			// offline is not allowed, and prefs come from the static context rather than from a
			// parameter.
			LTPreferences prefs = LTPreferences.getInstance(RedCLSMerchantConfigurationManager.context);
			RedCLSPerfilResponse responseTerminal = RedCLSMerchantConfigurationManager.peticionTerminalSettings(terminal);
			if (responseTerminal.permiteOff()) {
				prefs.saveOE(responseTerminal.permiteOff());
				prefs.saveOi(responseTerminal.getLimImpOff());
				prefs.saveOno(responseTerminal.getLimOpOff());
				prefs.saveOti(responseTerminal.getMaxTotalImporte());
				prefs.saveOtno(responseTerminal.getMaxTotalOpOff());
				prefs.saveOinit(responseTerminal.canInitOffline());
				prefs.saveListaAid(responseTerminal.getListaAID());
				prefs.savePaisesAid(responseTerminal.getPaises());
				prefs.saveCiersIdRTS(responseTerminal.getCiersIdRTS());
				prefs.saveOnt(responseTerminal.getNotificationType());
			}
		}
		return response;
	}

	/**
	 * Cambio de clave. Esta operación realizará el registro del usuario
	 * en caso de que éste no haya sido realizado previamente.
	 * 
	 * @param data
	 *            Related data with the change pass task.
	 * @return Response with code value used to know if the user change
	 *         password is correct.
	 */
	public static RedCLSChangePassSsmResponse changePassWithSSM(RedCLSChangePassData data) {
		return changePassWithSSM(data, false);
	}

	/**
	 * Follows the same enroll-then-retry pattern as loginWithSSM, but retries only when enrollment
	 * finished with errorCode 0.
	 */
	private static RedCLSChangePassSsmResponse changePassWithSSM(RedCLSChangePassData data, boolean doingEnrollment) {
		Log.i(TAG, "<-- START CHANGE PASS -->");
		RedCLSChangePassSsmResponse response = new RedCLSChangePassSsmResponse();
		// The second constructor argument is always true here, whether or not this is the retry.
		RedCLSChangePassSsmData changePassSsmData = new RedCLSChangePassSsmData(data, true);
		if (!changePassSsmData.isParametersValid()) {
			if (!doingEnrollment) {
				RedCLSMerchantConfigurationManager.context = data.getContext();
				// Enrollment uses the old password, because the user must be registered with their
				// current credentials before the change can be sent.
				enrollmentLibrary(data.getUser(), data.getOldPass());
				// The retry happens only when errorCode is 0 after enrollment. Otherwise the
				// result is code 78.
				if (errorCode == 0) {
					return changePassWithSSM(data, true);
				} else {
					response.setCode(78);
					response.setDesc("ChangePass can't be done.");
				}
			} else {
				boolean nextStep = true;
				// A null code is mapped to -1. Codes -1, 1004 and 1010 return the response
				// unchanged; any other code is overwritten with the enrollment error or with 41.
				int code = (response.getCode() != null) ? response.getCode() : -1;
				switch (code) {
				case -1:
				case 1004:
				case 1010:
					nextStep = false;
					break;
				}
				if (nextStep) {
					if (errorCode != 0) {
						response.setCode(errorCode);
						response.setDesc(errorMessage);
					} else {
						response.setCode(41);
						response.setDesc("Login can't be done because user isn't enrollment before it and the enrollment failed.");
						Log.w(TAG, "Login can't be done because user isn't enrollment before it and the enrollment failed.");
					}
					Log.w(TAG, "ChangePass can't be done because user isn't enrollment before it and the new enrollment failed.");
				} else {
					return response;
				}
			}
		} else {
			// Operation index 3 is the password change request; the response is filled in place.
			RedCLSMainClientService.sendSSMPetition(changePassSsmData, response, 3);
			Log.d(TAG, response.inString());
		}
		Log.i(TAG, "<-- END CHANGE PASS -->");
		return response;
	}
	
	/**
	 * Posts the new-terminal petition to "/nuevoTerminal" with no session header and returns the
	 * server's reply decoded from mensaje. Connection failures return 1010 or 1004, and a non-200
	 * status returns 41.
	 */
	public static es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData addTerminal(Context context, RedCLSLoginTransPetNuevoTerminal ltpnt){
		RedCLSMerchantConfigurationManager.context = context;
		es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData response = new es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData();
		String petition = ltpnt.getPetition();

		HttpsURLConnection connection;
		try {
			connection = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/nuevoTerminal", "datoEntrada",
					petition, null);
		} catch (RedCLSServerInaccesibleException e) {
			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException e) {
			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;
		}

		
		// This unqualified ResponseData only captures the HTTP status. It is a different type from
		// the qualified ResponseData this method returns.
		ResponseData httpResponse = new ResponseData();
		JSONObject objeto = RedCLSJSONParser.proccessResponseFromHttpURLConnection(connection, httpResponse);
		if (httpResponse.getRespuestaHttp() == HttpURLConnection.HTTP_OK) {
			Gson gson = new Gson();
			PetitionData petitionData = gson.fromJson(objeto.toString(), PetitionData.class);

			// On HTTP 200 the initial response object is discarded and replaced by the one
			// deserialized from mensaje, which carries the server's own code.
			response = gson.fromJson(petitionData.getMensaje(), es.lorlavan.paysys.clientServicesSSM.logintransparente.data.ResponseData.class);

		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:" + httpResponse.getRespuestaHttp());
		}
		return response;
	}

	/**
	 * Posts the activation request and decrypts the reply with keys derived from the stored
	 * activation code. It then saves the returned keys and sends an encrypted "OK" acknowledgement
	 * through LoginTransTasks.sendACK, which receives the listener.
	 */
	static RedCLSLoginTransDeviceActivationResponse peticionDeviceActivation(Context context, RedCLSLoginTransDeviceActivationData data,
			ListenerLoginTrans ltListener) {
		LTPreferences prefs = LTPreferences.getInstance(context);
		RedCLSLoginTransDeviceActivationResponse response = new RedCLSLoginTransDeviceActivationResponse();
		RedCLSMerchantConfigurationManager.context = context;
		String petition = data.getPetition();

		Log.d("Peticion activacion terminal", petition);

		HttpsURLConnection connection;
		try {
			connection = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/activacionTerminal",
					"datoEntrada", petition, null);
		} catch (RedCLSServerInaccesibleException e) {
			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException e) {
			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;
		}

		ResponseData httpResponse = new ResponseData();
		JSONObject objeto = RedCLSJSONParser.proccessResponseFromHttpURLConnection(connection, httpResponse);
		if (httpResponse.getRespuestaHttp() == HttpURLConnection.HTTP_OK) {
			Log.d("respuesta activacion terminal", objeto.toString());
			Logger.writeToFile("respuesta activacion terminal: " + objeto.toString());
			Gson gson = new Gson();
			PetitionData petitionData = gson.fromJson(objeto.toString(), PetitionData.class);
			String encriptedResponse = petitionData.getMensaje();
			// desciframos la respuesta
			try {
				// The hash and the derived key both come from the same activation code, so
				// decryption only succeeds if that code matches the one the server used.
				String hash = CifradoUtil.sha256(RedCLSMerchantConfigurationManager.getActivationCode());
				String key = CifradoUtil.generaClaveDerivacion(RedCLSMerchantConfigurationManager.getActivationCode());

				String decriptedJson = CifradoUtil.decryptMobileMessage(encriptedResponse, key, hash);
				// A null result from decryption ends with code 41 and skips both the key storage
				// and the acknowledgement.
				if (decriptedJson != null) {
					response = gson.fromJson(decriptedJson, RedCLSLoginTransDeviceActivationResponse.class);
					Log.d("RedCLSLoginTransDeviceActivationResponse", response.toString());

					// The keys are stored before the acknowledgement is built, so they stay saved
					// even if encrypting "OK" then fails.
					saveDataAtKeystore(context, response);
					// Petición ok a enviar
					String mensajeCifrado = CifradoUtil.encryptMobileMessage("OK", response.getClaveCifra(), hash);
					if (mensajeCifrado != null) {

						// vamos a hacer la petición de ACK
						RedCLSLoginTransPetAckData ack = new RedCLSLoginTransPetAckData();
						ack.setCodCifrado(mensajeCifrado);
						// The request id saved in prefs is sent only when numeric: "123" becomes
						// 123, and any other value leaves the id unset on the ACK.
						String idSolicitud = prefs.getCS();

						ack.setIdTerm(response.getIdTerm());
						if (RedCLSiTPVPCUtils.isNumeric(idSolicitud)) {
							ack.setIdSolicitud(Integer.parseInt(idSolicitud));
						}
						ack.setTimestamp(System.currentTimeMillis());

						// Uses the static context, which was set to this method's context
						// parameter at the start.
						LoginTransTasks.sendACK(RedCLSMerchantConfigurationManager.context, ack, ltListener);

					} else {
						response.setCode(41);
						response.setDesc("ERROR cifrando mensaje de activaci\u00f3n");
						return response;
					}
				} else {
					// comunicarlo con tipo error
					response.setCode(41);
					response.setDesc("Error activando dispositivo. Revise la configuración de su app");
					return response;
				}

			} catch (Exception e) {
				Log.e("error descifrando", "No se ha podido descifrar el mensaje", e);
				response.setCode(41);
				response.setDesc("Error activando dispositivo.");
			}


		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:" + httpResponse.getRespuestaHttp());
		}

		return response;
	}

	/**
	 * getClaveCifra is stored through savesign and getClaveFirma through saveCipher. sendLogin and
	 * DisableLT read getCipher, so they sign with the value that came from getClaveFirma.
	 */
	private static void saveDataAtKeystore(Context context, RedCLSLoginTransDeviceActivationResponse response) {
		LTPreferences prefs = LTPreferences.getInstance(context);
		// Keepalive data
		prefs.savesign(response.getClaveCifra());
		prefs.saveCipher(response.getClaveFirma());
		prefs.saveIdTerm(response.getIdTerm());

	}


	/**
	 * Sends the LT login, signed with the key from prefs.getCipher and carrying the saved session
	 * header, so device activation must have stored that key first. The returned object holds the
	 * still-encrypted mensaje and the session to sign.
	 */
	static RedCLSLoginTransLoginEncriptedResponse sendLogin(Context context, RedCLSLoginTransLoginData data, String sesion,
															ListenerLoginTrans ltListener) {
		LTPreferences prefs = LTPreferences.getInstance(context);
		RedCLSMerchantConfigurationManager.context = context;
		RedCLSLoginTransLoginEncriptedResponse response = new RedCLSLoginTransLoginEncriptedResponse();
		String petition = data.getPetition(prefs.getCipher());

		HttpsURLConnection connection;
		try {
			connection = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/login", "datoEntrada",
					petition, prefs.getSesionHeader());
		} catch (RedCLSServerInaccesibleException e) {
			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException e) {
			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;
		}

		ResponseData httpResponse = new ResponseData();
		JSONObject objeto = RedCLSJSONParser.proccessResponseFromHttpURLConnection(connection, httpResponse);
		Log.d("response login", objeto.toString());
		Logger.writeToFile("response login: " + objeto);
		if (httpResponse.getRespuestaHttp() == HttpURLConnection.HTTP_OK) {
			Gson gson = new Gson();
			PetitionData pd = gson.fromJson(objeto.toString(), PetitionData.class);
			response.setEncriptedMessage(pd.getMensaje());
			// The encrypted message and session are set on every HTTP 200, before the reply
			// content is inspected.
			response.setSessionToSign(sesion);

			String jsession_atKeyStore = prefs.getSesionHeader();

			// A mensaje containing "codeNew" is parsed directly as JSON. The raw reply is stored
			// and the control digit is reset to 0, and only a code of 0 moves the LT state to
			// CODIGO_ACTIVADO.
			if (pd.getMensaje().contains("codeNew")){
				try {
					JSONObject jsonObject = new JSONObject(pd.getMensaje());
						prefs.saveLTResponse(pd.getMensaje());
						prefs.saveControlDigit(0);
						RedCLSLoginTransLoginResponse resp =  new RedCLSLoginTransLoginResponse(jsonObject, context);
						resp.setJsession(jsession_atKeyStore);
						// A nonzero inner code is copied onto the returned response, so callers
						// see the server's code instead of the default.
						if(resp.getCode() != 0){
							response.setCode(resp.getCode());
							response.setDesc(resp.getDesc());
						}else{
							prefs.saveLTState(LoginTransState.CODIGO_ACTIVADO.ordinal());
						}
				} catch (JSONException e) {
					//Error al parsear
					ltListener.onFail(RedCLSErrorCodes.getExceptionFromCode(-1, "Error indeterminado"));
				}
		  	} else {
				// This runs on HTTP 200 when the reply is not a plain codeNew message.
				prefs.saveLTState(LoginTransState.CODIGO_ACTIVADO.ordinal());
			}
		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:" + httpResponse.getRespuestaHttp());
		}

		return response;
	}

	/**
	 * Sends an access request to "/solicitudLogin". On HTTP 200 it returns the deserialized reply
	 * directly and records SOLICITUD_ENVIADA when that reply has code 0, otherwise NO_DISPONIBLE.
	 */
	public static RedCLSLoginTransSolicitudAccesoResponse solicitudAccesoSSM(Context context, RedCLSLoginTransSolicitudAccesoData data) {
		RedCLSLoginTransSolicitudAccesoResponse response = new RedCLSLoginTransSolicitudAccesoResponse();
		RedCLSMerchantConfigurationManager.context = context;
		String petition = data.getPetition();

		Log.d("Peticion solicitud acceso", petition);
		Logger.writeToFile("Peticion solicitud acceso");

		HttpsURLConnection connection;
		try {
			connection = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/solicitudLogin",
					"datoEntrada", petition, null);
		} catch (RedCLSServerInaccesibleException e) {
			// Connection failures return before prefs are read, so in these two cases the saved LT
			// state is left unchanged.
			response.setCode(1010);
			response.setDesc("ERROR: Inaccesible server");
			return response;
		} catch (RedCLSNoConnectionException e) {
			response.setCode(1004);
			response.setDesc("ERROR: No Connection");
			return response;
		}

		ResponseData httpResponse = new ResponseData();
		JSONObject objeto = RedCLSJSONParser.proccessResponseFromHttpURLConnection(connection, httpResponse);
		LTPreferences prefs = LTPreferences.getInstance(context);
		if (httpResponse.getRespuestaHttp() == HttpURLConnection.HTTP_OK) {
			Log.d("respuesta solicitud acceso", objeto.toString());
			Logger.writeToFile("respuesta solicitud acceso: " + objeto.toString());
			Gson gson = new Gson();
			PetitionData petitionData = gson.fromJson(objeto.toString(), PetitionData.class);

			RedCLSLoginTransSolicitudAccesoResponse respuesta = gson.fromJson(petitionData.getMensaje(),
					RedCLSLoginTransSolicitudAccesoResponse.class);
			prefs.saveLTState(
					(respuesta.getCode() == 0 ? LoginTransState.SOLICITUD_ENVIADA : LoginTransState.NO_DISPONIBLE)
							.ordinal());
			return respuesta;
		} else {
			response.setCode(41);
			response.setDesc("ERROR: HTTP Error CODE:" + httpResponse.getRespuestaHttp());
			// A non-200 status both returns 41 and marks LT as NO_DISPONIBLE.
			prefs.saveLTState(LoginTransState.NO_DISPONIBLE.ordinal());
		}
		return response;
	}

	/**
	 * Returns true only when the server answers HTTP 200 with a reply whose code is 0. Connection
	 * failures and any other status or code return false.
	 */
	public static boolean disableLoginTrans(Context context) {
		RedCLSMerchantConfigurationManager.context = context;
		DisableLT ltpa = new DisableLT(System.currentTimeMillis());
		PetitionData pd = new PetitionData();
		pd.setMensaje(ltpa.getPetition());

		LTPreferences prefs = LTPreferences.getInstance(context);
		String jsession = prefs.getSesionHeader();
		// A missing session header is sent as an empty string.
		if (jsession == null)
			jsession = "";
		String petition = ltpa.getPetition();
		Log.d("Petición disableLT", petition);
		HttpsURLConnection connection;
		try {
			connection = RedCLSHttpPetition.sendHttps(context, RedCLSClientServicesSSMUtils.dameURLSSMLoginTrans(), "/desactivaLogin",
					"datoEntrada", petition, jsession);
		} catch (RedCLSServerInaccesibleException e) {
			return false;
		} catch (RedCLSNoConnectionException e) {
			return false;
		}

		ResponseData httpResponse = new ResponseData();
		JSONObject objeto = RedCLSJSONParser.proccessResponseFromHttpURLConnection(connection, httpResponse);
		if (httpResponse.getRespuestaHttp() == HttpURLConnection.HTTP_OK) {
			Log.d("respuesta disableLT", objeto.toString());
			Logger.writeToFile("respuesta disableLT: " + objeto);
			Gson gson = new Gson();
			PetitionData petitionData = gson.fromJson(objeto.toString(), PetitionData.class);

			RedCLSLoginTransLoginResponse respuesta = gson.fromJson(petitionData.getMensaje(),
					RedCLSLoginTransLoginResponse.class);
			if (respuesta != null && respuesta.getCode() == 0) {
				Logger.writeToFile("Login Transparente desactivado correctamente");
				// On success the session is invalidated and the prefs of the user saved under "un"
				// by loginWithSSM are removed.
				RedCLSQueryManager.invalidateSession(context);
				//se borran las prefs del user
				String usr = prefs.getStringValueFromPrefs("un");
				Logger.writeToFile("user para borrar prefs tras desactivar login: "+ usr);

				RedCLSMerchantConfigurationManager.removeUserPrefs(usr);
			} else {
				Logger.writeToFile("Error desactivando Login Transparente:" + (respuesta != null ? respuesta.getDesc() : null));
			}

			return (respuesta != null && respuesta.getCode() == 0);
		} else {
			Logger.writeToFile("Error desactivando Login Transparente:" + httpResponse.getRespuestaHttp());
			return false;
		}
	}

	/**
	 * The request body for disabling transparent login. Gson writes only the timestamp field,
	 * because serialVersionUID is static.
	 */
	static class  DisableLT implements Serializable{

		private static final long serialVersionUID = -5372127782678748747L;
		private long timestamp;

		DisableLT(long timestamp){
			setTimestamp(timestamp);
		}

		private void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}


		/**
		 * Reads prefs through the static context, so the caller must set
		 * RedCLSMerchantConfigurationManager.context first, as disableLoginTrans does.
		 */
		public String getPetition() {
			LTPreferences prefs = LTPreferences.getInstance(RedCLSMerchantConfigurationManager.context);
			Gson gson =  new Gson();
			String msg = gson.toJson(this);
			String signData = "";

			try {
				// HMAC over the JSON body with the key from getCipher. If signing throws, firma
				// stays empty and the petition is still returned.
				signData = CifradoUtil.firmaDatosHMAC(msg, prefs.getCipher());
			} catch (Exception e) {
				Log.e("Exception generating sign", "cannot generate sign");
			}
			PetitionData petitionData = new PetitionData();
			petitionData.setMensaje(msg);
			petitionData.setFirma(signData);
			return gson.toJson(petitionData);
		}

		public long getTimestamp() {
			return timestamp;
		}

	}
}
