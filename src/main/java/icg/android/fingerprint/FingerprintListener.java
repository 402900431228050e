package icg.android.fingerprint;

/**
 * Hears the fingerprint reader: a finger that matched a seller gives that seller's identity data,
 * as a card or key would; a captured finger gives its template. Screens that only identify
 * sellers leave captures unread.
 */
public interface FingerprintListener {

    void onRawCardData(byte[] identityData);

    void onException(Exception e);

    default void onFingerprintCaptured(String template) {
        // this screen does not register fingerprints
    }
}
