/*
 * Shows a customer display on a landscape card. setDevice stores the device and asks for a redraw.
 * onDraw then copies the model, the connection text and the serial settings into editions 50 to 53
 * and hides the serial columns unless the connection is 11. The constructor lays all four columns
 * out in one row. getConnectionDescription is package-visible so that the portrait card can reuse
 * it.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.DisplayDevice;

/**
 * Customer display card: model, connection and, for a serial display, its port and bauds.
 */
public class ViewDisplay extends ViewDeviceBase {
	/**
	 * Label ids start at 1000, which keeps them apart from the edition ids 50 to 53 used as
	 * literals below.
	 */
	private final int LABEL_MODEL = 1000;
	private final int LABEL_CONNECTION = 1001;
	private final int LABEL_SERIAL_PORT = 1002;
	private final int LABEL_BAUDS = 1003;

	private DisplayDevice device;

	public ViewDisplay(Context context) {
		super(context);

		setImageId(DevicesViewer.DISPLAY_IMAGE);
		setDeviceName(MsgCloud.getMessage("Display"));

		// Sizes are passed through ScreenHelper.getScaled, and most have one value for horizontal
		// screens and another for portrait. With isHorizontal, columns start at getScaled(160) and
		// each next one is getScaled(160) + getScaled(10) further right.
		int px = ScreenHelper.getScaled(160);
		int py = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 15);
		int dyText = ScreenHelper.getScaled(25);
		int dyEdit = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 33 : 60);
		int editHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 54);
		int rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 40);
		int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30);
		int editWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 200);
		int sep = ScreenHelper.getScaled(10);
		addSegoeCondensedLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		addEdition(50, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		addEdition(51, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
		px += editWidth + sep;
		// The serial port and bauds columns are always built here; onDraw only toggles their
		// visibility.
		addSegoeCondensedLabel(LABEL_SERIAL_PORT, MsgCloud.getMessage("SerialPort"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		addEdition(52, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		addEdition(53, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
	}

	/**
	 * Values reach the editions only in onDraw, so the new device shows on the next draw.
	 */
	public void setDevice(DisplayDevice device) {
		this.device = device;
		invalidate();
	}

	public DisplayDevice getDevice() {
		return device;
	}

	/**
	 * Connection 10: the terminal's own display; 11: a display on a serial port.
	 */
	static String getConnectionDescription(int connection) {
		// Any code other than 10 or 11 gives an empty string, which leaves the connection edition
		// blank.
		switch (connection) {
			case 10:
				return MsgCloud.getMessage("ConnectedToPos").toUpperCase();
			case 11:
				return MsgCloud.getMessage("SerialPort").toUpperCase();
			default:
				return "";
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no device set, the editions keep whatever they last showed.
		if (device != null) {
			setEditionValue(50, device.getModel());
			setEditionValue(51, getConnectionDescription(device.connection));
			// The port and bauds values are written even when hidden, so they are current as soon
			// as the connection becomes 11.
			setEditionValue(52, device.comPort);
			setLabelVisible(LABEL_SERIAL_PORT, device.connection == 11);
			setEditionVisible(52, device.connection == 11);
			setEditionValue(53, String.valueOf(device.comBauds));
			setLabelVisible(LABEL_BAUDS, device.connection == 11);
			setEditionVisible(53, device.connection == 11);
		}
		// Values are set before the base class draws, so this frame already shows them.
		super.onDraw(canvas);
	}
}
