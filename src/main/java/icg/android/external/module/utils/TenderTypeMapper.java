package icg.android.external.module.utils;

import icg.gateway.entities.TenderType;

/**
 * The tender type of a payment mean as the payment gateway modules take it: the id of the tender
 * (credit 1, debit 2, EBT food stamp 4 ...); 0 when the payment mean has none or an unknown one.
 */
public class TenderTypeMapper {

	public static int mapTenderType(int tenderTypeId) {
		return mapTenderType(TenderType.getTenderTypeById(tenderTypeId));
	}

	public static int mapTenderType(TenderType tenderType) {
		return tenderType == null ? 0 : tenderType.getId();
	}
}
