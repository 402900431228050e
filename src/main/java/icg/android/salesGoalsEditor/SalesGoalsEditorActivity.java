/*
 * Drives the sales goals screen through one injected SalesGoalsEditor. onCreate registers this
 * activity as the editor's listener and starts the load, and onSalesGoalsLoaded fills the frame.
 * Each month's box opens the number pad, whose amount goes into the editor, and Accept asks the
 * editor to save, which ends in onSalesGoalsSaved or onError. After an edit the frame is redrawn
 * from the editor's goals, so the editor holds the edited state.
 */
package icg.android.salesGoalsEditor;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.models.salesGoals.SalesGoalsEditor;
import icg.android.database.services.cloud.central.events.OnSalesGoalsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.start.databinding.SalesGoalsBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.salesGoal.SalesGoal;

import java.util.List;

import javax.inject.Inject;

/**
 * The sales goals of a shop for a year (extras "shopId", "shopName" and "year"), loaded from the
 * cloud: a touched month takes the amount typed on the number pad, Accept keeps the twelve
 * months in the cloud and returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class SalesGoalsEditorActivity extends Hilt_SalesGoalsEditorActivity implements OnSalesGoalsServiceListener,
		OnRelativeLayoutFormListener, OnKeyboardPopupEventListener {

	@Inject
	SalesGoalsEditor editor;

	private SalesGoalsBinding layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = SalesGoalsBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("SalesGoals"));
		setUpNumberPad(layout.keyboard, layout.keyboardPopup, this);
		layout.shopSelector.hide();
		// A missing year extra reads as 0, here and in the load below.
		layout.frame.setShopAndYear(getIntent().getStringExtra("shopName"), getIntent().getIntExtra("year", 0));
		layout.frame.setOnRelativeLayoutFormListener(this);

		// The listener is set before the load so that the load's callbacks reach this activity.
		editor.setOnSalesGoalsServiceListener(this);
		showProgressDialog();
		editor.loadSalesGoals(getIntent().getIntExtra("shopId", 0), getIntent().getIntExtra("year", 0));
	}

	@Override
	public void onSalesGoalsLoaded(List<SalesGoal> salesGoals, int workingDays, int shopId, String salesGoalsConfigId, int year) {
		// Posted to the UI thread, which is the only thread that may touch the views.
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.frame.setGoals(salesGoals);
		});
	}

	/** A month's box: its amount is typed on the number pad. */
	@Override
	public void onComboClick(int month, int option) {
		layout.keyboard.show();
		// The month is stored as the popup's input id and read back in onKeyboardPopupResult:
		// touching box 3 and typing 1500 becomes editor.setAmount(3, 1500).
		layout.keyboardPopup.show(KeyboardPopupType.AMOUNT, month);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
		layout.keyboard.hide();
		layout.keyboardPopup.hide();
		// Any other result type only closes the pad and leaves the goals as they were.
		if (resultType == KeyboardPopupResultType.AMOUNT) {
			editor.setAmount(layout.keyboardPopup.getInputId(), result.decimalValue);
			layout.frame.setGoals(editor.getGoals());
		}
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Options other than Accept, such as Cancel, are left to the base screen.
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		showProgressDialog();
		editor.saveSalesGoals();
	}

	@Override
	public void onSalesGoalsSaved() {
		onRecordSaved(null);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}
}
