/*
 * Runs the cloud data import on a new background thread, with this frame registered as the
 * import's listener. Each progress callback becomes a bar and message update posted to the UI
 * thread. isSynchronizing blocks a second start while an import is running; the finish and error
 * callbacks clear it. Start, retry, finish and error are each written to the audit log.
 * synchronize also shows the licence name, and retry resumes the import through the import's retry
 * call.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.sync.DataSyncImport;
import icg.android.database.models.sync.api.events.OnDataSyncListener;
import icg.android.setup.SetupMainActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;

import javax.inject.Inject;

/**
 * Synchronization step of the setup wizard: imports the cloud data of the terminal just set up
 * into the local database and shows how the import goes. When it ends the wizard goes on
 * (afterSynchronization); a failed import is reported so it can be retried.
 */
@AndroidEntryPoint
public class FrameSynchronize extends Hilt_FrameSynchronize implements ISetupFrame, OnDataSyncListener {

	private static final int TITLE_LABEL = 1;
	private static final int LICENSE_LABEL = 2;
	private static final int MESSAGE_LABEL = 3;
	private static final int PROGRESS_BAR = 4;
	private static final int WIDTH = 600;

	/**
	 * These fields are package-private so the members injector can assign them directly.
	 */
	@Inject
	DataSyncImport dataSync;
	@Inject
	GlobalAuditManager globalAuditManager;

	private final ProgressBar progressBar;
	private SetupMainActivity activity;
	/**
	 * True from start until onSyncFinished or onSyncException. While it is true, start returns at
	 * once, so the progress and message reset is skipped as well. synchronize still updates the
	 * licence label before the guard.
	 */
	private boolean isSynchronizing = false;

	public FrameSynchronize(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLabel(TITLE_LABEL, 40, 30, MsgCloud.getMessage("Synchronization"), 800, FontType.BEBAS, 36, -9393819);
		addLabel(LICENSE_LABEL, 40, 90, "", WIDTH, FontType.SEGOE_CONDENSED, 22, -8947849);
		addLabel(MESSAGE_LABEL, 40, 150, "", WIDTH, FontType.SEGOE_CONDENSED, 20, -8947849);

		// A horizontal, determinate bar, so setMax and setProgress show how much of the import is
		// done.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(false);
		addCustomView(PROGRESS_BAR, 40, 200, ScreenHelper.getScaled(WIDTH), ScreenHelper.getScaled(20), progressBar);
	}

	public void setActivity(SetupMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts the import of the data of a terminal with the given licence.
	 */
	public void synchronize(LicenseType licenseType) {
		setLabelValue(LICENSE_LABEL, licenseType == null ? "" : licenseType.getName());
		start(false);
	}

	/**
	 * Resumes the import that failed.
	 */
	public void retry() {
		start(true);
	}

	private void start(boolean retry) {
		if (isSynchronizing)
			return;
		// The flag is set before the thread is created, so a second call arriving in the meantime
		// returns at the guard.
		isSynchronizing = true;
		progressBar.setProgress(0);
		setLabelValue(MESSAGE_LABEL, MsgCloud.getMessage("WaitPlease"));
		globalAuditManager.audit("SETUP - SYNCHRONIZATION - " + (retry ? "RETRY" : "START"), "Cloud data import");

		// The listener is registered before the thread starts, so no callback of this run arrives
		// before it is in place.
		dataSync.setOnDataSyncListener(this);
		new Thread(() -> {
			if (retry)
				dataSync.retry();
			else
				dataSync.synchronize();
		}).start();
	}

	private void showProgress(int currentStep, int maxStep, String message) {
		// The import runs on its own thread and reports through the listener, so the view changes
		// are posted to the UI thread.
		activity.runOnUiThread(() -> {
			// The max is at least 1, so a total of 0 still gives a valid bar. For example,
			// onCashCountDocumentProgress(0, 0) shows an empty bar with max 1.
			progressBar.setMax(Math.max(1, maxStep));
			progressBar.setProgress(currentStep);
			setLabelValue(MESSAGE_LABEL, message == null ? "" : message);
		});
	}

	@Override
	public void onProgress(int currentStep, int maxStep, String message) {
		showProgress(currentStep, maxStep, message);
	}

	@Override
	public void onCashCountDocumentProgress(int processed, int total) {
		showProgress(processed, total, MsgCloud.getMessage("CashCounts"));
	}

	@Override
	public void onCustomerScreenResourceProgress(int completed, int total) {
		showProgress(completed, total, MsgCloud.getMessage("Downloading"));
	}

	@Override
	public void onKioskResourceProgress(int completed, int total) {
		showProgress(completed, total, MsgCloud.getMessage("Downloading"));
	}

	@Override
	public void onSittingResourceProgress(int completed, int total) {
		showProgress(completed, total, MsgCloud.getMessage("Downloading"));
	}

	@Override
	public void onSyncFinished() {
		isSynchronizing = false;
		// The listener is removed only when the import finishes. After an error it stays
		// registered, and start sets it again on retry.
		dataSync.setOnDataSyncListener(null);
		globalAuditManager.audit("SETUP - SYNCHRONIZATION - END", "Cloud data imported");
		activity.afterSynchronization();
	}

	@Override
	public void onSyncException(String message) {
		isSynchronizing = false;
		// A null message is written to the audit log as an empty text.
		globalAuditManager.audit("SETUP - SYNCHRONIZATION - ERROR", message == null ? "" : message);
		activity.showSynchronizationException(message);
	}

	@Override
	public void updateLayout() {
		getLayoutParams().width = ScreenHelper.screenWidth;
		getLayoutParams().height = ScreenHelper.screenHeight;
	}
}
