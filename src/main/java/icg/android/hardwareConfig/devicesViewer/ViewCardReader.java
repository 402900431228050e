/*
 * Shows one card reader's settings in a landscape card as three label-and-field columns side by
 * side. setDevice stores the device and asks for a redraw. Each draw copies the connection, model
 * and device name into fields 60, 61 and 62, hides the device column unless the connection is USB,
 * and then lets the base card draw.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.CardReaderDevice;

/**
 * Card reader card: connection, model and, for a USB reader, its device.
 */
public class ViewCardReader extends ViewDeviceBase {
	private final int LABEL_CONNECTION = 1000;
	private final int LABEL_MODEL = 1001;
	private final int LABEL_DEVICE = 1002;

	private CardReaderDevice device;

	public ViewCardReader(Context context) {
		super(context);

		setImageId(DevicesViewer.CARDREADER_IMAGE);
		setDeviceName(MsgCloud.getMessage("CardReader"));

		int px = ScreenHelper.getScaled(160);
		int py = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 15);
		int dyText = ScreenHelper.getScaled(25);
		int dyEdit = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 33 : 60);
		int editHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 54);
		int rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 40);
		int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30);
		int editWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 200);
		int sep = ScreenHelper.getScaled(10);
		addSegoeCondensedLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		addEdition(60, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
		// Each column starts one field width plus a 10 gap after the last one: at scale 1 in
		// landscape the columns start at 160, 330 and 500.
		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		addEdition(61, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_DEVICE, MsgCloud.getMessage("Device"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		addEdition(62, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
	}

	/**
	 * This only stores the device; the fields are filled on the next draw, which invalidate asks
	 * for.
	 */
	public void setDevice(CardReaderDevice device) {
		this.device = device;
		invalidate();
	}

	public CardReaderDevice getDevice() {
		return device;
	}

	/**
	 * Connection 3: USB; 7: the terminal's own reader; 9: a reader that types like a keyboard.
	 */
	static String getConnectionDescription(int connection) {
		// Any other connection code gives an empty string, so the field shows blank.
		switch (connection) {
			case 3:
				return MsgCloud.getMessage("USBPort").toUpperCase();
			case 7:
				return MsgCloud.getMessage("ConnectedToPos").toUpperCase();
			case 9:
				return MsgCloud.getMessage("KeyboardSimulation").toUpperCase();
			default:
				return "";
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no device nothing is set and the fields keep their earlier values; otherwise they
		// are rewritten on every draw.
		if (device != null) {
			setEditionValue(60, getConnectionDescription(device.connection));
			setEditionValue(61, device.getModel());
			setEditionValue(62, device.getDeviceName());
			// The device column shows only for connection 3, the USB reader.
			setLabelVisible(LABEL_DEVICE, device.connection == 3);
			setEditionVisible(62, device.connection == 3);
		}
		super.onDraw(canvas);
	}
}
