package icg.android.database.models.saleOnHold.hubService;

/**
 * The outcome of a hub command: the execution result, the data the command returned (its type
 * depends on the command) and, when it did not succeed, the message to show.
 */
public class CommandResult {

    public ExecutionResult executionResult;
    public Object resultData;
    public String errorMessage;

    /**
     * An empty result, KO until the command sets it.
     */
    public CommandResult() {
        this(ExecutionResult.KO, null, "");
    }


    public CommandResult(ExecutionResult executionResult, Object resultData) {
        this(executionResult, resultData, "");
    }

    public CommandResult(ExecutionResult executionResult, Object resultData, String errorMessage) {
        this.executionResult = executionResult;
        this.resultData = resultData;
        this.errorMessage = errorMessage;
    }
}
