package icg.android.kiosk.entities;

/**
 * The reasons a kiosk goes out of service, by id, as the kiosk screens and controller record
 * them. Their captions are written in the audit log.
 */
public class KioskOutOfServiceReasons {

    public static final int FISCAL_PRINTER_ERROR = 100;
    public static final int PRINTER_ERROR = 101;
    public static final int MANUALLY = 102;
    public static final int FISCAL_PRINTER_NOT_AVAILABLE = 103;
    public static final int DOOR_CONTROL_CONNECTION_ERROR = 107;
    public static final int DOCUMENT_API_ERROR = 109;
    public static final int ADD_PRODUCT_ERROR = 110;

    /** The caption of the reason; an unknown id gives its number. */
    public static String getReasonCaption(int reasonId) {
        switch (reasonId) {
            case FISCAL_PRINTER_ERROR: return "Fiscal printer error";
            case PRINTER_ERROR: return "Printer error";
            case MANUALLY: return "Out of service manually";
            case FISCAL_PRINTER_NOT_AVAILABLE: return "Fiscal printer not available";
            case DOOR_CONTROL_CONNECTION_ERROR: return "Door control connection error";
            case DOCUMENT_API_ERROR: return "Document API error";
            case ADD_PRODUCT_ERROR: return "Product could not be added";
            default: return "Reason " + reasonId;
        }
    }
}
