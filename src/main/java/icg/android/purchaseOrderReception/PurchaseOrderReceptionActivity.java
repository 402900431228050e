package icg.android.purchaseOrderReception;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.blindReception.blindReceptionGrid.BlindReceptionGridColumn;
import icg.android.blindReception.blindReceptionGrid.BlindReceptionGridListener;
import icg.android.controls.MainMenu;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.purchaseOrderReception.logic.OnPurchaseOrderReceptionListener;
import icg.android.purchaseOrderReception.logic.PurchaseOrderReceptionController;
import icg.android.start.databinding.PurchaseOrderReceptionBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.PendingOrderLine;

import java.util.List;

import javax.inject.Inject;

/**
 * The reception of the purchase orders chosen on the purchase screen (extra "docsGuid"): the
 * lines of the orders still to be received, each with all its pending units; a touched line takes
 * the units typed on the number pad, and its button leaves it out. Accept adds the lines with
 * units to the purchase open on the server and returns RESULT_OK, for the purchase screen to load
 * it again; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PurchaseOrderReceptionActivity extends Hilt_PurchaseOrderReceptionActivity implements OnPurchaseOrderReceptionListener,
		BlindReceptionGridListener, OnKeyboardPopupEventListener {

	@Inject
	PurchaseOrderReceptionController controller;

	private PurchaseOrderReceptionBinding layout;
	private PendingOrderLine editedLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = PurchaseOrderReceptionBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.pendingOrdersFrame, layout.messageBox, MsgCloud.getMessage("Reception"));
		setUpNumberPad(layout.keyboard, layout.keyboardPopup, this);
		layout.pendingOrdersFrame.grid.setListener(this);

		controller.setOnPurchaseOrderReceptionListener(this);
		showProgressDialog();
		controller.loadOrders(getIntent().getStringArrayExtra("docsGuid"));
	}

	@Override
	public void onPendingLinesLoaded(List<PendingOrderLine> lines) {
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.pendingOrdersFrame.grid.setDataSource(lines);
		});
	}

	@Override
	public void onGridCellSelected(Object sender, PendingOrderLine line, int column) {
		if (column == BlindReceptionGridColumn.DELETE) {
			controller.removeLine(line);
			layout.pendingOrdersFrame.grid.deleteOrderView(line);
			return;
		}
		editedLine = line;
		layout.keyboard.show();
		layout.keyboardPopup.show(KeyboardPopupType.UNITS);
		layout.keyboardPopup.setDefaultValue(line.toReceiveUnits);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
		layout.keyboard.hide();
		layout.keyboardPopup.hide();
		if (resultType == KeyboardPopupResultType.UNITS) {
			controller.setUnitsToReceive(editedLine, result.doubleValue);
			layout.pendingOrdersFrame.grid.refresh();
		}
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		showProgressDialog();
		controller.receiveLines();
	}

	@Override
	public void onLinesReceived() {
		onRecordSaved(null);
	}

	@Override
	public void onException(Exception exception) {
		onFailed(exception.getMessage());
	}
}
