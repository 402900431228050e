/*
 * Shows one cash drawer's settings in a landscape card: a connection column with an open sequence
 * column beside it. setDevice stores the drawer and asks for a redraw. Each draw writes both
 * values and shows the sequence column only when the drawer is connected through the printer
 * (connection 6).
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.CashDrawerDevice;

/**
 * Cash drawer card: the connection and, for a drawer connected to the printer, the sequence that
 * opens it.
 */
public class ViewCashDrawer extends ViewDeviceBase {
	private final int LABEL_CONNECTION = 1001;
	private final int LABEL_OPEN_SEQUENCE = 1002;

	private CashDrawerDevice cashDrawer;

	public ViewCashDrawer(Context context) {
		super(context);

		setImageId(DevicesViewer.CASHDRAWER_IMAGE);
		setDeviceName(MsgCloud.getMessage("CashDrawer"));

		int px = ScreenHelper.getScaled(160);
		int py = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 15);
		int dyText = ScreenHelper.getScaled(25);
		int dyEdit = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 33 : 60);
		int editHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 54);
		int rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 40);
		int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30);
		int editWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 200);

		addSegoeCondensedLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		// The field's top is dyText plus dyEdit and does not depend on py.
		addEdition(20, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);

		// The sequence column starts one field width plus a 10 gap after the first column: 330 at
		// scale 1 in landscape.
		int sx = px + editWidth + ScreenHelper.getScaled(10);
		addSegoeCondensedLabel(LABEL_OPEN_SEQUENCE, MsgCloud.getMessage("OpenSequence"), sx, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		addEdition(21, sx, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
	}

	public void setDevice(CashDrawerDevice cashDrawer) {
		this.cashDrawer = cashDrawer;
		invalidate();
	}

	public CashDrawerDevice getDevice() {
		return cashDrawer;
	}

	/**
	 * Connection 6: through the printer; 7: the terminal's own port.
	 */
	static String getConnectionDescription(int connection) {
		// Unknown connection codes give an empty string.
		switch (connection) {
			case 6:
				return MsgCloud.getMessage("ConnectedToPrinter").toUpperCase();
			case 7:
				return MsgCloud.getMessage("ConnectedToPos").toUpperCase();
			default:
				return "";
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawer, the fields keep whatever values they had.
		if (cashDrawer != null) {
			boolean isPrinterDrawer = cashDrawer.connection == 6;
			setEditionValue(20, getConnectionDescription(cashDrawer.connection));
			setLabelVisible(LABEL_OPEN_SEQUENCE, isPrinterDrawer);
			setEditionVisible(21, isPrinterDrawer);
			// The sequence is written even while it is hidden, so it is already in place if the
			// connection changes to 6.
			setEditionValue(21, cashDrawer.getOpenSequence());
		}
		super.onDraw(canvas);
	}
}
