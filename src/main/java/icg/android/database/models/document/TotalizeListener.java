package icg.android.database.models.document;

/**
 * Told by the DocumentController when a totalization ends, whatever its result, besides its main
 * listener. It arrives on a thread of its own.
 */
public interface TotalizeListener {

    /**
     * success when result is 1; otherwise result is the failure code and errorMessage tells why.
     */
    void onTotalFinished(boolean success, int result, String errorMessage);
}
