/*
 * Turns each state number into a fixed English label through one static switch, so callers need no
 * instance; numbers without a label still come back readable.
 */
package icg.android.selfCheckout;

/**
 * The names of the states of the self-checkout sale (SelfCheckoutController.currentState), for
 * the log.
 */
public class SelfCheckoutState {

    public static String getDescription(int state) {
        switch (state) {
            // -1 is the only negative number with a label; any other negative number falls to the
            // default.
            case -1: return "NEW SALE";
            case 0: return "SCAN A PRODUCT";
            case 1: return "PUT THE PRODUCT ON THE PLATE";
            case 2: return "MISSING WEIGHT";
            case 3: return "EXCESSIVE WEIGHT";
            case 4: return "SELECT A PAYMENT MEAN";
            case 5: return "READ A LOYALTY CARD";
            case 7: return "PRODUCT WITHOUT WEIGHT";
            case 9: return "WAITING";
            case 10: return "WEIGH ON THE SECONDARY SCALE";
            case 11: return "SCAN A PRODUCT (RESTARTED)";
            case 12: return "PACK PRODUCT";
            case 14: return "PRODUCT NEEDS ASSISTANCE";
            case 99: return "WAITING FOR ASSISTANCE";
            // Unlisted numbers such as 6, 8 or 13 return "STATE " plus the number, so 6 gives
            // "STATE 6".
            default: return "STATE " + state;
        }
    }
}
