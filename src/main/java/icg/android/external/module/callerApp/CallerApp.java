/*
 * Replies reach checkResult, which ignores request codes outside this module. On a failed reply it
 * takes the reply's ErrorMessage extra. It then fills installedVersion, behavior.canReceiveCall or
 * an IncomingCallInfo, depending on the request code, and hands the result to finishCheckResult.
 */
package icg.android.external.module.callerApp;

import android.content.Intent;

import icg.android.document.IncomingCallInfo;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.guice.GuiceActivity;

/**
 * A caller identification module (type 1100): the application of the shop's telephone line that
 * tells the phone number of the incoming call, to select the delivery customer. Request 6005
 * asks the last incoming call.
 */
public class CallerApp extends ExternalModule {

	public static final int GET_INCOMING_CALL = 6005;

	public static class Behavior {
		public boolean canReceiveCall;
	}

	public final Behavior behavior = new Behavior();

	public CallerApp() {
		this.moduleType = 1100;
	}

	@Override
	public int getRequestCodeBase() {
		// Base for this module's request codes. In checkResult, 6000 is the version reply and 6001
		// is the behavior reply, and GET_INCOMING_CALL is the base plus 5.
		return 6000;
	}

	@Override
	protected String getActionPrefix() {
		return "icg.actions.callerApp";
	}

	public void getIncomingCall(GuiceActivity activity, ExternalModuleCallback callback) {
		sendToExternalModule(new Intent(getAction("GET_INCOMING_CALL")), activity, callback, GET_INCOMING_CALL, 0, "", false);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		if (!isRequestCodeOfModule(requestCode))
			return false;

		boolean ok = isResultOk(resultCode);
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, !ok && data != null ? data.getStringExtra("ErrorMessage") : null);
		switch (requestCode) {
			case 6000:
				if (data != null)
					this.installedVersion = data.getIntExtra("Version", -1);
				result.setResultData(this.installedVersion);
				break;
			case 6001:
				// Behavior is updated only on a successful reply; otherwise the previous value is
				// kept.
				if (ok && data != null)
					behavior.canReceiveCall = data.getBooleanExtra("CanReceiveCall", false);
				break;
			case GET_INCOMING_CALL:
				if (ok) {
					IncomingCallInfo callInfo = new IncomingCallInfo();
					// A missing phone number becomes an empty string, so a successful result
					// always carries a non-null number. A failed reply carries no call info.
					callInfo.phoneNumber = data != null && data.getStringExtra("PhoneNumber") != null ? data.getStringExtra("PhoneNumber") : "";
					result.setResultData(callInfo);
				}
				break;
			default:
				break;
		}
		return finishCheckResult(callback, result, requestCode, activity, this.moduleType);
	}
}
