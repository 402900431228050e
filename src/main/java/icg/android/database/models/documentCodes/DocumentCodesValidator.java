/*
 * Classifies scanned strings by their leading prefix into old, new and reference-variable scale
 * QRs or queued-order QRs. It also checks whether a QR begins with the first separator of the
 * configured scale QR layout. For the old format, it accepts only a date and time less than 15
 * hours before now.
 */
package icg.android.database.models.documentCodes;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.util.Date;

public class DocumentCodesValidator {

    private static final int MAX_ELAPSED_HOURS = 15;

    public static boolean isHioScaleQR(String code) {
        // True when any of the three scale prefixes matches. The checks only compare prefixes and
        // do not parse the rest of the code.
        return isOldHioScaleQR(code) || isNewHioScaleQR(code) || isReferenceVariableHioScaleQR(code);
    }

    public static boolean isOldHioScaleQR(String code) {
        return code.startsWith(DocumentCodesGenerator.QR_SEPARATOR + DocumentCodesGenerator.HIOSCALE_QR_PREFIX);
    }

    public static boolean isNewHioScaleQR(String code) {
        return code.startsWith(DocumentCodesGenerator.NEW_HIOSCALE_PREFIX);
    }

    public static boolean isReferenceVariableHioScaleQR(String code) {
        return code.startsWith(DocumentCodesGenerator.HIOSCALE_REFERENCE_VARIABLE);
    }

    public static boolean isQueuedOrderQR(String code) {
        // A ">" is treated as ":", so a queued-order code written with ">" as its separator is
        // still recognized.
        code = code.replaceAll(">", DocumentCodesGenerator.QR_SEPARATOR);
        return code.startsWith(DocumentCodesGenerator.QR_SEPARATOR + DocumentCodesGenerator.QUEUED_ORDER_QR_PREFIX);
    }

    public static boolean isScaleQrConfiguration(IConfiguration configuration, String qr) {
        boolean exist = false;

        //Ensure we have qr configuration data.
        if (configuration.getScaleQrConfiguration() != null && !configuration.getScaleQrConfiguration().getConfigurationList().isEmpty() && qr != null) {
            String sanitizedQRString = StringUtils.replaceSpecialChars("https>&&", qr);
            DeviceConfiguration qrConfigFirstField = configuration.getScaleQrConfiguration().getConfigurationList().get(0);

            //The first field may be empty
            if (!qrConfigFirstField.stringValue.trim().isEmpty()) {
                exist = sanitizedQRString.toLowerCase().trim().startsWith(qrConfigFirstField.stringValue.trim().toLowerCase());
            }
        }
        return exist;
    }

    public static boolean isValidQRDate(String date, String time){

        int day, month, year, hour, minute;

        String[] dateTokens = date.split(DocumentCodesGenerator.QR_LINES_SEPARATOR);
        String[] timeTokens = time.split(DocumentCodesGenerator.QR_LINES_SEPARATOR);

        // Tokens follow the "dd/MM/yyyy" and "HH/mm" order the generator writes. Malformed input
        // throws instead of returning false.
        year = Integer.parseInt(dateTokens[2]);
        month = Integer.parseInt(dateTokens[1]);
        day = Integer.parseInt(dateTokens[0]);

        hour = Integer.parseInt(timeTokens[0]);
        minute = Integer.parseInt(timeTokens[1]);

        Date qrDate = DateUtils.getTime(year, month, day, hour, minute);
        Date currentDate = DateUtils.getCurrentDateTime();

        // Only the text before the first ":" of the elapsed-time string is read as hours, so
        // minutes never affect the result.
        int hourDifference = Integer.parseInt(DateUtils.getTimeBetweenDates(qrDate, currentDate).split(":")[0]);

        return hourDifference < MAX_ELAPSED_HOURS;
    }
}
