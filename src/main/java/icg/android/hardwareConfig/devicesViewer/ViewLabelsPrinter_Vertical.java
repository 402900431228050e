/*
 * Shows and lays out the settings of a labels printer device in a vertical panel. The constructor
 * creates every label, edition and check box once, one row below the other, and hides the rows
 * that depend on the connection type. onDraw reads the device given to setDevice and fills in the
 * values. It then decides which rows are visible from the connection code, the model and the
 * receipt-printer flag, and moves each row to a running py that advances only past visible rows.
 * Finally it sets the view height to the bottom of the buttons. Until setDevice has been called,
 * onDraw draws only the base view with the constructor layout.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.view.ViewGroup;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.LabelsPrinterDevice;

public class ViewLabelsPrinter_Vertical extends ViewDeviceBase_Vertical {

	/**
	 * Public label ids for the receipt-printer and graphic-mode rows. They sit in the gap left by
	 * the private label ids below. Label ids run 1000–1011, so they never clash with edition and
	 * check box ids, which run 100–115.
	 */
	public static final int LABELS_IS_RECEIPT_PRINTER = 1008;
	public static final int LABELS_PRINTER_GRAPHIC_MODE = 1009;
	private LabelsPrinterDevice labelsPrinterDevice;

	private final int LABEL_MODEL = 1000;
	private final int LABEL_CONNECTION = 1001;
	private final int LABEL_IP = 1002;
	private final int LABEL_PORT = 1003;
	private final int LABEL_DEVICENAME = 1004;
	private final int LABEL_SERIAL_PORT = 1005;
	private final int LABEL_BAUDS = 1006;
	private final int LABEL_PRINT_ON_TOTAL = 1007;
	private final int LABEL_DOTS = 1010;
	private final int LABEL_COLUMNS = 1011;

	public ViewLabelsPrinter_Vertical(Context context) {
		super(context);
		
		this.setImageId(18);
		this.setDeviceName(MsgCloud.getMessage("LabelsPrinter"));

		// All positions come from ConstantsView_Vertical. Rows start at ConstantsView_Vertical.py
		// and move down by dyText each. Labels sit at px, and editions and check boxes sit at
		// pxEdit and pxCheck in the same row.
		int dyText = ConstantsView_Vertical.dyText;
		int px = ConstantsView_Vertical.px;
		int py = ConstantsView_Vertical.py;
		int pxEdit = ConstantsView_Vertical.pxEdit;
		int pxCheck = ConstantsView_Vertical.pxCheck;
		int sizeText = ConstantsView_Vertical.editWidth;
		int sizeEdit = ConstantsView_Vertical.rowHeight;
		int tfs = ConstantsView_Vertical.fontSize;
		int buttonTestWidth = ConstantsView_Vertical.buttonTestWidth;
		int pxButtonTest = ConstantsView_Vertical.pxButtonTest;
		int adjustPy = ConstantsView_Vertical.adjustPy;
		int adjustPyCheck = ConstantsView_Vertical.adjustPyCheck;
		CustomViewerEdition.EditFont fontEdit = ConstantsView_Vertical.fontEdit;

		// model

		addPoppinsRegularLabel(this.LABEL_MODEL, MsgCloud.getMessage("Model"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -10987432);
		// The edition is raised by adjustPy so its text lines up with the label beside it.
		addEdition(100, pxEdit, py - adjustPy, sizeText, sizeEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, -6776680, true, fontEdit,
				-1);

		// connection

		py += dyText;
		addPoppinsRegularLabel(this.LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -10987432);
		addEdition(101, pxEdit, py - adjustPy, sizeText, sizeEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, -6776680, true,
				fontEdit, -1);

		// IP address

		py += dyText;
		addPoppinsRegularLabel(this.LABEL_IP, MsgCloud.getMessage("IPAddress"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -10987432);
		addEdition(103, pxEdit, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, -6776680, true, fontEdit,
				-1);

		// Device

		py += dyText;
		addPoppinsRegularLabel(this.LABEL_DEVICENAME, MsgCloud.getMessage("Device"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -10987432);
		addEdition(102, pxEdit, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, -6776680, true, fontEdit,
				-1);

		// Port

		py += dyText;
		addPoppinsRegularLabel(this.LABEL_SERIAL_PORT, MsgCloud.getMessage("Port"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -10987432);
		// Edition 106 holds the serial port and edition 104 below holds the IP port. Both rows use
		// the same "Port" message as their label.
		addEdition(106, pxEdit, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, -6776680, true, fontEdit,
				-1);

		// Port

		py += dyText;
		addPoppinsRegularLabel(this.LABEL_PORT, MsgCloud.getMessage("Port"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -10987432);
		addEdition(104, pxEdit, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, -6776680, true, fontEdit,
				-1);

		// Bauds

		py += dyText;
		addPoppinsRegularLabel(this.LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -10987432);
		addEdition(107, pxEdit, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, -6776680, true, fontEdit,
				-1);

		// number of columns

		py += dyText;
		addPoppinsRegularLabel(this.LABEL_COLUMNS, MsgCloud.getMessage("NumberColumns"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs,
				-10987432);
		addEdition(110, pxEdit, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, -6776680, true, fontEdit,
				-1);

		// Leaves an empty row before the delete button, and places the test button one row higher.
		// onDraw moves both buttons again, so these positions only hold while no device is set.
		py += dyText * 2;
		CustomViewerButton deleteButton = this.getDeleteButton();
		deleteButton.setBounds(px, py, deleteButton.getBounds().width(), deleteButton.getBounds().height());

		CustomViewerButton testButton = this.getTestButton();
		testButton.setBounds(pxButtonTest, py - dyText, buttonTestWidth, testButton.getBounds().height());

		// we hide the rows that are not used.
		this.setLabelVisible(this.LABEL_CONNECTION, false);
		this.setEditionVisible(101, false);
		this.setLabelVisible(this.LABEL_IP, false);
		this.setEditionVisible(103, false);
		this.setLabelVisible(this.LABEL_DEVICENAME, false);
		this.setEditionVisible(102, false);
		this.setLabelVisible(this.LABEL_SERIAL_PORT, false);
		this.setEditionVisible(106, false);
		this.setLabelVisible(this.LABEL_PORT, false);
		this.setEditionVisible(104, false);
		this.setLabelVisible(this.LABEL_BAUDS, false);
		this.setEditionVisible(107, false);

		// graphic mode

		addPoppinsRegularLabel(LABELS_PRINTER_GRAPHIC_MODE, MsgCloud.getMessage("GraphicMode"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs,
				-10987432);
		// Check boxes are raised by adjustPyCheck instead of adjustPy to match their label row.
		addCheckBox(112, pxCheck, py - adjustPyCheck, sizeEdit, sizeEdit, "", CustomTypeFace.getSegoeCondensedTypeface(),
				tfs, -10987432).setOrientationMode();

		// width paper dots

		py += dyText;
		addPoppinsRegularLabel(this.LABEL_DOTS, MsgCloud.getMessage("WidthPaperDots"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -10987432);
		addEdition(115, pxEdit, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, -6776680, true, fontEdit,
				-1);

		// is receipt printer

		py += dyText;
		addPoppinsRegularLabel(LABELS_IS_RECEIPT_PRINTER, MsgCloud.getMessage("TicketPrinter"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs,
				-10987432);
		addCheckBox(114, pxCheck, py - adjustPyCheck, sizeEdit, sizeEdit, "", CustomTypeFace.getSegoeCondensedTypeface(), tfs,
				-10987432).setOrientationMode();

		// print the total on this printer

		py += dyText;
		addPoppinsRegularLabel(this.LABEL_PRINT_ON_TOTAL, MsgCloud.getMessage("PrintOnTotal"), px, py, sizeText, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -10987432);
		addCheckBox(108, pxCheck, py - adjustPyCheck, sizeEdit, sizeEdit, "", CustomTypeFace.getSegoeCondensedTypeface(), tfs,
				-10987432).setOrientationMode();

	}

	/**
	 * Only stores the reference. The new values appear on the next onDraw.
	 */
	public void setDevice(LabelsPrinterDevice labelsPrinterDevice) {
		this.labelsPrinterDevice = labelsPrinterDevice;
	}

	public LabelsPrinterDevice getDevice() {
		return labelsPrinterDevice;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no device, none of the rows are repositioned or filled, and the constructor layout
		// is drawn as is.
		if (this.labelsPrinterDevice == null) {
			super.onDraw(canvas);
			return;
		}

		String strNumColumns;
		int connection, ipPort, comBauds, forcedDots;
		String model, connectionDesc, ipAddress, port, device;
		boolean isReceiptPrinter, graphicMode, showGraphicMode, showFormatPaper, forceGraphicMode, forceHorizontalDots;
		int numCols;

		connection = this.labelsPrinterDevice.connection;
		ipPort = this.labelsPrinterDevice.ipPort;
		comBauds = this.labelsPrinterDevice.comBauds;
		forcedDots = this.labelsPrinterDevice.horizontalDots;

		model = this.labelsPrinterDevice.getModel();

		connectionDesc = getConnectionDescription(connection);
		ipAddress = this.labelsPrinterDevice.getIpAddress();
		port = this.labelsPrinterDevice.getComPort();
		device = this.labelsPrinterDevice.getDeviceName();

		numCols = this.labelsPrinterDevice.numCols;
		int py = ConstantsView_Vertical.marginY;
		int dyText = ConstantsView_Vertical.dyText;
		int px = ConstantsView_Vertical.px;
		int py1 = ConstantsView_Vertical.py;
		int pxEdit = ConstantsView_Vertical.pxEdit;
		int pxCheck = ConstantsView_Vertical.pxCheck;
		int pxButtonTest = ConstantsView_Vertical.pxButtonTest;
		int adjustPy = ConstantsView_Vertical.adjustPy;
		int adjustPyCheck = ConstantsView_Vertical.adjustPyCheck;

		// An empty model leaves the columns edition blank instead of showing numCols.
		if (!model.equals(""))
			strNumColumns = String.valueOf(numCols);
		else
			strNumColumns = "";

		isReceiptPrinter = this.labelsPrinterDevice.isReceiptPrinter;

		// Effective graphic mode needs the device flag, a receipt printer and a model not forced
		// to horizontal dots. It drives the dots row.
		forceHorizontalDots = ResourceGetter.forceHorizontalDots(model);
		// Effective graphic mode also needs the model not to be forced to horizontal dots. For
		// example, with graphicMode true and isReceiptPrinter true, a model for which
		// forceHorizontalDots returns true gives false, so the dots row stays hidden.
		graphicMode = this.labelsPrinterDevice.graphicMode && !forceHorizontalDots;
		graphicMode = graphicMode && isReceiptPrinter;

		// model
		setEditionValue(100, this.labelsPrinterDevice.getModel());

		// Layout restarts one row below the model row, which never moves.
		py = py1 + dyText;

		// connection
		showFormatPaper = !model.isEmpty() && connection != 5;
		setLabelVisible(this.LABEL_CONNECTION, showFormatPaper);
		setEditionVisible(101, showFormatPaper);
		setEditionValue(101, connectionDesc);
		if (showFormatPaper)
			py += dyText;

		// IP Address
		showFormatPaper = connection == 1;
		setLabelVisible(this.LABEL_IP, showFormatPaper);
		setEditionVisible(103, showFormatPaper);
		setEditionValue(103, ipAddress);
		// Hidden rows are still moved to the current py but do not advance it, so they overlap the
		// next row while invisible.
		this.getLabelById(this.LABEL_IP).setPosition(px, py);
		this.getEditionById(103).setPosition(pxEdit, py - adjustPy);

		if (showFormatPaper)
			py += dyText;

		// IP Port
		setLabelVisible(this.LABEL_PORT, showFormatPaper);
		setEditionVisible(104, showFormatPaper);
		setEditionValue(104, String.valueOf(ipPort));
		this.getLabelById(this.LABEL_PORT).setPosition(px, py);
		this.getEditionById(104).setPosition(pxEdit, py - adjustPy);

		if (showFormatPaper)
			py += dyText;

		// Serial port
		showFormatPaper = connection == 4;
		setLabelVisible(this.LABEL_SERIAL_PORT, showFormatPaper);
		setEditionVisible(106, showFormatPaper);
		setEditionValue(106, port);
		this.getLabelById(this.LABEL_SERIAL_PORT).setPosition(px, py);
		this.getEditionById(106).setPosition(pxEdit, py - adjustPy);

		if (showFormatPaper)
			py += dyText;

		// baud,
		setLabelVisible(this.LABEL_BAUDS, showFormatPaper);
		setEditionVisible(107, showFormatPaper);
		setEditionValue(107, String.valueOf(comBauds));
		this.getLabelById(this.LABEL_BAUDS).setPosition(px, py);
		this.getEditionById(107).setPosition(pxEdit, py - adjustPy);

		if (showFormatPaper)
			py += dyText;

		// device
		showFormatPaper = connection == 2 || connection == 3;
		// Connections 2 and 3 share one edition. Its label reads "Port" for 3 and "Device" for 2.
		setLabelValue(this.LABEL_DEVICENAME, MsgCloud.getMessage(connection == 3 ? "Port" : "Device"));
		setLabelVisible(this.LABEL_DEVICENAME, showFormatPaper);
		setEditionVisible(102, showFormatPaper);
		setEditionValue(102, device);
		this.getLabelById(this.LABEL_DEVICENAME).setPosition(px, py);
		this.getEditionById(102).setPosition(pxEdit, py - adjustPy);

		if (showFormatPaper)
			py += dyText;

		// number of columns
		setEditionValue(110, strNumColumns);
		// The number of columns row is shown only for receipt printers.
		setLabelVisible(this.LABEL_COLUMNS, isReceiptPrinter);
		setEditionVisible(110, isReceiptPrinter);
		this.getLabelById(this.LABEL_COLUMNS).setPosition(px, py);
		this.getEditionById(110).setPosition(pxEdit, py - adjustPy);

		if (isReceiptPrinter)
			py += dyText;

		// graphic mode
		forceGraphicMode = ResourceGetter.forceGraphicMode(model);
		// The check box shows the raw device flag, not the effective graphicMode worked out above.
		setCheckBoxValue(112, this.labelsPrinterDevice.graphicMode);
		this.getLabelById(LABELS_PRINTER_GRAPHIC_MODE).setPosition(px, py);
		this.getCheckById(112).setPosition(pxCheck, py - adjustPyCheck);
		// The check box is hidden when the model forces graphic mode, and also when the device is
		// not a receipt printer.
		showGraphicMode = !forceGraphicMode && isReceiptPrinter; // only shown if the printer is not forced to a mode and it is a receipt printer
		setCheckBoxVisible(112, showGraphicMode);
		setLabelVisible(LABELS_PRINTER_GRAPHIC_MODE, showGraphicMode);

		// Check box rows take the extra adjustPyButtons space as well as dyText.
		if (showGraphicMode)
			py += dyText + ConstantsView_Vertical.adjustPyButtons;

		// width dots (only in case of Graphic mode)
		setLabelVisible(this.LABEL_DOTS, graphicMode);
		setEditionVisible(115, graphicMode);
		setEditionValue(115, String.valueOf(forcedDots));
		this.getLabelById(this.LABEL_DOTS).setPosition(px, py);
		this.getEditionById(115).setPosition(pxEdit, py - adjustPy);

		if (graphicMode)
			py += dyText;

		// is receipt printer
		setCheckBoxValue(114, isReceiptPrinter);
		this.getLabelById(LABELS_IS_RECEIPT_PRINTER).setPosition(px, py);
		this.getCheckById(114).setPosition(pxCheck, py - adjustPyCheck);
		
		
		// print on total
		py += dyText + ConstantsView_Vertical.adjustPyButtons;
		setCheckBoxValue(108, this.labelsPrinterDevice.printOnTotalize);
		this.getLabelById(LABEL_PRINT_ON_TOTAL).setPosition(px, py);
		this.getCheckById(108).setPosition(pxCheck, py - adjustPyCheck);
		showFormatPaper = !isReceiptPrinter;
		setCheckBoxVisible(108, showFormatPaper);
		setLabelVisible(LABEL_PRINT_ON_TOTAL, showFormatPaper);

		// buttons
		py += dyText + ConstantsView_Vertical.adjustPyButtons;
		this.getDeleteButton().setPosition(px, py);
		this.getTestButton().setPosition(pxButtonTest, py);

		// The final py is the bottom edge of the buttons plus marginBottom. It becomes the view's
		// height, and requestLayout lets the parent resize it. getLayoutParams returns null until
		// the view has been given layout params, so this path needs the view to be attached that
		// way first.
		py += ConstantsView_Vertical.buttonTestHeight + ConstantsView_Vertical.marginBottom;

		// resize the view according to the components
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = py;
		this.setLayoutParams(params);
		this.requestLayout();

		super.onDraw(canvas);
	}

	/**
	 * Maps connection codes 1–4 to upper-cased names. Any other code, such as 5, gives an empty
	 * string.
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
}
