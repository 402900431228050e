/*
 * Builds the portrait card for an invoice printer. The constructor adds the IP and port rows and
 * the delete and test buttons from ConstantsView_Vertical. On each draw with a device set, onDraw
 * fills editions 200 and 201 and restacks both rows through placeRow. It then puts the buttons
 * below them and sets the layout height to fit. Both rows are passed as visible, so the height
 * here never shrinks for hidden rows.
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
import icg.tpv.entities.devices.InvoicePrinterDevice;

/**
 * Portrait version of ViewInvoicePrinter: one row a field, hidden rows take no room and the card height
 * follows.
 */
public class ViewInvoicePrinter_Vertical extends ViewDeviceBase_Vertical {
	private final int LABEL_IP = 1000;
	private final int LABEL_PORT = 1001;

	private InvoicePrinterDevice device;

	public ViewInvoicePrinter_Vertical(Context context) {
		super(context);

		setImageId(DevicesViewer.PRINTER_IMAGE);
		setDeviceName(MsgCloud.getMessage("InvoicePrinter"));

		int px = ConstantsView_Vertical.px;
		int py = ConstantsView_Vertical.py;
		int pxEdit = ConstantsView_Vertical.pxEdit;
		int dyText = ConstantsView_Vertical.dyText;
		int fontSize = ConstantsView_Vertical.fontSize;
		int rowHeight = ConstantsView_Vertical.rowHeight;
		int editWidth = ConstantsView_Vertical.editWidth;
		int adjustPy = ConstantsView_Vertical.adjustPy;
		CustomViewerEdition.EditFont fontEdit = ConstantsView_Vertical.fontEdit;

		// The edition shares the label's row, right-aligned at pxEdit and raised by adjustPy.
		addPoppinsRegularLabel(LABEL_IP, MsgCloud.getMessage("IPAddress"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
		addEdition(200, pxEdit, py - adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);
		py += dyText;

		addPoppinsRegularLabel(LABEL_PORT, MsgCloud.getMessage("Port"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
		addEdition(201, pxEdit, py - adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);
		py += dyText;

		// The delete button keeps its size; the test button takes its size from the constants.
		// Both sit under the port row.
		CustomViewerButton deleteButton = getDeleteButton();
		deleteButton.setBounds(px, py, deleteButton.getBounds().width(), deleteButton.getBounds().height());
		getTestButton().setBounds(ConstantsView_Vertical.pxButtonTest, py, ConstantsView_Vertical.buttonTestWidth, ConstantsView_Vertical.buttonTestHeight);
	}

	public void assignInvoicePrinterDevice(InvoicePrinterDevice device) {
		this.device = device;
		invalidate();
	}

	public InvoicePrinterDevice getDevice() {
		return device;
	}

	/**
	 * Stacks the visible rows from the first one.
	 */
	private int placeRow(int labelId, int editionId, boolean visible, int py) {
		setLabelVisible(labelId, visible);
		setEditionVisible(editionId, visible);
		getLabelById(labelId).setPosition(ConstantsView_Vertical.px, py);
		getEditionById(editionId).setPosition(ConstantsView_Vertical.pxEdit, py - ConstantsView_Vertical.adjustPy);
		return visible ? py + ConstantsView_Vertical.dyText : py;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (device != null) {
			// Rows are restacked from the top on each draw; with two visible rows the buttons land
			// at py + 2·dyText + adjustPyButtons.
			int py = ConstantsView_Vertical.py;
			setEditionValue(200, device.getIp());
			py = placeRow(LABEL_IP, 200, true, py);
			setEditionValue(201, String.valueOf(device.getPort()));
			py = placeRow(LABEL_PORT, 201, true, py);

			py += ConstantsView_Vertical.adjustPyButtons;
			getDeleteButton().setPosition(ConstantsView_Vertical.px, py);
			getTestButton().setPosition(ConstantsView_Vertical.pxButtonTest, py);

			// The card height adds the test button height and the bottom margin below the buttons.
			py += ConstantsView_Vertical.buttonTestHeight + ConstantsView_Vertical.marginBottom;
			ViewGroup.LayoutParams params = getLayoutParams();
			// Skipping an unchanged height avoids asking for a new layout on every draw; params is
			// null before the view has layout params.
			if (params != null && params.height != py) {
				params.height = py;
				setLayoutParams(params);
			}
		}
		super.onDraw(canvas);
	}
}
