/*
 * Edits the name of one return reason on top of NameEditorActivity, which drives the screen and
 * calls loadRecord and saveRecord. Loading and saving go through ReturnReasonsService, and its
 * callbacks report back with onRecordLoaded, onRecordSaved or onFailed. The loaded reason is kept
 * in returnReason until it is saved, so saveRecord needs a load to have completed first.
 */
package icg.android.returnReason;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.ReturnReasonsService;
import icg.android.database.services.cloud.central.events.OnReturnReasonsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.start.databinding.ReturnReasonBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.returnReason.ReturnReason;

/**
 * Edits a return reason of the cloud (extra "returnReasonId"; 0 or absent makes a new one). Save
 * returns RESULT_OK with "returnReasonId"; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ReturnReasonActivity extends Hilt_ReturnReasonActivity implements OnReturnReasonsServiceListener {

	private ReturnReasonsService service;
	private ReturnReason returnReason;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ReturnReasonBinding layout = ReturnReasonBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.keyboard.hide();
		// Created before setUpNameEditor, which receives the record id that loadRecord hands to
		// this service.
		service = new ReturnReasonsService(configuration.getLocalConfiguration());
		service.setOnReturnReasonsServiceListener(this);
		setUpNameEditor(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ReturnReason"), getIntent().getIntExtra("returnReasonId", 0));
	}

	@Override
	protected void loadRecord(int recordId) {
		// Ids of 0 or less build a new reason locally, flagged as new, and pass it through the
		// same loaded callback without a call to the cloud.
		if (recordId > 0)
			service.loadReturnReason(recordId);
		else {
			ReturnReason newReturnReason = new ReturnReason();
			newReturnReason.setNew(true);
			onReturnReasonLoaded(newReturnReason);
		}
	}

	@Override
	protected void saveRecord(String name) {
		returnReason.setName(name);
		// Marked as modified; a reason created locally also keeps the new flag it got in
		// loadRecord.
		returnReason.setModified(true);
		service.saveReturnReason(returnReason);
	}

	@Override
	public void onReturnReasonLoaded(ReturnReason returnReason) {
		this.returnReason = returnReason;
		onRecordLoaded(returnReason.getName());
	}

	@Override
	public void onReturnReasonSaved(int returnReasonId) {
		// The id passed in by the service is what the caller receives as "returnReasonId".
		onRecordSaved(new Intent().putExtra("returnReasonId", returnReasonId));
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}
}
