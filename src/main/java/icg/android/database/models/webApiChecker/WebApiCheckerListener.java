package icg.android.database.models.webApiChecker;

/**
 * The answer of the WebApiChecker, given on a worker thread.
 */
public interface WebApiCheckerListener {

    /**
     * available: the web page the sale screen shows answered.
     */
    void onWebApiChecked(boolean available);
}
