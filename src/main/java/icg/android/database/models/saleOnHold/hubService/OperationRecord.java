package icg.android.database.models.saleOnHold.hubService;

/**
 * One request the hub of this terminal served, as the local server lists them: its number and
 * name, when it started, the time since the request before and how long it took.
 */
public class OperationRecord {

    public long operationId;
    public String operationName = "";
    public long startTime;
    public long gapTime;
    public String operationDuration = "";
}
