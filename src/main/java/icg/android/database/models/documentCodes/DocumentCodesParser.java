package icg.android.database.models.documentCodes;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DocumentCodesParser
{
	public static List<DocumentCodeLineInfo> getDocumentLinesInfoFromHioScaleQR (ProductLocator productLocator, String qr, GlobalAuditManager auditManager,
																				 Document document, int sectionId) throws Exception
	{
		if (DocumentCodesValidator.isOldHioScaleQR(qr)){
			auditManager.audit("SALE - OLD SCALE QR READ", qr, document);
			return getLinesFromOldHioScaleQR(qr);
		} else if (DocumentCodesValidator.isNewHioScaleQR(qr)) {
			auditManager.audit("SALE - NEW SCALE QR READ", qr, document);
			return getLinesFromNewHioScaleQR(productLocator, qr, sectionId);
		} else if (DocumentCodesValidator.isReferenceVariableHioScaleQR(qr))
		{
			auditManager.audit("SALE - SCALE QR REFERENCE VARIABLE READ", qr, document);
			return getLinesFromHioScaleQRReferenceVariable(productLocator, qr, sectionId);
		} else {
			return new ArrayList<>();
		}
	}

	private static void verifyFieldInQrData(DeviceConfiguration qrConfiguration, String qrString) throws Exception {
		//A DeviceConfiguration with intValue 0 is a text separator that must be present in the qr.
		if (qrConfiguration.intValue == 0 && !(qrString.trim().toLowerCase().contains(qrConfiguration.stringValue.trim().toLowerCase()))) {
			throw new Exception(MsgCloud.getMessage("QRDoesNotContainField") + " " + qrConfiguration.stringValue);
		}
	}

	private static int indexOfSeparator(StringBuilder qr, String separator) {
		int index = qr.indexOf(separator);
		return index >= 0 ? index : qr.toString().toLowerCase().indexOf(separator.trim().toLowerCase());
	}

	public static void areRequiredParametersMissing(HashMap<Integer, String> qrConfiguration) throws Exception {
		//Ean code is required
		if (!qrConfiguration.containsKey(1) || (qrConfiguration.containsKey(1) && qrConfiguration.get(1).isEmpty())) {
			throw new Exception(MsgCloud.getMessage("QRDoesNotContainParameter") + ": Ean");
		}
	}

	public static boolean areCalculationParametersMissing(HashMap<Integer, String> qrConfiguration) {
		//Either the price per kilo or both amount and weight in grams have to be included
		return (!qrConfiguration.containsKey(8) || qrConfiguration.get(8).isEmpty())
				&& (!qrConfiguration.containsKey(7) || qrConfiguration.get(7).isEmpty() || !qrConfiguration.containsKey(6) || qrConfiguration.get(6).isEmpty());
	}

	public static HashMap<Integer, String> getQrValuesFromScaleQr(IConfiguration configuration, String qrString, GlobalAuditManager auditManager) throws Exception {
		List<DeviceConfiguration> qrConfigurations = configuration.getScaleQrConfiguration().getConfigurationList();
		StringBuilder qr = new StringBuilder(qrString);
		HashMap<Integer, String> qrValues = new HashMap<>();
		DeviceConfiguration separator;

		//The QRConfiguration is a list of DeviceConfiguration Object
		//The DeviceConfiguration may be a text separator or a qrInformation field, depends on the intValue.
		//We iterate over the QR Configurations and we search for each text separator in the qr:
		for (int i = 0; i < qrConfigurations.size(); i++) {

			separator = qrConfigurations.get(i);
			verifyFieldInQrData(separator, qrString);

			//A qr information field takes the text up to the next separator.
			if (separator.intValue != 0 && (i + 1 < qrConfigurations.size())) {
				//Get the configuration for the next separator.
				DeviceConfiguration nextSeparator = qrConfigurations.get(i+1);
				verifyFieldInQrData(nextSeparator, qrString);

				//the substring has from index 0 to the position of the next separator
				String newValue = qr.substring(0, indexOfSeparator(qr, nextSeparator.stringValue));
				qrValues.put(separator.intValue, newValue);

				//delete the field that has been retrieve from the full string
				qr.delete(0, newValue.length());
			} else {
				if (separator.intValue != 0) {
					String newValue = qr.substring(0, qr.length());
					qrValues.put(separator.intValue, newValue);
				} else {
					int separatorIndex = indexOfSeparator(qr, separator.stringValue);
					int separatorLength = qr.indexOf(separator.stringValue) == separatorIndex ? separator.stringValue.length() : separator.stringValue.trim().length();
					qr.delete(separatorIndex, separatorIndex + separatorLength);
				}
			}
		}

		auditManager.audit("SALE - QR INFORMATION", "EAN: " + qrValues.get(1) + ", "
				+ "Batch : " + qrValues.get(2) + ", "
				+ "Manufacture Date: " + qrValues.get(3) + ", "
				+ "Expiration Date: " + qrValues.get(4) + ", "
				+ "Identification Code: " + qrValues.get(5) + ", "
				+ "Weight in grams: " + qrValues.get(6) + ", "
				+ "Amount: " + qrValues.get(7) + ", "
				+ "Price per kilo: " + qrValues.get(8));

		//Verify if the parameters for looking for the product are not missing
		areRequiredParametersMissing(qrValues);
		return qrValues;
	}

	public static List<DocumentCodeLineInfo> getLineFromScaleQR(ProductLocatorResult productLocatorResult, HashMap<Integer, String> qrValues, GlobalAuditManager auditManager) throws Exception {
		//We are expecting a document code with only one product
		List<DocumentCodeLineInfo> documentCodeLineInfoList = new ArrayList<>();

		if (!productLocatorResult.isProductFound) {
			auditManager.audit("SALE -  PRODUCT NOT FOUND FROM QR",  "EAN: " + qrValues.get(1));
			throw new Exception(MsgCloud.getMessage("ProductNotFound") + " Ean: " + qrValues.get(1));
		} else {
			// 8, 7, 6 qr fields: price per kilo, amount and weight in grams
			//Try to calculate the price
			BigDecimal newPrice = BigDecimal.ZERO;
			BigDecimal weightInKilos = BigDecimal.ZERO;
			int newPricePosition = 2; //The new price should have two positions.

			//Case 1, the price per kilo and the amount are in the qr
			if (qrValues.containsKey(8) && !qrValues.get(8).isEmpty()
					&& qrValues.containsKey(7) && !qrValues.get(7).isEmpty()) {
				newPrice = interpretPrice(qrValues.get(8), newPricePosition);
				//Calculate the weight as amount / price per kilo.
				weightInKilos = (interpretPrice(qrValues.get(7), newPricePosition)).divide(newPrice, 3, RoundingMode.DOWN);

			//Case 2, the price per kilo and the weight in grams are in the qr
		}  else if (qrValues.containsKey(8) && !qrValues.get(8).isEmpty()
					&& qrValues.containsKey(6) && !qrValues.get(6).isEmpty()) {
				newPrice = interpretPrice(qrValues.get(8), newPricePosition);
				weightInKilos = getWeightFromGrams(qrValues.get(6));

			//Case 3, Calculate the price per kilo from amount field and weight in grams
		} else if (qrValues.containsKey(6) && !qrValues.get(6).isEmpty()
					&& qrValues.containsKey(7) && !qrValues.get(7).isEmpty()) {
				BigDecimal amount = (interpretPrice(qrValues.get(7), newPricePosition));
				weightInKilos = getWeightFromGrams(qrValues.get(6));
				newPrice = amount.divide (weightInKilos, 2, RoundingMode.HALF_UP);
			//Case 4, Price per kilo from qr
		} else if (qrValues.containsKey(8) && !qrValues.get(8).isEmpty()) {
				newPrice = interpretPrice(qrValues.get(8), newPricePosition);
			}

			DocumentCodeLineInfo lineInfo = new DocumentCodeLineInfo(productLocatorResult.productId, productLocatorResult.productSizeId, newPrice, weightInKilos);
			documentCodeLineInfoList.add(lineInfo);

			auditManager.audit("SALE - LINE ADDED FROM QR",  "x" + weightInKilos + " " + productLocatorResult.productSizeName);
		}
		return documentCodeLineInfoList;
	}

	public static BigDecimal interpretPrice(String newPriceValue, int numberOfPlacesFromDecimalSeparator) throws Exception {
		//The qr scale is sending the price of the product without the dot separator.
		//For example, if the price is 0.51, the code is going to be 51.
		//The dot is placed by moving it the given number of places to the left.
		if (newPriceValue != null && !newPriceValue.isEmpty()) {
			try {
				return new BigDecimal(newPriceValue).movePointLeft(numberOfPlacesFromDecimalSeparator);
			} catch (NumberFormatException nfe) {
				throw new Exception(MsgCloud.getMessage("InvalidValue") + ": " + newPriceValue);
			}
		} else {
			return BigDecimal.ZERO;
		}
	}

	private static BigDecimal getWeightFromGrams (String weightInGrams) throws Exception {
		try {
				//Grams to kilos with three decimals.
				BigDecimal grams = new BigDecimal(weightInGrams);
				return grams.divide(new BigDecimal("1000"), 3, RoundingMode.HALF_UP);
		} catch (NumberFormatException nfe) {
			throw new Exception(MsgCloud.getMessage("InvalidValue")  + ": " + weightInGrams);
		}
	}

	private static List<DocumentCodeLineInfo> getLinesFromOldHioScaleQR (String code) throws Exception {
		List<DocumentCodeLineInfo> lines = new ArrayList<>();
		String[] dataFields = code.split(DocumentCodesGenerator.QR_SEPARATOR);

		if (!DocumentCodesValidator.isValidQRDate(dataFields[2], dataFields[3]))
			throw new Exception(MsgCloud.getMessage("DateNotCorrectForQR"));

		for (int i = 4; i < dataFields.length; i++) {

			String[] subDataFields = dataFields[i].split(DocumentCodesGenerator.QR_LINES_SEPARATOR);

			int productId = Integer.parseInt(subDataFields[0]);
			int productSizeId = Integer.parseInt(subDataFields[1]);
			BigDecimal productPrice = new BigDecimal(subDataFields[2]);
			BigDecimal productUnits = new BigDecimal(subDataFields[3]);

			lines.add(new DocumentCodeLineInfo(productId, productSizeId, productPrice, productUnits));
		}
		return lines;
	}

	private static List<DocumentCodeLineInfo> getLinesFromNewHioScaleQR (ProductLocator productLocator, String code, int sectionId) throws Exception {
		String[] parts;
		String barcode;
		BigDecimal productPrice, productUnits;
		List<DocumentCodeLineInfo> lines = new ArrayList<>();

		parts = code.split(DocumentCodesGenerator.NEW_QR_SEPARATOR);

		//process codes in the form: (2 chars) (code 8 chars) (weight 6 chars, grams) (amount*100 8 chars)
		for (int i = 1; i < parts.length; i++) {

			barcode = parts[i].substring(2, 10);
			productUnits = (new BigDecimal(parts[i].substring(10, 16))).divide(BigDecimal.valueOf(1000), 3, RoundingMode.HALF_UP);
			//A non-weighed item comes with a weight of zeros: it is one unit at its amount.
			if (productUnits.signum() == 0)
				productUnits = BigDecimal.ONE;
			productPrice = (new BigDecimal(parts[i].substring(16, 24))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).
					divide(productUnits, 6, RoundingMode.HALF_UP);

			ProductLocatorResult result = productLocator.locateByBarCode(barcode, "");

			if (!result.isProductFound)
				result = productLocator.locateByReference(barcode, sectionId, 0);

			if (result.isProductFound)
				lines.add(new DocumentCodeLineInfo(result.productId, result.productSizeId, productPrice, productUnits));
		}
		return lines;
	}

	private static List<DocumentCodeLineInfo> getLinesFromHioScaleQRReferenceVariable (ProductLocator productLocator, String code, int sectionId) throws Exception {
		String[] parts;
		String reference;
		String token;
		BigDecimal productPrice, productUnits;
		List<DocumentCodeLineInfo> lines = new ArrayList<>();

		parts = code.split(DocumentCodesGenerator.NEW_QR_SEPARATOR);

		for (int i = 1; i < parts.length; i++) {

			token = parts[i].substring(0, 2);
			int pos = parts[i].indexOf(DocumentCodesGenerator.SEPARATOR_REFERENCE);
			reference = parts[i].substring(2, pos);
			String barCodePlusInfo = parts[i].substring(pos + 1);

			productUnits = (new BigDecimal(barCodePlusInfo.substring(0, 6))).divide(BigDecimal.valueOf(1000), 3, RoundingMode.HALF_UP);
			if (productUnits.signum() == 0)
				productUnits = BigDecimal.ONE;
			productPrice = (new BigDecimal(barCodePlusInfo.substring(6, 14))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).
					divide(productUnits, 6, RoundingMode.HALF_UP);

			ProductLocatorResult result = productLocator.locateByBarCode(reference, "");

			if (!result.isProductFound)
				result = productLocator.locateByReference(reference, sectionId, 0);

			if (result.isProductFound)
				lines.add(new DocumentCodeLineInfo(result.productId, result.productSizeId, productPrice, productUnits));
		}
		return lines;
	}

	public static UUID getUUIDFromQueueOrderQR(String code) {
		if (DocumentCodesValidator.isQueuedOrderQR(code)) {
			return UuidUtils.parseICGUUID(code.replaceAll(">", DocumentCodesGenerator.QR_SEPARATOR).split(DocumentCodesGenerator.QR_SEPARATOR)[2]);
		} else {
			return null;
		}
	}
}
