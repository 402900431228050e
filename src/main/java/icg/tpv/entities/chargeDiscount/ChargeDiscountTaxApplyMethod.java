package icg.tpv.entities.chargeDiscount;

/**
 * The taxes a charge or discount line takes: those of the charge itself (1) or those of the
 * product it applies to (2).
 */
public enum ChargeDiscountTaxApplyMethod {
	CHARGE_TAX(1),
	PRODUCT_TAX(2);

	private final int id;

	ChargeDiscountTaxApplyMethod(int id) {
		this.id = id;
	}

	/**
	 * The method with the given id, null for an unknown id.
	 */
	public static ChargeDiscountTaxApplyMethod getChargeDiscountTaxApplyMethodById(int id) {
		for (ChargeDiscountTaxApplyMethod method : values())
			if (method.id == id)
				return method;
		return null;
	}
}
