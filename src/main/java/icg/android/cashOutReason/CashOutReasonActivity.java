/*
 * Fills NameEditorActivity's name editor with a payment reason. onCreate builds the editor from
 * the injected configuration. loadRecord and saveRecord each run their cloud call on a new thread
 * and report back through onRecordLoaded, onRecordSaved or onFailed.
 */
package icg.android.cashOutReason;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.cashOutReason.CashOutReasonEditor;
import icg.android.start.databinding.CashoutReasonBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashOutReason.CashOutReason;

/**
 * Edits a payment (cash out) reason of the cloud (extra "cashOutReasonId"; 0 or absent makes a
 * new one). Save returns RESULT_OK with "cashOutReasonId"; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CashOutReasonActivity extends Hilt_CashOutReasonActivity {

	private CashOutReasonEditor editor;
	private CashOutReason cashOutReason;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CashoutReasonBinding layout = CashoutReasonBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.keyboard.hide();
		// configuration is set by injection, so the editor is built only after super.onCreate.
		editor = new CashOutReasonEditor(configuration);
		setUpNameEditor(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("PaymentReason"), getIntent().getIntExtra("cashOutReasonId", 0));
	}

	@Override
	protected void loadRecord(int recordId) {
		new Thread(() -> {
			try {
				// Written on the background thread and later changed by saveRecord, so a record
				// must be loaded before a save.
				cashOutReason = editor.loadCashOutReason(recordId);
				onRecordLoaded(cashOutReason.getName());
			} catch (Exception e) {
				// Any exception, including one from a null result, ends in onFailed with its
				// message.
				onFailed(e.getMessage());
			}
		}).start();
	}

	@Override
	protected void saveRecord(String name) {
		cashOutReason.setName(name);
		// Marked modified before the save call is started.
		cashOutReason.setModified(true);
		new Thread(() -> {
			try {
				// The id returned by the save is handed back as the result extra.
				onRecordSaved(new Intent().putExtra("cashOutReasonId", editor.saveCashOutReason(cashOutReason)));
			} catch (Exception e) {
				onFailed(e.getMessage());
			}
		}).start();
	}
}
