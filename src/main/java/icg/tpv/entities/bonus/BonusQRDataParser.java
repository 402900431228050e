package icg.tpv.entities.bonus;

import java.util.UUID;

/**
 * The QR printed for each unit of a bonus sold: it identifies the unit by sale, line, unit,
 * product and size, separated by "|".
 */
public class BonusQRDataParser {

	/**
	 * The identification of a bonus unit.
	 */
	public static class BonusData {
		public UUID saleGUID;
		public int lineNumber;
		public int lineUnit;
		public int productId;
		public int productSizeId;
	}

	/**
	 * The QR text of a bonus unit, "saleId|lineNumber|lineUnit|productId|productSizeId".
	 */
	public static String buildBonusData(UUID saleId, int lineNumber, int lineUnit, int productId, int productSizeId) {
		return saleId + "|" + lineNumber + "|" + lineUnit + "|" + productId + "|" + productSizeId;
	}
}
