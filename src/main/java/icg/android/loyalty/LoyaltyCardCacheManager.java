package icg.android.loyalty;

import android.content.Context;

import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.serializable.XMLSerializable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Hands the loyalty card of a sale from one screen to the next. The card can be too big for an
 * intent, so the sender writes it to a file of the cache folder and passes only a flag; the
 * receiver reads it back from there.
 */
public class LoyaltyCardCacheManager {

	private static final String CACHE_FILE = "loyaltyCard.xml";

	private LoyaltyCardCacheManager() {
	}

	/**
	 * Writes the card to the cache and returns it; null when there is no card or it could not be
	 * written, in which case the receiver must not look for it.
	 */
	public static synchronized LoyaltyCard persistLoyaltyCardCache(Context context, LoyaltyCard loyaltyCard) {
		if (context == null || loyaltyCard == null)
			return null;
		try (FileOutputStream output = new FileOutputStream(getCacheFile(context))) {
			output.write(loyaltyCard.serialize().getBytes(StandardCharsets.UTF_8));
			return loyaltyCard;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The card last written to the cache; null when there is none or it cannot be read.
	 */
	public static synchronized LoyaltyCard obtainLoyaltyCardFromCache(Context context) {
		if (context == null)
			return null;
		File file = getCacheFile(context);
		if (!file.exists())
			return null;
		try (FileInputStream input = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int count = input.read(data, read, data.length - read);
				if (count < 0)
					break;
				read += count;
			}
			return XMLSerializable.parse(LoyaltyCard.class, new String(data, 0, read, StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}

	private static File getCacheFile(Context context) {
		return new File(context.getCacheDir(), CACHE_FILE);
	}
}
