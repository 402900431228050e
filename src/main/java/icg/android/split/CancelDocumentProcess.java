package icg.android.split;

import icg.cloud.messages.MsgCloud;

/**
 * Cancels the split: the documents go back to how they were stored before the screen opened and
 * the screen closes without a result.
 */
public class CancelDocumentProcess {

	public static final CancelDocumentProcess INSTANCE = new CancelDocumentProcess();

	public void cancel(SplitActivity activity) {
		activity.globalAuditManager.audit("SPLIT - CANCEL", "");
		activity.showProgressDialog(MsgCloud.getMessage("WaitPlease"));
		new Thread(() -> {
			try {
				activity.splitEditor.cancel();
				activity.onCanceled();
			} catch (Exception e) {
				activity.onException(e);
			}
		}).start();
	}
}
