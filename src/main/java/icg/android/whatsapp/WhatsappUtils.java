package icg.android.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import icg.tpv.entities.country.Country;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Opens a WhatsApp chat with a phone number and a message ready to send, through WhatsApp's
 * click-to-chat link; the user sends it. Numbers without an international prefix take the
 * prefix of the shop's country.
 */
public class WhatsappUtils {

    private static final String CLICK_TO_CHAT_URL = "https://wa.me/";

    /**
     * countryIsoCode is the shop's ISO alpha-3 code (as the configuration gives it), looked up in
     * countries for its phone prefix.
     */
    public static void sendWhatsapp(Activity activity, String countryIsoCode, String phoneNumber, String message, List<Country> countries) throws UnsupportedEncodingException {
        String number = getInternationalNumber(countryIsoCode, phoneNumber, countries);
        String url = CLICK_TO_CHAT_URL + number + "?text=" + URLEncoder.encode(message == null ? "" : message, "UTF-8");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * The number in digits only, with its country prefix: "+34 600..." and "0034600..." keep
     * theirs, a number without one takes the prefix of the country.
     */
    public static String getInternationalNumber(String countryIsoCode, String phoneNumber, List<Country> countries) {
        String number = phoneNumber == null ? "" : phoneNumber.trim();
        if (number.startsWith("+"))
            return digitsOf(number);
        if (number.startsWith("00"))
            return digitsOf(number.substring(2));

        String prefix = "";
        if (countryIsoCode != null && countries != null) {
            for (Country country : countries) {
                if (country.getISOCodeAlpha3().equalsIgnoreCase(countryIsoCode.trim())) {
                    prefix = digitsOf(country.getPreFix());
                    break;
                }
            }
        }
        return prefix + digitsOf(number);
    }

    private static String digitsOf(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }
}
