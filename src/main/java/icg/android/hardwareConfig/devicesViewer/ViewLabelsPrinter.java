/*
 * Shows a labels printer on a landscape card. setDevice stores the device and asks for a redraw.
 * onDraw reads the connection code, model and receipt-printer flag, fills editions 100 to 115 and
 * check boxes 108, 112 and 114, and toggles each one's visibility. Several labels and editions are
 * built on the same spot, so only the one matching the connection or printer type shows. The
 * connection codes are 1 network, 2 Bluetooth, 3 USB and 4 serial. Two ResourceGetter checks on
 * the model decide whether the graphic mode box and the dots field can show.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout.Alignment;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.LabelsPrinterDevice;

/**
 * Labels printer card. First row: model, connection and the fields of that connection (IP and
 * port, serial port and bauds, or the Bluetooth or USB device). Second row: receipt printer,
 * columns, graphic mode with its dots, and printing on totalize. Field ids are those of the
 * portrait card.
 */
public class ViewLabelsPrinter extends ViewDeviceBase {
	/**
	 * Label ids use 1000 and above; edition and check box ids are the literals 100 to 115.
	 */
	private final int LABEL_MODEL = 1000;
	private final int LABEL_CONNECTION = 1001;
	private final int LABEL_IP = 1002;
	private final int LABEL_PORT = 1003;
	private final int LABEL_DEVICENAME = 1004;
	private final int LABEL_SERIAL_PORT = 1005;
	private final int LABEL_BAUDS = 1006;
	private final int LABEL_DOTS = 1010;
	private final int LABEL_COLUMNS = 1011;

	private LabelsPrinterDevice labelsPrinterDevice;

	public ViewLabelsPrinter(Context context) {
		super(context);

		setImageId(DevicesViewer.LABEL_PRINTER_IMAGE);
		setDeviceName(MsgCloud.getMessage("LabelsPrinter"));

		int px = ScreenHelper.getScaled(160);
		// First row top. Labels sit dyLabel below it, and editions dyEdit below it.
		int py = ScreenHelper.getScaled(25);
		int editWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 200);
		int shortEditWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 85 : 125);
		int sep = ScreenHelper.getScaled(10);
		int dyLabel = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 15);
		int dyEdit = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 33 : 60);
		int heightLabel = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 40);
		int heightEdit = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 54);
		int textSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30);
		// This single value is the text color of every label and check box on this card.
		int color = -6710887;

		addSegoeCondensedLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, color);
		addEdition(100, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);

		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, color);
		addEdition(101, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);

		// IP, serial port and device share a place: only the one of the connection shows.
		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_IP, MsgCloud.getMessage("IPAddress"), px, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, color);
		addEdition(103, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);
		addSegoeCondensedLabel(LABEL_SERIAL_PORT, MsgCloud.getMessage("Port"), px, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, color);
		addEdition(106, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);
		addSegoeCondensedLabel(LABEL_DEVICENAME, MsgCloud.getMessage("Device"), px, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, color);
		addEdition(102, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);

		// IP port and bauds share a place too.
		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_PORT, MsgCloud.getMessage("Port"), px, py + dyLabel, shortEditWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, color);
		// The short numeric editions are right-aligned.
		addEdition(104, px, py + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);
		addSegoeCondensedLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px, py + dyLabel, shortEditWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, color);
		addEdition(107, px, py + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);

		// The second row starts below the first row's editions plus a gap. In horizontal mode that
		// is 25 + 33 + 36 + 10 = 104 before scaling (each term is scaled on its own).
		py += dyEdit + heightEdit + sep;
		px = ScreenHelper.getScaled(160);
		// Check boxes are lowered by half of label height plus edit height, which is (30 + 36) / 2
		// = 33 before scaling in horizontal mode.
		int checkTop = py + (heightLabel + heightEdit) / 2;
		addCheckBox(114, px, checkTop, editWidth, heightEdit, MsgCloud.getMessage("TicketPrinter"), CustomTypeFace.getSegoeCondensedTypeface(), textSize, color).setOrientationMode();

		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_COLUMNS, MsgCloud.getMessage("NumberColumns"), px, py + dyLabel, shortEditWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, color);
		addEdition(110, px, py + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);
		// Check box 108 shares the columns place: columns show only for receipt printers, this box
		// only for others.
		addCheckBox(108, px, checkTop, editWidth, heightEdit, MsgCloud.getMessage("PrintOnTotal"), CustomTypeFace.getSegoeCondensedTypeface(), textSize, color).setOrientationMode();

		// Graphic mode follows the short columns field, so this step is shortEditWidth, not
		// editWidth.
		px += shortEditWidth + sep;
		addCheckBox(112, px, checkTop, editWidth, heightEdit, MsgCloud.getMessage("GraphicMode"), CustomTypeFace.getSegoeCondensedTypeface(), textSize, color).setOrientationMode();

		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_DOTS, MsgCloud.getMessage("WidthPaperDots"), px, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, color);
		addEdition(115, px, py + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);
	}

	public void setDevice(LabelsPrinterDevice device) {
		this.labelsPrinterDevice = device;
		invalidate();
	}

	public LabelsPrinterDevice getDevice() {
		return labelsPrinterDevice;
	}

	/**
	 * Codes outside 1 to 4 give an empty text.
	 */
	private String getConnectionDescription(int connection) {
		switch (connection) {
			case 1:
				return MsgCloud.getMessage("LocalNetwork").toUpperCase();
			case 2:
				return MsgCloud.getMessage("BlueTooth").toUpperCase();
			case 3:
				return MsgCloud.getMessage("USBPort").toUpperCase();
			case 4:
				return MsgCloud.getMessage("SerialPort").toUpperCase();
			default:
				return "";
		}
	}

	/**
	 * The same rules as the portrait card: the connection shows once a model is chosen; the
	 * columns, graphic mode and dots only for receipt printers; printing on totalize only for the
	 * others.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (labelsPrinterDevice != null) {
			int connection = labelsPrinterDevice.connection;
			String model = labelsPrinterDevice.getModel();
			boolean isReceiptPrinter = labelsPrinterDevice.isReceiptPrinter;
			// When the model forces graphic mode, the graphic mode box is hidden below, because
			// the user cannot change it.
			boolean forcedGraphicMode = ResourceGetter.forceGraphicMode(model);
			// The dots field needs graphic mode on, a receipt printer, and a model that does not
			// force its horizontal dots.
			boolean graphicMode = labelsPrinterDevice.graphicMode && !ResourceGetter.forceHorizontalDots(model) && isReceiptPrinter;

			setEditionValue(100, model);

			// An empty model, or connection 5, hides the connection row.
			boolean showConnection = !model.isEmpty() && connection != 5;
			setLabelVisible(LABEL_CONNECTION, showConnection);
			setEditionVisible(101, showConnection);
			setEditionValue(101, getConnectionDescription(connection));

			setLabelVisible(LABEL_IP, connection == 1);
			setEditionVisible(103, connection == 1);
			setEditionValue(103, labelsPrinterDevice.getIpAddress());
			setLabelVisible(LABEL_PORT, connection == 1);
			setEditionVisible(104, connection == 1);
			setEditionValue(104, String.valueOf(labelsPrinterDevice.ipPort));

			setLabelVisible(LABEL_SERIAL_PORT, connection == 4);
			setEditionVisible(106, connection == 4);
			setEditionValue(106, labelsPrinterDevice.getComPort());
			setLabelVisible(LABEL_BAUDS, connection == 4);
			setEditionVisible(107, connection == 4);
			setEditionValue(107, String.valueOf(labelsPrinterDevice.comBauds));

			boolean showDevice = connection == 2 || connection == 3;
			// The shared label reads "Port" for USB (3) and "Device" for Bluetooth (2).
			setLabelValue(LABEL_DEVICENAME, MsgCloud.getMessage(connection == 3 ? "Port" : "Device"));
			setLabelVisible(LABEL_DEVICENAME, showDevice);
			setEditionVisible(102, showDevice);
			setEditionValue(102, labelsPrinterDevice.getDeviceName());

			setCheckBoxValue(114, isReceiptPrinter);
			setLabelVisible(LABEL_COLUMNS, isReceiptPrinter);
			setEditionVisible(110, isReceiptPrinter);
			// With no model, the columns edition is left blank instead of showing numCols.
			setEditionValue(110, model.isEmpty() ? "" : String.valueOf(labelsPrinterDevice.numCols));

			setCheckBoxVisible(108, !isReceiptPrinter);
			setCheckBoxValue(108, labelsPrinterDevice.printOnTotalize);

			setCheckBoxVisible(112, isReceiptPrinter && !forcedGraphicMode);
			// The box value is set even when it is hidden.
			setCheckBoxValue(112, labelsPrinterDevice.graphicMode);
			setLabelVisible(LABEL_DOTS, graphicMode);
			setEditionVisible(115, graphicMode);
			setEditionValue(115, String.valueOf(labelsPrinterDevice.horizontalDots));
		}
		super.onDraw(canvas);
	}
}
