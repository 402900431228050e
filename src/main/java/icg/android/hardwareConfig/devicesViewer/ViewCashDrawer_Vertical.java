/*
 * Shows one cash drawer as a portrait card of rows: the connection, then the open sequence for a
 * drawer connected through the printer. The constructor places both rows and the buttons. Each
 * draw refills the values, moves the buttons under the last visible row and resizes the card to
 * fit.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.view.ViewGroup;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.CashDrawerDevice;

/**
 * Portrait cash drawer card; the open sequence row shows only for a drawer connected to the
 * printer, and the card height follows.
 */
public class ViewCashDrawer_Vertical extends ViewDeviceBase_Vertical {
	private final int LABEL_CONNECTION = 1001;
	private final int LABEL_OPEN_SEQUENCE = 1002;

	private CashDrawerDevice cashDrawer;

	public ViewCashDrawer_Vertical(Context context) {
		super(context);

		setImageId(DevicesViewer.CASHDRAWER_IMAGE);
		setDeviceName(MsgCloud.getMessage("CashDrawer"));

		int px = ConstantsView_Vertical.px;
		int py = ConstantsView_Vertical.py;
		int pxEdit = ConstantsView_Vertical.pxEdit;
		int dyText = ConstantsView_Vertical.dyText;
		int fontSize = ConstantsView_Vertical.fontSize;
		int rowHeight = ConstantsView_Vertical.rowHeight;
		int editWidth = ConstantsView_Vertical.editWidth;
		int adjustPy = ConstantsView_Vertical.adjustPy;
		CustomViewerEdition.EditFont fontEdit = ConstantsView_Vertical.fontEdit;

		addPoppinsRegularLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
		// The value is raised by adjustPy so that the right-aligned text lines up with the label
		// text.
		addEdition(20, pxEdit, py - adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

		py += dyText;
		addPoppinsRegularLabel(LABEL_OPEN_SEQUENCE, MsgCloud.getMessage("OpenSequence"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
		addEdition(21, pxEdit, py - adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

		// This is only the starting place: the first draw with a drawer moves the buttons under
		// the last visible row.
		py += dyText;
		CustomViewerButton deleteButton = getDeleteButton();
		deleteButton.setBounds(px, py, deleteButton.getBounds().width(), deleteButton.getBounds().height());
		getTestButton().setBounds(ConstantsView_Vertical.pxButtonTest, py, ConstantsView_Vertical.buttonTestWidth, ConstantsView_Vertical.buttonTestHeight);
	}

	public void setDevice(CashDrawerDevice cashDrawer) {
		this.cashDrawer = cashDrawer;
		invalidate();
	}

	public CashDrawerDevice getDevice() {
		return cashDrawer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cashDrawer != null) {
			// Counting starts below the connection row, which is always shown; the sequence row
			// needs no moving because it is already second.
			int py = ConstantsView_Vertical.py + ConstantsView_Vertical.dyText;
			boolean isPrinterDrawer = cashDrawer.connection == 6;

			setEditionValue(20, ViewCashDrawer.getConnectionDescription(cashDrawer.connection));
			setLabelVisible(LABEL_OPEN_SEQUENCE, isPrinterDrawer);
			setEditionVisible(21, isPrinterDrawer);
			setEditionValue(21, cashDrawer.getOpenSequence());
			// Worked at scale 1: py is 200, or 270 for a printer drawer.
			if (isPrinterDrawer)
				py += ConstantsView_Vertical.dyText;

			py += ConstantsView_Vertical.adjustPyButtons;
			getDeleteButton().setPosition(ConstantsView_Vertical.px, py);
			getTestButton().setPosition(ConstantsView_Vertical.pxButtonTest, py);

			// Continuing the example, buttons at 220 or 290 give a card height of 340 or 410.
			py += ConstantsView_Vertical.buttonTestHeight + ConstantsView_Vertical.marginBottom;
			ViewGroup.LayoutParams params = getLayoutParams();
			// Only a changed height updates the params, since setLayoutParams asks for a new
			// layout.
			if (params != null && params.height != py) {
				params.height = py;
				setLayoutParams(params);
			}
		}
		super.onDraw(canvas);
	}
}
