/*
 * Lists the queued print jobs in the frame and deletes the selected one, or all of them, on
 * request. Loading and deleting each run on a new background thread behind the progress dialog,
 * then post their results to the UI thread. A finished deletion reloads the list.
 */
package icg.android.print.jobs.management;

import android.os.Bundle;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.job.PrintJobManagementController;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.start.databinding.ActivityPrintJobsManagementBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.print.PrintJob;

import java.util.List;

/**
 * The print jobs kept in the queue because their printer did not take them (kitchen orders, for
 * example). The queue is sent again by the print monitor on its own; here the jobs can be seen,
 * and the ones that will never print (a printer removed, for example) deleted. No extras, no result.
 */
public class PrintJobsManagementActivity extends Hilt_PrintJobsManagementActivity implements OnMenuSelectedListener,
		OnMessageBoxEventListener, FrameJobsManagement.OnJobSelectionListener {

	/**
	 * Menu option ids for this screen. MSG_DELETE_ALL is the id of the confirmation query, which
	 * onMessageBoxResult matches.
	 */
	private static final int REFRESH = 100;
	private static final int DELETE_ALL = 101;
	private static final int MSG_DELETE_ALL = 1;

	@Inject
	PrintJobManagementController controller;

	private ActivityPrintJobsManagementBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come first: the injection that sets controller and the inherited configuration runs
		// when the context becomes available during this call.
		super.onCreate(savedInstanceState);
		binding = ActivityPrintJobsManagementBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.mainMenu.setTitle(MsgCloud.getMessage("PrintQueue"));
		binding.mainMenu.addItem(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_refresh));
		binding.mainMenu.addItem(MainMenu.DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_delete));
		binding.mainMenu.addItem(DELETE_ALL, MsgCloud.getMessage("DeleteAll"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_delete));
		binding.mainMenu.setOnMenuSelectedListener(this);
		binding.messageBox.setOnMessageBoxEventListener(this);
		binding.messageBox.hide();

		// The frame reads printer names from configuration, so it receives it before loadJobs
		// fills the rows.
		binding.framePrintQueue.setConfiguration(configuration);
		binding.framePrintQueue.setOnJobSelectionListener(this);
		loadJobs();
	}

	/**
	 * Keeps the database read off the UI thread. Both outcomes hide the progress dialog on the UI
	 * thread; a failure leaves the rows as they were and shows the exception message.
	 */
	private void loadJobs() {
		showProgressDialog();
		new Thread(() -> {
			try {
				List<PrintJob> jobs = controller.getPrintJobs();
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.framePrintQueue.setJobs(jobs);
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
				});
			}
		}).start();
	}

	private void deleteJobs(List<PrintJob> jobs) {
		showProgressDialog();
		new Thread(() -> {
			try {
				// Deletes and audits one job at a time. An exception stops the loop: jobs already
				// deleted stay deleted, the rest stay queued, and the list is not reloaded.
				for (PrintJob job : jobs) {
					controller.deletePrintJob(job.printJobId);
					globalAuditManager.audit("PRINT QUEUE - JOB DELETED", "Printer " + job.printerId + " " + (job.printerIp == null ? "" : job.printerIp));
				}
				// The reload hides the progress dialog once the fresh list arrives.
				runOnUiThread(this::loadJobs);
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
				});
			}
		}).start();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case REFRESH:
				loadJobs();
				break;
			case MainMenu.DELETE:
				PrintJob selected = binding.framePrintQueue.getSelectedJob();
				if (selected != null)
					deleteJobs(java.util.Collections.singletonList(selected));
				break;
			case DELETE_ALL:
				// Asks for confirmation only when there is something to delete; the answer comes
				// back through onMessageBoxResult.
				if (!binding.framePrintQueue.getJobs().isEmpty())
					binding.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DeleteAll") + "?", MSG_DELETE_ALL, MsgCloud.getMessage("Accept"));
				break;
			case MainMenu.CLOSE:
			case MainMenu.CANCEL:
				finish();
				break;
		}
	}

	@Override
	public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
		// Deletes a copy, because any setJobs (such as one from Refresh) clears and refills the
		// frame's list while the deletion thread walks it.
		if (messageId == MSG_DELETE_ALL && !cancelled)
			deleteJobs(new java.util.ArrayList<>(binding.framePrintQueue.getJobs()));
	}

	@Override
	public void onJobSelectionChanged(PrintJob selectedJob) {
		// nothing to refresh: Delete acts on the selected job when there is one
	}
}
