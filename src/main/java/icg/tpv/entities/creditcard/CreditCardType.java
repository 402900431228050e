package icg.tpv.entities.creditcard;

/**
 * Card brands, told from the first digits of the card number (its issuer identification number).
 */
public enum CreditCardType {
	VISA,
	MASTERCARD,
	AMEX,
	DINERS,
	DISCOVER,
	JCB,
	MAESTRO,
	UNKNOWN;

	/**
	 * The brand a card number belongs to, by its issuer prefix; UNKNOWN for other numbers.
	 */
	public static CreditCardType getCreditCardTypeFromINN(String cardNumber) {
		String digits = cardNumber == null ? "" : cardNumber.replaceAll("\\D", "");
		if (digits.isEmpty())
			return UNKNOWN;
		int prefix2 = digits.length() >= 2 ? Integer.parseInt(digits.substring(0, 2)) : -1;
		int prefix4 = digits.length() >= 4 ? Integer.parseInt(digits.substring(0, 4)) : -1;
		if (digits.startsWith("4"))
			return VISA;
		if ((prefix2 >= 51 && prefix2 <= 55) || (prefix4 >= 2221 && prefix4 <= 2720))
			return MASTERCARD;
		if (prefix2 == 34 || prefix2 == 37)
			return AMEX;
		if (prefix2 == 36 || prefix2 == 38 || (prefix4 >= 3000 && prefix4 <= 3059))
			return DINERS;
		if (digits.startsWith("6011") || digits.startsWith("65") || (prefix4 >= 6440 && prefix4 <= 6499))
			return DISCOVER;
		if (prefix4 >= 3528 && prefix4 <= 3589)
			return JCB;
		if (prefix2 == 50 || (prefix2 >= 56 && prefix2 <= 69))
			return MAESTRO;
		return UNKNOWN;
	}

	/**
	 * The brand of a complete card number: its issuer prefix, and a length the brand uses.
	 * UNKNOWN when either does not fit.
	 */
	public static CreditCardType getCreditCardTypeFromNumber(String cardNumber) {
		CreditCardType type = getCreditCardTypeFromINN(cardNumber);
		int length = cardNumber == null ? 0 : cardNumber.replaceAll("\\D", "").length();
		switch (type) {
			case VISA:
				return length == 13 || length == 16 || length == 19 ? type : UNKNOWN;
			case MASTERCARD:
			case DISCOVER:
				return length == 16 ? type : UNKNOWN;
			case AMEX:
				return length == 15 ? type : UNKNOWN;
			case DINERS:
				return length == 14 || length == 16 ? type : UNKNOWN;
			case JCB:
				return length >= 16 && length <= 19 ? type : UNKNOWN;
			case MAESTRO:
				return length >= 12 && length <= 19 ? type : UNKNOWN;
			default:
				return UNKNOWN;
		}
	}
}
