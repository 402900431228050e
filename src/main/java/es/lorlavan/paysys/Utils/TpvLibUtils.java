/*
 * Decides whether a card payment may be approved offline, and manages the files that store pending
 * offline operations. canAuthorizeOffline checks stored counts and limits from LTPreferences.
 * isOperationAuthorizedOffline parses the card response and its EMV tag data through a fixed chain
 * of checks. Both return 0 when every check passes, otherwise a negative denial code. Offline
 * files hold operations separated by '|' characters; readFileNumberLines counts them and
 * deleteOperationFromOfflineFile removes one at a time, deleting the file once none remain. Other
 * helpers move files to an error folder, format amounts and match strings against regular
 * expressions.
 */
package es.lorlavan.paysys.Utils;

import android.content.Context;
import android.util.Log;

import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.util.Objects;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class TpvLibUtils {
	//region Operaciones off
	public static final String PTO_SERV_FALL_BACK1 = "S";
	public static final String PTO_SERV_FALL_BACK2 = "T";
	//endregion
	//region Denegacion Operacion Off
	public static final int DENEGADA_OFF_PAIS_O_MONEDA_EXTRANJERO = -1;
	public static final int DENEGADA_OFF_LIMITE_IMPORTE_SUPERADO = -3;
	public static final int DENEGADA_OFF_LIMITE_OPERACIONES_SUPERADO = -4;
	public static final int DENEGADA_OFF_LIMITE_IMPORTE_ACUMULADO_SUPERADO = -14;
	public static final int DENEGADA_OFF_LIMITE_OPERACIONES_ACUMULADAS_SUPERADO = -15;
	/**
	 * Equal to 0, the same value canAuthorizeOffline returns when all of its checks pass.
	 */
	public static final int DENEGADA_OFF_IMPORTE_0 = 0;
	public static final int DENEGADA_APLICACION_NO_PERMITIDA = -8;
	public static final int DENEGADA_OPERACION_NO_PERMITIDA = -9;
	public static final int DENEGADA_TARJETA_PRIVADA = -11;
	public static final int DENEGADA_OPERACION_MOVIL_NO_AUTENTICADA = -12;
	public static final int DENEGADA_OPERACION_NO_AUTENTICADA = -13;
	public static final int DENEGADA_PIN_OFF_EXCEDIDO = -16;
	public static final int DENEGADA_BYPASS_PIN = -17;
	public static final int DENEGADA_SDA_FALLIDA = -18;
	public static final int DENEGADA_DDA_FALLIDA = -19;
	public static final int DENEGADA_APP_CADUCADA = -20;
	public static final int DENEGADA_APP_NO_EFECTIVA = -21;
	public static final int DENEGADA_SERV_NO_PERMITIDO = -22;
	public static final int DENEGADA_VERIF_ERR_TITULAR = -23;
	public static final int DENEGADA_PIN_NO_PINPAD = -24;
	public static final int DENEGADA_FALLBACK = -25;
	public static final int DENEGADA_LISTANEGRA = -26;
	public static final int DENEGADA_9F27 = -10;
	//endregion
	//region Flags offline data auth
	public static final int SERV_NO_PERMITIDO = 0x08;
	public static final int APP_CADUCADA = 0x02;
	public static final int APP_NO_EFECTIVA = 0x04;
	public static final int PIN_REQ_SIN_PINPAD = 0x08;
	public static final int LIM_PIN_OFF_EXCED_CVR1 = 0x02;
	public static final int LIM_PIN_OFF_EXCED_CVR2 = 0x40;
	public static final int VERIF_ERR_TITULAR = 0x01;
	public static final int POS_PTO_SERV_FALL_BACK = 6;
	public static final int BY_PASS_PIN = 0x10;
	//endregion
	public final static String PATTERN_IPV4 = "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";
	/**
	 * Matches the whole text of a UsbDevice description with the fields in this exact order; each
	 * field value must be free of whitespace, and the configurations part runs up to the first
	 * closing bracket.
	 */
	public final static String PATTERN_DEVICE = "UsbDevice\\[mName=(\\S)*,mVendorID=(\\S)*,mProductID=(\\S)*,mClass=(\\S)*,mSubclass=(\\S)*,mProtocol=(\\S)*,mManufacturerName=(\\S)*,mProductName=(\\S)*,mVersion=(\\S)*,mSerialNumber=(\\S)*,mConfigurations=\\[([^\\t\\x0B\\f\\r\\]])*]{1}";
	/**
	 * With matches() the whole parameter must be JSESSIONID= followed by letters, digits, colons,
	 * hyphens or underscores, possibly none.
	 */
	public final static String PATTERN_JSESSIONID = "JSESSIONID=[0-9A-Za-z:\\-_]*";

	/**
	 * Shared instance, created lazily by getInstance; the private methods isOperationAuthenticated
	 * and isMobileAuthenticated are reached through it.
	 */
	private static TpvLibUtils instance = null;

	private TpvLibUtils() {
	}

	public static TpvLibUtils getInstance() {

		if (instance == null) {
			instance = new TpvLibUtils();
		}

		return instance;
	}

	/**
	 * Valida que la operacion ha sido autenticada correctamente.
	 */
	private boolean isOperationAuthenticated(String cvr1) {
		boolean respuesta = false;

		// Takes the first two characters and everything from index 4 on; the result is true only
		// for 1F with tail 00 or 02, and for 5F with tail 02. Example: 1F0300 gives true, 5F0300
		// gives false. A string shorter than four characters throws
		// StringIndexOutOfBoundsException.
		String cvrif = cvr1.substring(0, 2);
		String cvr3 = cvr1.substring(4);

		if (cvrif.equalsIgnoreCase("1F") || cvrif.equalsIgnoreCase("5F")) {
			if (cvr3.equals("00") && cvrif.equalsIgnoreCase("1F") || cvr3.equals("02")) {
				respuesta = true;
			}
		}
		return respuesta;
	}

	/**
	 * Reads the first byte as hex and tests bit 0x02; non-hex text throws NumberFormatException,
	 * which reaches the caller.
	 */
	private static boolean isSdaFallida(final String cvr1) {
		boolean resultBoolean = false;
		if ((Integer.parseInt(cvr1.substring(0, 2), 16) & 0x02) != 0)
			resultBoolean = true;

		return resultBoolean;
	}

	/**
	 * Tests bit 0x10 of the third byte, the characters at indexes 4 and 5; for example 000010
	 * gives true.
	 */
	private static boolean isBypassPin(final String cvr1) {
		boolean resultBoolean = false;
		if ((Integer.parseInt(cvr1.substring(4, 6), 16) & 0x10) != 0)
			resultBoolean = true;
		return resultBoolean;
	}

	/**
	 * True only when the third byte of cvr1 has bit 0x04 and the third byte of bytesIssuerApp has
	 * 0x02 or 0x40. Example: cvr1 000004 with 42 at indexes 4 and 5 of the issuer data gives true,
	 * since 0x42 & 0x02 is nonzero.
	 */
	private static boolean isPinOfflineLimitExceeded(final String cvr1, final String bytesIssuerApp) {
		boolean resultBoolean = false;
		String bytesCvr = cvr1.substring(4, 6);
		String bytesIssApp = bytesIssuerApp.substring(4, 6);
		if ((Integer.parseInt(bytesCvr, 16) & 0x04) != 0) {
			if (((Integer.parseInt(bytesIssApp, 16) & 0x02) != 0) || ((Integer.parseInt(bytesIssApp, 16) & 0x40) != 0))
				resultBoolean = true;
		}
		return resultBoolean;
	}

	/**
	 * Returns 0 when the operation fits every offline limit, otherwise one of the denial codes; an
	 * amount exactly equal to getOi is still allowed because only a larger one is denied. A
	 * missing or unreadable file counts as 0 entries.
	 */
	public static int canAuthorizeOffline(Context context, double importe, File file) {
		int entries = readFileNumberLines(file);
		LTPreferences preferencesManager = LTPreferences.getInstance(context);
		// Logs entries + 1, counting the operation about to be added: with 3 stored entries and a
		// limit of 5 it prints 4 - de 5.
		Log.e("NumEntries ", entries + 1 + " - de  " + preferencesManager.getOno());
		Logger.writeToFile("NumEntries " + (entries + 1) + " - de  " + preferencesManager.getOno());
		int totalPendingOps = RedCLSPinPadManager.getNumberOfPendingOfflineOperations(context);

		// The checks run in this order and the first match decides the code. The entry count is
		// denied once it reaches the limit. The accumulated-amount check uses the stored total
		// only; this operation's amount is not added to it.
		if (entries >= preferencesManager.getOno()) {
			Logger.writeToFile("Se ha alcanzado el maximo numero de operaciones off");
			Logger.writeToFile("Hay: " + entries + " operaciones añadidas de un total de " + preferencesManager.getOno());
			return DENEGADA_OFF_LIMITE_OPERACIONES_SUPERADO;
		} else if (importe <= 0) {
			Logger.writeToFile("El importe " + importe + "no puede ser 0 o negativo");
			return DENEGADA_OFF_IMPORTE_0;
		} else if (importe > preferencesManager.getOi()) {
			Logger.writeToFile("El importe " + importe + " es superior al permitido (" + preferencesManager.getOi() + ")");
			return DENEGADA_OFF_LIMITE_IMPORTE_SUPERADO;
		} else if (totalPendingOps >= preferencesManager.getOtno()) {
			Logger.writeToFile("El numero de operaciones " + totalPendingOps + " es superior al permitido (" + preferencesManager.getOtno() + ")");
			return DENEGADA_OFF_LIMITE_OPERACIONES_ACUMULADAS_SUPERADO;
		} else if (preferencesManager.getOtia() >= preferencesManager.getOti()) {
			Logger.writeToFile("El importe de las operaciones acumuladas" + preferencesManager.getOtia() + " es superior al permitido (" + preferencesManager.getOti() + ")");
			return DENEGADA_OFF_LIMITE_IMPORTE_ACUMULADO_SUPERADO;
		} else {
			return 0;
		}
	}

	/**
	 * Logs the name only when File.delete reports success; a failed delete is silent.
	 */
	public static void deleteOfflineFile(File f) {
		if (f.delete())
		{
			Log.i("deleted file", f.getName());
		}
	}

	/**
	 * Deletes every file in the folder whose name, without its last extension, equals zipCode
	 * ignoring case; for example ABC123.zip matches abc123. A name whose only dot is its first
	 * character keeps that dot, since pos must be above 0.
	 */
	public static void deleteOfflineFile(File filesFolder, String zipCode) {
		List<File> auxlistOfflineFiles = RedCLSiTPVPCUtils.getListFiles(filesFolder);
		for (File file : auxlistOfflineFiles) {
			String fileName2 = file.getName();
			int pos = fileName2.lastIndexOf(".");
			if (pos > 0) {
				fileName2 = fileName2.substring(0, pos);
			}
			if (fileName2.equalsIgnoreCase(zipCode)) {
				deleteOfflineFile(file);
			}
		}
	}

	/**
	 * Removes every occurrence of '|' followed by timestampText, rewrites the file, then deletes
	 * it when no '|' remains. Nothing is written when readFile returns null or the timestamp is
	 * absent.
	 */
	public static void deleteOperationFromOfflineFile(File offlineFileComplete, String timestampText) {
		String fileText = readFile(offlineFileComplete);
		if (fileText != null) {
			if (fileText.contains(timestampText)) {
				String replace = "|" + timestampText;
				String altered = fileText.replace(replace, "");
				// Opening with append false truncates the file first; because readFile joined
				// lines without separators, the rewritten content is a single line.
				try (FileOutputStream fileOutputStream = new FileOutputStream(offlineFileComplete, false)) {
					fileOutputStream.write("".getBytes());
					fileOutputStream.write(altered.getBytes());
					int numeroOperaciones = 0;
					// Counts the '|' separators left in the rewritten file; zero means it holds no
					// operations.
					numeroOperaciones = readFileNumberLines(offlineFileComplete);
					if (numeroOperaciones == 0) {
						deleteOfflineFile(offlineFileComplete);
					}
				} catch (Exception exception) {
					Log.e("exception writing file", "cannot write offline operation");
					StringWriter errors = new StringWriter();
					exception.printStackTrace(new PrintWriter(errors));
					Logger.writeToFile("cannot delete offline operation: " + errors);
				}
			}
		}

	}

	/**
	 * Valida que la operacion movil ha sido autenticada correctamente
	 */
	private boolean isMobileAuthenticated(String cvm) {
		boolean respuesta = false;

		try {

			// Accepts exactly four values, compared ignoring case: 30FF02, 01FF02, 3F0002 and
			// 010002; anything else, including null, gives false.
			boolean isdentity = "30FF02".equalsIgnoreCase(cvm);
			boolean isPin = false;
			boolean isPinSignature = false;

			if ("01FF02".equalsIgnoreCase(cvm) || "3F0002".equalsIgnoreCase(cvm)) {
				isPin = true;
				isPinSignature = true;
			}
			boolean issignature = "010002".equalsIgnoreCase(cvm);

			if (isdentity || isPin || isPinSignature || issignature) {
				respuesta = true;
			}

		} catch (Exception e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			Logger.writeToFile("Error en validacion de movil: " + errors);
		}


		return respuesta;
	}

	/**
	 * Tests bit 0x02 of the second byte, the characters at indexes 2 and 3; for example 000200
	 * gives true.
	 */
	public static boolean esAppCaducada(final String cvm1) {
		boolean trueOrFalse = false;
		if ((Integer.parseInt(cvm1.substring(2, 4), 16) & 0x02) != 0) {
			trueOrFalse = true;
		}
		return trueOrFalse;
	}

	/**
	 * Same second byte as esAppCaducada, tested for bit 0x04.
	 */
	public static boolean esAppNoEfectiva(final String cvm1) {
		boolean trueOrFalse = false;
		if ((Integer.parseInt(cvm1.substring(2, 4), 16) & 0x04) != 0) {
			trueOrFalse = true;
		}
		return trueOrFalse;
	}

	/**
	 * Tests bit 0x10 of the first byte; for example 100000 gives true.
	 */
	public static boolean esDDAFallida(final String cvm1) {
		boolean trueOrFalse = false;
		if ((Integer.parseInt(cvm1.substring(0, 2), 16) & 0x10) != 0) {
			trueOrFalse = true;
		}
		return trueOrFalse;
	}

	/**
	 * Compares the single character at index 6 with S and T, case-sensitively; a string shorter
	 * than seven characters throws StringIndexOutOfBoundsException.
	 */
	public static boolean esFallBack(final String cvm1) {
		String fallBack = cvm1.substring(6, 7);
		return PTO_SERV_FALL_BACK1.equals(fallBack) || PTO_SERV_FALL_BACK2.equals(fallBack);
	}

	/**
	 * Tests bit 0x08 of the third byte.
	 */
	public static boolean esPinReqSinPinpad(final String cvm1) {
		return (Integer.parseInt(cvm1.substring(4, 6), 16) & 0x08) != 0;
	}

	/**
	 * Tests bit 0x08 of the second byte; for example 000800 gives true.
	 */
	public static boolean esServNoPermitido(final String cvm1) {
		boolean trueOrFalse = false;
		if ((Integer.parseInt(cvm1.substring(2, 4), 16) & 0x08) != 0) {
			trueOrFalse = true;
		}
		return trueOrFalse;
	}

	/**
	 * Tests bit 0x01 of the third byte; for example 000001 gives true.
	 */
	public static boolean esVerifErrTitular(final String cvm1) {
		boolean trueOrFalse = false;
		if ((Integer.parseInt(cvm1.substring(4, 6), 16) & 0x01) != 0) {
			trueOrFalse = true;
		}
		return trueOrFalse;
	}

	/**
	 * Parses the XML response with RedCLSXmlParser and returns 0 or a denial code. Only id 0100
	 * goes through the chip checks; a missing id throws NullPointerException through
	 * Objects.requireNonNull.
	 */
	public static int isOperationAuthorizedOffline(Context context, String textoRespuesta, int readyForOffline, boolean esAutenticadaFuerte) {
		String bloquePin;
		String peta;
		LTPreferences preferencesManager = LTPreferences.getInstance(context);
		String id = RedCLSXmlParser.parserCampoRespuesta(textoRespuesta, "id");
		if (Objects.requireNonNull(id).equalsIgnoreCase("0100")) {
			bloquePin = RedCLSXmlParser.parserCampoRespuesta(textoRespuesta, "bloquepincifrado");
			peta = RedCLSXmlParser.parserCampoRespuesta(textoRespuesta, "peta");
			String contactless = RedCLSXmlParser.parserCampoRespuesta(textoRespuesta, "contactless");
			// Values 1, 2 and 5 count as contactless, and 5 alone as mobile contactless. When the
			// contactless field is missing, the first operand is false and requireNonNull throws
			// NullPointerException.
			boolean isContactless = contactless != null && contactless.equalsIgnoreCase("1") || Objects.requireNonNull(contactless).equalsIgnoreCase("2") || contactless.equalsIgnoreCase("5");

			boolean isCtlessMovil = contactless.equalsIgnoreCase("5");

			String bin = RedCLSXmlParser.parserCampoRespuesta(textoRespuesta, "bin");
			// A BIN beginning with 9 is denied before any tag data is read.
			if (Objects.requireNonNull(bin).startsWith("9")) {
				Logger.writeToFile("Operación denegada. Motivo: tarjeta privada");
				return DENEGADA_TARJETA_PRIVADA;
			}
			String tagCvm = null;
			String tagTvr = null;
			String tagIssuerAppData = null;
			String tagCountryCode;
			String importeOffString = null;
			boolean isLimitOperaciones = false;
			boolean isTermCountryCodeOK = false;
			boolean isCountryCodeOK = true;
			boolean isMonedaOk = false;
			String currencyCode = null;
			String tagTermCountryCode = null;
			// The tag checks below run only when peta is present, and the amount parsed later
			// depends on it: with peta null, importeOffString stays null and Double.parseDouble
			// throws NullPointerException.
			if (peta != null) {
				TagsEMVParser tagsEMVParser = new TagsEMVParser();
				Map<String, String> tagsMap = tagsEMVParser.parse(peta);
				try {
					importeOffString = tagsMap.get("9F02");
					tagCvm = tagsMap.get("9F34");
					tagTvr = tagsMap.get("95");
					tagIssuerAppData = tagsMap.get("9F10");
					String expirationDate = tagsMap.get("5F24");
					String currentDate = tagsMap.get("9A");
					// Both dates are parsed as yyMMdd, and only a current date strictly after the
					// expiry date returns -7, so the expiry day itself still passes. An unparsable
					// date is only logged and the checks go on.
					SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.getDefault());
					if (expirationDate != null && currentDate != null) {
						Date expiryDate = sdf.parse(expirationDate);
						Date currentDateF = sdf.parse(currentDate);
						assert currentDateF != null;
						if (currentDateF.compareTo(expiryDate) > 0) {
							Logger.writeToFile("hoy es: " + currentDate + " y la fecha de caducidad de la tarjeta: " + expirationDate);
							return -7;
						}
					}
				} catch (ParseException e) {
					Logger.writeToFile("No se ha podido formatear la fecha de caducidad de la tarjeta");
				}
				// The currency is accepted only when this tag is present and equals the single
				// accepted code; an absent tag leaves isMonedaOk false, which denies the operation
				// later.
				if (tagsMap.containsKey("5F2A")) {
					currencyCode = tagsMap.get("5F2A");
					isMonedaOk = Objects.requireNonNull(currencyCode).equalsIgnoreCase("0978");
				}
				// The terminal country is accepted when the tag contains any configured country;
				// an absent tag or an empty list leaves isTermCountryCodeOK false.
				if (tagsMap.containsKey("9F1A")) {
					tagTermCountryCode = tagsMap.get("9F1A");
					List<String> paisesList = preferencesManager.getPaisesList();
					for (String country : paisesList) {
						assert tagTermCountryCode != null;
						isTermCountryCodeOK = tagTermCountryCode.contains(country);
						if (isTermCountryCodeOK) {
							break;
						}
					}

				}
				// Unlike the terminal check, the card country starts as accepted: an absent tag or
				// an empty country list leaves isCountryCodeOK true, and only a present tag
				// matching no entry makes it false.
				if (tagsMap.containsKey("5F28")) {
					tagCountryCode = tagsMap.get("5F28");
					List<String> paisesList = preferencesManager.getPaisesList();
					isCountryCodeOK = true;
					for (String country : paisesList) {
						assert tagCountryCode != null;
						isCountryCodeOK = tagCountryCode.contains(country);
						if (isCountryCodeOK) {
							break;
						}

					}
				}

				// Takes the AID from tag 9F06, else from tag 84, and accepts it when it contains
				// any configured AID; an empty AID list denies.
				String aid = tagsMap.get("9F06");
				if (aid == null)
					aid = tagsMap.get("84");
				for (String tagAID : preferencesManager.getAidList()) {
					assert aid != null;
					isLimitOperaciones = aid.contains(tagAID) || aid.startsWith(tagAID);
					if (isLimitOperaciones)
						break;
				}

				if (!isLimitOperaciones) {
					Logger.writeToFile("El AID " + aid + "no está en la lista de AIDs admitidos");
					return DENEGADA_APLICACION_NO_PERMITIDA;
				}
			}
			assert importeOffString != null;
			// The amount tag holds cents, so 000000001250 becomes 12.5.
			double importeOff = (Double.parseDouble(importeOffString) / 100);
			// The first match decides: a nonzero readyForOffline from the caller is returned
			// unchanged, but only after the private-card, expiry and AID checks above have passed.
			if (readyForOffline != 0) {
				return readyForOffline;
			} else if (!isContactless && bloquePin != null) {
				Logger.writeToFile("Operación OFF denegada. Motivo: tarjeta con contactos y bloque de pin ON.");
				return -2;
			} else if (isCtlessMovil && importeOff > 50 && !getInstance().isMobileAuthenticated(tagCvm)) {
				Logger.writeToFile("Operación OFF denegada. Motivo: transacción móvil contactless no autenticada con importe mayor a 50.");
				return DENEGADA_OPERACION_MOVIL_NO_AUTENTICADA;
			} else if (!Logger.canAcceptBinOfflineByAmount(bin, importeOff)) {
				Logger.writeToFile("Operación OFF denegada. Motivo: BIN no aceptado offline por el importe.");
				return DENEGADA_LISTANEGRA;
			}

			if (tagTvr != null) {
				// Only contactless operations need authentication here. They pass if the CVM
				// passes isOperationAuthenticated, if esAutenticadaFuerte is set, or if a mobile
				// operation passes isMobileAuthenticated. A contactless operation without a CVM
				// tag throws NullPointerException.
				if (isContactless && !getInstance().isOperationAuthenticated(Objects.requireNonNull(tagCvm)) && !esAutenticadaFuerte && !(isCtlessMovil && getInstance().isMobileAuthenticated(tagCvm))
				) {
					Logger.writeToFile("Operación denegada. Motivo: operación no autenticada. isContactless: " + isContactless +
							", esOperacionAutenticada: " + getInstance().isOperationAuthenticated(tagCvm) +
							", isSca: " + esAutenticadaFuerte +
							", isCtlessMovil: " + isCtlessMovil +
							", esAutenticadaMovil: " + getInstance().isMobileAuthenticated(tagCvm));
					return DENEGADA_OPERACION_NO_AUTENTICADA;
				} else if (!isMonedaOk || !isTermCountryCodeOK || !isCountryCodeOK) {
					Logger.writeToFile("Operación denegada. Motivo: país o moneda extranjero.");
					return DENEGADA_OFF_PAIS_O_MONEDA_EXTRANJERO;
				}
				// From here the TVR bits are checked one at a time and the first set bit decides
				// the code; for example a TVR with both the bypass and SDA bits returns the bypass
				// code. Tag 9F10 must be present, or requireNonNull throws.
				if (isPinOfflineLimitExceeded(tagTvr, Objects.requireNonNull(tagIssuerAppData))) {
					Logger.writeToFile("Operación denegada. Motivo: límite de PIN offline excedido.");
					return DENEGADA_PIN_OFF_EXCEDIDO;
				}
				if (isBypassPin(tagTvr)) {
					Logger.writeToFile("Operación denegada. Motivo: bypass de PIN.");
					return DENEGADA_BYPASS_PIN;
				}
				if (isSdaFallida(tagTvr)) {
					Logger.writeToFile("Operación denegada. Motivo: SDA fallida.");
					return DENEGADA_SDA_FALLIDA;
				}

				if (esDDAFallida(tagTvr)) {
					Logger.writeToFile("Operación denegada. Motivo: DDA fallida.");
					return DENEGADA_DDA_FALLIDA;
				}

				if (esAppCaducada(tagTvr)) {
					Logger.writeToFile("Operación denegada. Motivo: aplicación caducada.");
					return DENEGADA_APP_CADUCADA;
				}

				if (esAppNoEfectiva(tagTvr)) {
					Logger.writeToFile("Operación denegada. Motivo: aplicación no efectiva.");
					return DENEGADA_APP_NO_EFECTIVA;
				}

				if (esServNoPermitido(tagTvr)) {
					Logger.writeToFile("Operación denegada. Motivo: servicio no permitido.");
					return DENEGADA_SERV_NO_PERMITIDO;
				}

				if (esVerifErrTitular(tagTvr)) {
					Logger.writeToFile("Operación denegada. Motivo: error de verificación del titular.");
					return DENEGADA_VERIF_ERR_TITULAR;
				}

				if (esFallBack(tagTvr)) {
					Logger.writeToFile("Operación denegada. Motivo: fallback.");
					return DENEGADA_FALLBACK;
				}

				if (esPinReqSinPinpad(tagTvr)) {
					Logger.writeToFile("Operación denegada. Motivo: PIN requerido sin pinpad.");
					return DENEGADA_PIN_NO_PINPAD;
				}
				return 0;
			} else {
				Logger.writeToFile("Operación denegada. Motivo: TVR no disponible.");
				return DENEGADA_OPERACION_NO_AUTENTICADA;
			}
		} else {

			// Non-chip ids: 0010 is denied with -5 and 0200 with -6, as the log texts name them,
			// and any other id gets the not-permitted code.
			if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(textoRespuesta, "id")).equalsIgnoreCase("0010")) {
				Logger.writeToFile("Operación denegada. Motivo: operación de banda no permitida. id: 0010");
				return -5;
			} else if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(textoRespuesta, "id")).equalsIgnoreCase("0200")) {
				Logger.writeToFile("Operación denegada. Motivo: operación de entrada manual no permitida. id: 0200");
				return -6;
			} else {
				Logger.writeToFile("Operación denegada. Motivo: operación no permitida.");
				return DENEGADA_OPERACION_NO_PERMITIDA;
			}
		}
	}

	/**
	 * Moves each file in the folder whose name, without its last extension, equals timestampText
	 * ignoring case, into the app's external mPosOfflineErrorOperations directory.
	 */
	public static void moveFileToErrorDirectory(Context context, File filesFolder, String timestampText) {
		List<File> auxlistOfflineFiles = RedCLSiTPVPCUtils.getListFiles(filesFolder);
		for (File file : auxlistOfflineFiles) {
			String fileName2 = file.getName();
			int pos = fileName2.lastIndexOf(".");
			if (pos > 0) {
				fileName2 = fileName2.substring(0, pos);
			}
			if (fileName2.equalsIgnoreCase(timestampText)) {
				moveErrorFile(context.getExternalFilesDir("mPosOfflineErrorOperations"), file);
			}
		}
	}

	public static void moveErrorFile(File offErrorFilesFolder, File file) {

		try {

			//create output directory if it doesn't exist
			File dir = offErrorFilesFolder;
			// Missing parent directories are created too; if creation fails, opening the output
			// stream throws and the catch below logs it.
			if (!dir.exists()) {
				//noinspection ResultOfMethodCallIgnored
				dir.mkdirs();
			}

			// Copies the file in 1024-byte chunks to a file of the same name in the target
			// directory, replacing any file already there. The original is deleted only after the
			// copy completes, since any exception skips straight to the catch.
			try (InputStream in = new FileInputStream(file.getPath());
			     OutputStream out = new FileOutputStream(dir + File.separator + file.getName())) {

				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}

				// write the output file
				out.flush();
			}

			// delete the original file
			deleteOfflineFile(file);


		} catch (Exception e) {
			// Errors are logged and swallowed; when the copy fails, the source file stays in
			// place.
			e.printStackTrace();
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * Returns the file's lines concatenated with no separators, so a and b on two lines come back
	 * as ab. Any exception, including a missing file, returns null. Bytes are decoded with the
	 * platform default charset.
	 */
	public static String readFile(File offlineFileComplete) {
		StringBuilder text = new StringBuilder();
		try {
			FileInputStream inputFileStream = new FileInputStream(offlineFileComplete);
			try (DataInputStream in = new DataInputStream(inputFileStream);
			     BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
				String strLine;
				if (offlineFileComplete.exists()) {
					while ((strLine = br.readLine()) != null) {
						text.append(strLine);
					}
				} else {
					Logger.writeToFile("no existe el fichero " + offlineFileComplete);
				}
			}
			inputFileStream.close();
		} catch (Exception exception) {
			StringWriter errors = new StringWriter();
			exception.printStackTrace(new PrintWriter(errors));
			Logger.writeToFile("Cannot read offline file: " + exception.getMessage());
			return null;
		}
		return text.toString();
	}

	/**
	 * Returns the number of '|' characters in the file: lines are joined, split on '|' with limit
	 * -1 so trailing empty pieces are kept, and one is subtracted. Example: a|b| splits into a, b
	 * and an empty piece, giving 2. A file without pipes gives 0, and a missing file makes
	 * FileInputStream throw, which the catch turns into 0.
	 */
	public static int readFileNumberLines(File offlineFileComplete) {
		StringBuilder text = new StringBuilder();
		try {
			FileInputStream inputFileStream = new FileInputStream(offlineFileComplete);
			try (DataInputStream in = new DataInputStream(inputFileStream);
			     BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
				String strLine;
				if (offlineFileComplete.exists()) {
					while ((strLine = br.readLine()) != null) {
						text.append("\n");
						text.append(strLine);
					}
					String[] s = text.toString().split("\\|", -1);
					return s.length - 1;
				} else {
					Logger.writeToFile("no existe el fichero " + offlineFileComplete);
				}
			}
			inputFileStream.close();
		} catch (Exception exception) {
			StringWriter errors = new StringWriter();
			exception.printStackTrace(new PrintWriter(errors));
			Logger.writeToFile("Cannot read offline file: " + exception.getMessage());
			Log.w("Exception reading off file", "Cannot read offline file");
			return 0;
		}
		return 0;
	}

	/**
	 * Formats with at most two decimals and no trailing zeros, using DecimalFormat's default
	 * HALF_EVEN rounding and the default locale. Replacing the comma turns a comma-decimal result
	 * such as 12,35 into 12.35. Example: 3.0 gives 3 and 2.5 gives 2.5.
	 */
	public static String roundDoubleTwoDecimals(double d) {
		DecimalFormat twoDForm = new DecimalFormat("#.##");
		return String.valueOf(twoDForm.format(d)).replace(",", ".");
	}

	/**
	 * Evita ataques por forging
	 *
	 * @param param   Recibe valor a validar
	 * @param pattern Tipo de patron de validacion
	 */
	public static void validate(String param, String pattern) throws IOException {

		// matches needs the whole string to fit. The param is lowercased with the default
		// locale and the pattern is applied ignoring case, so the check ignores case. A null param throws.
		if (!Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(param.toLowerCase(Locale.getDefault())).matches()) {
			// The message is fixed and does not include param.
			throw new IOException("- - - FORGING ATTEMPT IN MSG - - -");
		}
	}
}
