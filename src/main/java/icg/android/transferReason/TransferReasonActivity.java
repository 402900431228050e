/*
 * Edits the name of one transfer reason on top of NameEditorActivity, with a
 * TransferReasonsService doing the cloud work. onCreate creates the service, makes this activity
 * its listener and starts the name editor with the requested id. loadRecord and saveRecord are the
 * editor's hooks, and the service's callbacks hand each result back to the editor through
 * onRecordLoaded, onRecordSaved or onFailed.
 */
package icg.android.transferReason;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.TransferReasonsService;
import icg.android.database.services.cloud.central.events.OnTransferReasonsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.start.databinding.TransferReasonBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.transferReason.TransferReason;

/**
 * Edits a transfer reason of the cloud (extra "transferReasonId"; 0 or absent makes a new one). Save
 * returns RESULT_OK with "transferReasonId"; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TransferReasonActivity extends Hilt_TransferReasonActivity implements OnTransferReasonsServiceListener {

	private TransferReasonsService service;
	private TransferReason transferReason;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TransferReasonBinding layout = TransferReasonBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		service = new TransferReasonsService(configuration.getLocalConfiguration());
		service.setOnTransferReasonsServiceListener(this);
		setUpNameEditor(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("TransferReason"), getIntent().getIntExtra("transferReasonId", 0));
	}

	@Override
	protected void loadRecord(int recordId) {
		// Only a positive id is fetched. An id of 0, the default when the extra is missing, builds
		// an empty reason marked new and passes it through onTransferReasonLoaded, so both cases
		// fill the editor the same way.
		if (recordId > 0)
			service.loadTransferReason(recordId);
		else {
			TransferReason newTransferReason = new TransferReason();
			newTransferReason.setNew(true);
			onTransferReasonLoaded(newTransferReason);
		}
	}

	@Override
	protected void saveRecord(String name) {
		// Needs a loaded record: transferReason stays null until onTransferReasonLoaded has run.
		transferReason.setName(name);
		transferReason.setModified(true);
		service.saveTransferReason(transferReason);
	}

	@Override
	public void onTransferReasonLoaded(TransferReason transferReason) {
		this.transferReason = transferReason;
		onRecordLoaded(transferReason.getName());
	}

	@Override
	public void onTransferReasonSaved(int transferReasonId) {
		// The saved id goes back to the caller as "transferReasonId", and this holds for a newly
		// created reason too.
		onRecordSaved(new Intent().putExtra("transferReasonId", transferReasonId));
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// Every service error reaches the editor as its message alone, whatever its type or
		// method.
		onFailed(message);
	}
}
