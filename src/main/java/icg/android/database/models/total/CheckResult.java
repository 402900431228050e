package icg.android.database.models.total;

/**
 * The outcome of a check on a document: passed, or the message saying why not.
 */
public class CheckResult {

    public boolean isOk = true;
    public String errorMessage = "";
}
