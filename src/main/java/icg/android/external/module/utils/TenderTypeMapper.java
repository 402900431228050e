package icg.android.external.module.utils;

import icg.gateway.entities.TenderType;

/**
 * The tender type of a payment mean as the payment gateway modules name it: "CREDIT", "DEBIT" or
 * "EBT_FOODSTAMP"; "" when the payment mean has none.
 */
public class TenderTypeMapper {

	public static String mapTenderType(int tenderTypeId) {
		return mapTenderType(TenderType.getTenderTypeById(tenderTypeId));
	}

	public static String mapTenderType(TenderType tenderType) {
		return tenderType == null ? "" : tenderType.name();
	}
}
