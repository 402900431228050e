package icg.android.posSqlExecution;

public interface OnPosSqlExecutionControllerListener {
	/** Running or reporting the statements failed. */
	void onException(Exception ex);
}
