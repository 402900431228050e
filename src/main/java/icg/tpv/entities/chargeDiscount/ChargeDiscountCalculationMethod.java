package icg.tpv.entities.chargeDiscount;

/**
 * The amount of a line a percentage charge or discount is taken from: its base amount (1) or its
 * net amount (2).
 */
public enum ChargeDiscountCalculationMethod {
	BASE_AMOUNT(1),
	NET_AMOUNT(2);

	private final int id;

	ChargeDiscountCalculationMethod(int id) {
		this.id = id;
	}

	/**
	 * The method with the given id, null for an unknown id.
	 */
	public static ChargeDiscountCalculationMethod getChargeDiscountCalculationMethodById(int id) {
		for (ChargeDiscountCalculationMethod method : values())
			if (method.id == id)
				return method;
		return null;
	}
}
