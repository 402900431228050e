/*
 * Shows the address and port of an invoice printer on a landscape card. assignInvoicePrinterDevice
 * stores the device and asks for a redraw. onDraw then copies the IP and port into editions 200
 * and 201 before the base class draws. Both fields are always visible.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.InvoicePrinterDevice;

/**
 * Invoice printer card: the network address and port of the printer that prints invoices.
 */
public class ViewInvoicePrinter extends ViewDeviceBase {
	private final int LABEL_IP = 1000;
	private final int LABEL_PORT = 1001;

	private InvoicePrinterDevice device;

	public ViewInvoicePrinter(Context context) {
		super(context);

		setImageId(DevicesViewer.PRINTER_IMAGE);
		setDeviceName(MsgCloud.getMessage("InvoicePrinter"));

		// Same scaled layout as the display card: two columns getScaled(160) + getScaled(10)
		// apart, with the label above its edition.
		int px = ScreenHelper.getScaled(160);
		int py = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 15);
		int dyText = ScreenHelper.getScaled(25);
		int dyEdit = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 33 : 60);
		int editHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 54);
		int rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 40);
		int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30);
		int editWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 200);
		int sep = ScreenHelper.getScaled(10);
		addSegoeCondensedLabel(LABEL_IP, MsgCloud.getMessage("IPAddress"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		// Edition ids 200 and 201 are separate from the label ids 1000 and 1001.
		addEdition(200, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_PORT, MsgCloud.getMessage("Port"), px, py + dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
		addEdition(201, px, dyText + dyEdit, editWidth, editHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
	}

	public void assignInvoicePrinterDevice(InvoicePrinterDevice device) {
		this.device = device;
		invalidate();
	}

	public InvoicePrinterDevice getDevice() {
		return device;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a device, the editions keep their previous text.
		if (device != null) {
			setEditionValue(200, device.getIp());
			// String.valueOf turns the port into the text the edition shows.
			setEditionValue(201, String.valueOf(device.getPort()));
		}
		super.onDraw(canvas);
	}
}
