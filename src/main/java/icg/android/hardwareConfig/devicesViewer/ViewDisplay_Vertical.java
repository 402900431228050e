/*
 * Builds the portrait card for a customer display. The constructor adds the four label and edition
 * rows and the delete and test buttons using ConstantsView_Vertical. On each draw with a device
 * set, onDraw fills the editions and restacks the rows through placeRow, skipping serial port and
 * bauds unless the connection is 11. It then moves the buttons under the last shown row and sets
 * the layout height to match. The connection text comes from ViewDisplay.getConnectionDescription.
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
import icg.tpv.entities.devices.DisplayDevice;

/**
 * Portrait version of ViewDisplay: one row a field, hidden rows take no room and the card height
 * follows.
 */
public class ViewDisplay_Vertical extends ViewDeviceBase_Vertical {
	private final int LABEL_MODEL = 1000;
	private final int LABEL_CONNECTION = 1001;
	private final int LABEL_SERIAL_PORT = 1002;
	private final int LABEL_BAUDS = 1003;

	private DisplayDevice device;

	public ViewDisplay_Vertical(Context context) {
		super(context);

		setImageId(DevicesViewer.DISPLAY_IMAGE);
		setDeviceName(MsgCloud.getMessage("Display"));

		// These positions are only a first layout; onDraw recomputes every row from
		// ConstantsView_Vertical.py.
		int px = ConstantsView_Vertical.px;
		int py = ConstantsView_Vertical.py;
		int pxEdit = ConstantsView_Vertical.pxEdit;
		int dyText = ConstantsView_Vertical.dyText;
		int fontSize = ConstantsView_Vertical.fontSize;
		int rowHeight = ConstantsView_Vertical.rowHeight;
		int editWidth = ConstantsView_Vertical.editWidth;
		int adjustPy = ConstantsView_Vertical.adjustPy;
		CustomViewerEdition.EditFont fontEdit = ConstantsView_Vertical.fontEdit;

		addPoppinsRegularLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
		// The edition shares the label's row, starts at pxEdit, is right-aligned and is raised by
		// adjustPy.
		addEdition(50, pxEdit, py - adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);
		py += dyText;

		addPoppinsRegularLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
		addEdition(51, pxEdit, py - adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);
		py += dyText;

		addPoppinsRegularLabel(LABEL_SERIAL_PORT, MsgCloud.getMessage("SerialPort"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
		addEdition(52, pxEdit, py - adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);
		py += dyText;

		addPoppinsRegularLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
		addEdition(53, pxEdit, py - adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);
		py += dyText;

		CustomViewerButton deleteButton = getDeleteButton();
		// The delete button keeps its own size, while the test button takes its size from the
		// constants; both start just below the last row.
		deleteButton.setBounds(px, py, deleteButton.getBounds().width(), deleteButton.getBounds().height());
		getTestButton().setBounds(ConstantsView_Vertical.pxButtonTest, py, ConstantsView_Vertical.buttonTestWidth, ConstantsView_Vertical.buttonTestHeight);
	}

	public void setDevice(DisplayDevice device) {
		this.device = device;
		invalidate();
	}

	public DisplayDevice getDevice() {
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
			// Restarting from the top on every draw keeps the layout right when the connection
			// changes between draws.
			int py = ConstantsView_Vertical.py;
			setEditionValue(50, device.getModel());
			py = placeRow(LABEL_MODEL, 50, true, py);
			setEditionValue(51, ViewDisplay.getConnectionDescription(device.connection));
			py = placeRow(LABEL_CONNECTION, 51, true, py);
			setEditionValue(52, device.comPort);
			py = placeRow(LABEL_SERIAL_PORT, 52, device.connection == 11, py);
			setEditionValue(53, String.valueOf(device.comBauds));
			py = placeRow(LABEL_BAUDS, 53, device.connection == 11, py);

			// The buttons go adjustPyButtons below the y after the last shown row.
			py += ConstantsView_Vertical.adjustPyButtons;
			getDeleteButton().setPosition(ConstantsView_Vertical.px, py);
			getTestButton().setPosition(ConstantsView_Vertical.pxButtonTest, py);

			// Card height = that y + test button height + bottom margin.
			py += ConstantsView_Vertical.buttonTestHeight + ConstantsView_Vertical.marginBottom;
			ViewGroup.LayoutParams params = getLayoutParams();
			// getLayoutParams is null before the view has layout params. The height is set only
			// when it changes, because setLayoutParams requests a new layout and doing that on
			// every draw would keep triggering one.
			if (params != null && params.height != py) {
				params.height = py;
				setLayoutParams(params);
			}
		}
		super.onDraw(canvas);
	}
}
