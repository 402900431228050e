/*
 * Carries one reply of a module from its checkResult parsing to finishCheckResult. The module,
 * request code and result code are fixed when the object is built, while success, message and data
 * can still be changed afterwards.
 */
package icg.android.external.module;

/**
 * What a module answered to one request, as checkResult reads it from the reply.
 */
public class ExternalModuleResult {

	private final ExternalModule module;
	private final int requestCode;
	private final int resultCode;
	private boolean ok;
	private String errorMessage;
	/**
	 * Stays null until it is set. CallerApp stores the installed version or an IncomingCallInfo
	 * here.
	 */
	private Object resultData;

	public ExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean ok, String errorMessage) {
		this.module = module;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.ok = ok;
		this.errorMessage = errorMessage;
	}

	public ExternalModule getModule() {
		return module;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getResultData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}
}
