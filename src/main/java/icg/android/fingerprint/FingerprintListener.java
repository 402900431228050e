package icg.android.fingerprint;

/**
 * Hears the fingerprint reader: in identify mode each finger read gives the seller it matched
 * (sellerIdentified); a captured finger gives its template. Screens that only identify sellers
 * leave captures unread, screens that capture leave identifications unread.
 */
public interface FingerprintListener {

    void onException(Exception e);

    default void onFingerprintCaptured(String template) {
        // this screen does not register fingerprints
    }

    /**
     * Identify mode: the id of the seller whose fingerprint matched the finger, or -1 when none
     * did. The reader then waits until it is started again.
     */
    default void sellerIdentified(int sellerId) {
        // this screen does not identify sellers
    }

    /**
     * A message about the reader for the user, such as a reader that cannot be opened.
     */
    void showMessage(String message);
}
