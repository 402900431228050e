package icg.tpv.entities.creditcard;

import java.util.Calendar;

/**
 * Checks of a card typed in or read.
 */
public class CreditCardParser {

	/**
	 * A card is valid when its number passes the Luhn check and belongs to a known brand, and its
	 * expiration month (1 to 12) and year (two or four digits) are not past.
	 */
	public static boolean validateCard(CardInfo card) {
		if (card == null || card.cardNumber == null)
			return false;
		String digits = card.cardNumber.replaceAll("\\D", "");
		if (digits.isEmpty() || !passesLuhn(digits))
			return false;
		if (CreditCardType.getCreditCardTypeFromNumber(digits) == CreditCardType.UNKNOWN)
			return false;
		return isNotExpired(card.expirationMonth, card.expirationYear);
	}

	private static boolean passesLuhn(String digits) {
		int sum = 0;
		boolean doubleDigit = false;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int digit = digits.charAt(i) - '0';
			if (doubleDigit) {
				digit *= 2;
				if (digit > 9)
					digit -= 9;
			}
			sum += digit;
			doubleDigit = !doubleDigit;
		}
		return sum % 10 == 0;
	}

	private static boolean isNotExpired(String month, String year) {
		try {
			int expirationMonth = Integer.parseInt(month.trim());
			int expirationYear = Integer.parseInt(year.trim());
			if (expirationMonth < 1 || expirationMonth > 12)
				return false;
			if (expirationYear < 100)
				expirationYear += 2000;
			Calendar now = Calendar.getInstance();
			int currentYear = now.get(Calendar.YEAR);
			int currentMonth = now.get(Calendar.MONTH) + 1;
			return expirationYear > currentYear || (expirationYear == currentYear && expirationMonth >= currentMonth);
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}
}
