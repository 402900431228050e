package icg.android.rquiosk;

import java.util.List;

import icg.android.rfid.RFIDTag;
import icg.tpv.entities.seller.Seller;

/**
 * Events of the RFID kiosk controller. They may arrive on a background thread.
 */
public interface OnRQuioskControllerListener {

    /** The reader found tags: those new since the last reading and all of them; startSale when a sale must begin with them. */
    void onRFIDTagsLoaded(List<RFIDTag> newTags, List<RFIDTag> allTags, boolean startSale);

    /** The kiosk went to another state (-1 the start screen). */
    void onStateChanged(int newState);

    /** The payment means the sale may be paid with were read. */
    void onPaymentMeansLoaded();

    void onRQuioskError(String message);

    /** The kiosk waits for an assistant; showCancelButton when the customer may stop waiting. */
    void onWaitForAssistanceMode(boolean showCancelButton);

    /** An assistant identified himself (administrators may also configure the kiosk). */
    void onRQuioskAssistance(Seller assistanceSeller, boolean isAdministrator);

    /** The assistant's edition mode started (true) or ended (false). */
    void onAssistanceModeSet(boolean enterAssistanceMode);

    /** The kiosk languages were read. */
    void onLanguagesLoaded();

    /** A code read is a loyalty card to load. */
    void loadLoyaltyCard(String filter);
}
