package es.lorlavan.paysys.Utils;

import android.os.Build;

import java.util.Locale;

/**
 * Facts of the device the library runs on.
 */
public class RedCLSConstantes {

	/** Makers of payment terminals that carry the PIN pad in the same device as the application. */
	private static final String[] ALL_IN_ONE_MANUFACTURERS = {"pax", "ingenico", "verifone", "newland", "sunmi", "castles"};

	private RedCLSConstantes() {
	}

	/** Whether the device is a payment terminal with the PIN pad built in. */
	public static boolean isAllinOneDevice() {
		String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase(Locale.ROOT) : "";
		for (String allInOne : ALL_IN_ONE_MANUFACTURERS) {
			if (manufacturer.contains(allInOne))
				return true;
		}
		return false;
	}
}
