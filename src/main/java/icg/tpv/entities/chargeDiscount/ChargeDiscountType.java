package icg.tpv.entities.chargeDiscount;

/**
 * How a charge or discount is given: an amount per unit (1) or a percentage (2).
 */
public enum ChargeDiscountType {
	BY_AMOUNT(1),
	BY_PERCENTAGE(2);

	private final int id;

	ChargeDiscountType(int id) {
		this.id = id;
	}

	/**
	 * The type with the given id, null for an unknown id.
	 */
	public static ChargeDiscountType getChargeDiscountTypeById(int id) {
		for (ChargeDiscountType type : values())
			if (type.id == id)
				return type;
		return null;
	}
}
