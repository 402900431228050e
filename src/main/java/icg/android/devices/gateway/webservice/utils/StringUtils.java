package icg.android.devices.gateway.webservice.utils;

/**
 * Text helpers of the payment gateways.
 */
public class StringUtils {

    /**
     * Cuts a text into pieces of the given length; the last piece holds what is left.
     */
    public static String[] splitByLength(String text, int length) {
        int count = (text.length() + length - 1) / length;
        String[] pieces = new String[count];
        for (int i = 0; i < count; i++)
            pieces[i] = text.substring(i * length, Math.min(text.length(), (i + 1) * length));
        return pieces;
    }
}
