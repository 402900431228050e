package icg.tpv.entities.document;

import icg.cloud.messages.MsgCloud;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Ways the total of a sale can be rounded, on its last digit (types 1 to 6, to 0 or 5, or to 0)
 * or its last two digits (types 7 to 10, to 00 or 50). 0 is no rounding.
 */
public class RoundTotalOption {

	private static final String[] NAMES = {
			"None",
			"RoundNearZeroOrFive",
			"RoundTopZeroOrFive",
			"RoundBottomZeroOrFive",
			"RoundNearZero",
			"RoundTopZero",
			"RoundBottomZero",
			"RoundTopZeroOrFifty",
			"RoundBottomZeroOrFifty",
			"RoundNearZeroOrFiftyTop",
			"RoundNearZeroOrFiftyBottom" };

	/**
	 * The name of a rounding type, or the given default for an unknown type.
	 */
	public static String getName(int roundTotalType, String defaultName) {
		if (roundTotalType < 0 || roundTotalType >= NAMES.length)
			return defaultName;
		return MsgCloud.getMessage(NAMES[roundTotalType]);
	}

	/**
	 * The amount rounded as the type says, in minor units of the given decimals. A negative amount
	 * is rounded the same way as its positive value.
	 */
	public static BigDecimal getRoundedAmount(BigDecimal amount, int decimalCount, int roundTotalType) {
		if (roundTotalType <= 0)
			return amount;
		BigDecimal minorUnits = amount.abs().movePointRight(decimalCount).setScale(0, RoundingMode.DOWN);
		int units = minorUnits.remainder(BigDecimal.valueOf(100)).intValue();
		int digits = isDoubleDigitRounding(roundTotalType) ? units : units % 10;
		BigDecimal delta = BigDecimal.valueOf(getRoundingDeltaByType(digits, roundTotalType)).movePointLeft(decimalCount);
		BigDecimal rounded = minorUnits.movePointLeft(decimalCount).add(delta);
		return amount.signum() < 0 ? rounded.negate() : rounded;
	}

	/**
	 * What has to be added, in minor units, to round the given last digit (or last two digits
	 * for the double digit types) as the type says. For example 7 with type 1 gives -2 (to 5) and
	 * 37 with type 7 gives 13 (to 50).
	 */
	public static int getRoundingDeltaByType(int digits, int roundTotalType) {
		switch (roundTotalType) {
			case 1:
				if (digits % 5 <= 2)
					return -(digits % 5);
				return 5 - digits % 5;
			case 2:
				return digits % 5 == 0 ? 0 : 5 - digits % 5;
			case 3:
				return -(digits % 5);
			case 4:
				return digits < 5 ? -digits : 10 - digits;
			case 5:
				return digits == 0 ? 0 : 10 - digits;
			case 6:
				return -digits;
			case 7:
				return digits % 50 == 0 ? 0 : 50 - digits % 50;
			case 8:
				return -(digits % 50);
			case 9:
				return digits % 50 < 25 ? -(digits % 50) : 50 - digits % 50;
			case 10:
				return digits % 50 <= 25 ? -(digits % 50) : 50 - digits % 50;
			default:
				return 0;
		}
	}

	/**
	 * Types 7 to 10 round the last two digits.
	 */
	public static boolean isDoubleDigitRounding(int roundTotalType) {
		return roundTotalType >= 7 && roundTotalType <= 10;
	}
}
