/*
 * Shows a printer's configuration as a card of labels, edit fields, a checkbox and a flat button.
 * The constructor lays them out once, and onDraw fills them and chooses which are visible each
 * time the view draws with a device set through setDevice. Several fields share a slot: IP
 * address, device name and serial port sit in one place, and IP port and bauds in another.
 * onDraw's connection-code checks make at most one field of each slot visible. Spacing depends on
 * ScreenHelper.isHorizontal and on the kiosk flag. Model names become display text through the
 * ResourceGetter.Printer enum, and serial paths become COM names on HIOPOS_14 hardware.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout.Alignment;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.fonts.CustomTypeFace;
import icg.android.hwdetection.HWDetector;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.PrinterDevice;

public class ViewPrinter extends ViewDeviceBase {
	private final int LABEL_MODEL = 1000;
	private final int LABEL_CONNECTION = 1001;
	private final int LABEL_IP = 1002;
	private final int LABEL_PORT = 1003;
	private final int LABEL_DEVICENAME = 1004;
	private final int LABEL_COLUMNS = 1005;
	private final int LABEL_DOTS = 1006;
	private final int LABEL_SERIAL_PORT = 1007;
	private final int LABEL_BAUDS = 1008;
	private final int LABEL_SOUND_NUMBER = 1009;
	/**
	 * Read by onDraw on every draw; while it is null, drawing leaves the fields as they were.
	 */
	private PrinterDevice printerDevice;
	
	public ViewPrinter(Context context, boolean isKiosk, int deviceType) {
		super(context);
		this.isKiosk = isKiosk;
		setImageId(10);
		// deviceType 29 selects the order-tickets printer caption, and every other value gets the
		// generic printer caption.
		String labelName = deviceType == 29 ? MsgCloud.getMessage("OrderTicketsPrinter") : MsgCloud.getMessage("Printer");
		setDeviceName(labelName);
		
		// Every size is an unscaled value passed through ScreenHelper.getScaled. Horizontal
		// screens use one set of values and vertical screens a larger set.
		int px = ScreenHelper.getScaled(160);
		int py = ScreenHelper.getScaled(25);
		int editWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 160 : 200);
		int shortEditWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 85 : 125);
		int sep = ScreenHelper.getScaled(10);
		int dxLabel = 0;
		int dyLabel = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 0 : 15);
		int dyEdit = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 33 : 60);
		int heightLabel = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 30 : 40);
		int heightEdit = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 36 : 54);
		int flatHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 36 : 80);
		int textSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30);
		int smallFontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 19 : 27);
		
		//printer model
		px = ScreenHelper.getScaled(160);
		addSegoeCondensedLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px + dxLabel, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
		addEdition(10, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);

		//number of columns
		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_COLUMNS, MsgCloud.getMessage("NumberColumns"), px + dxLabel, py + dyLabel, shortEditWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
		addEdition(15, px, py + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);
		
		//connection type
		px += shortEditWidth + sep;
		addSegoeCondensedLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px + dxLabel, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
		addEdition(11, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);
			
		// Horizontal screens keep the next slot on the same row: connection starts at 425, so the
		// next slot starts at 425 + 160 + 10 = 595 before scaling. Vertical screens wrap to a new
		// row that starts again at 160.
		if (ScreenHelper.isHorizontal){
			px += editWidth + sep;	
		}
		else{
			px = ScreenHelper.getScaled(160);
			py += dyEdit + heightEdit + sep;
		}
		//ip address
		addSegoeCondensedLabel(LABEL_IP, MsgCloud.getMessage("IPAddress"), px + dxLabel, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
		// IP address, device name and serial port are all placed in this one slot. onDraw makes at
		// most one of them visible, chosen by the connection code.
		addEdition(13, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);
		
		//device name
		addSegoeCondensedLabel(LABEL_DEVICENAME, MsgCloud.getMessage("Device"), px + dxLabel, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
		addEdition(12, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);

		//serial port
		addSegoeCondensedLabel(LABEL_SERIAL_PORT, MsgCloud.getMessage("Port"), px + dxLabel, py + dyLabel, editWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
		addEdition(18, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, true);
		
		// Port and bauds share one slot, and onDraw shows them exclusively. Kiosk mode keeps the
		// slot at the IP slot's x, while other layouts move it one slot to the right on the same
		// row.
		if (isKiosk) {
			// kiosk places port and bauds on the next row
			int portPy = py + dyEdit + heightEdit + sep;

			//ip port
			addSegoeCondensedLabel(LABEL_PORT, MsgCloud.getMessage("Port"), px + dxLabel, portPy + dyLabel, shortEditWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
			addEdition(14, px, portPy + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);

			//bauds
			addSegoeCondensedLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px + dxLabel, portPy + dyLabel, shortEditWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
			addEdition(19, px, portPy + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);
			
		}
		else {
			px += editWidth + sep;

			//ip port
			addSegoeCondensedLabel(LABEL_PORT, MsgCloud.getMessage("Port"), px + dxLabel, py + dyLabel, shortEditWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
			addEdition(14, px, py + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);

			//bauds
			addSegoeCondensedLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px + dxLabel, py + dyLabel, shortEditWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
			addEdition(19, px, py + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);
		}
		
		//delete and test buttons
		if (!ScreenHelper.isHorizontal){
			px += shortEditWidth + sep;
			CustomViewerButton btnDelete = getDeleteButton();
			btnDelete.setBounds(px, py + dyEdit, btnDelete.getBounds().width(), btnDelete.getBounds().height());
			
			px += btnDelete.getBounds().width() + sep;
			CustomViewerButton btnTest = getTestButton();
			btnTest.setBounds(px, py + dyEdit, btnTest.getBounds().width(), btnTest.getBounds().height());
		}		
		
		//graphic mode
		py += dyEdit + heightEdit + sep;
		px = ScreenHelper.getScaled(160);
		// checkHeight drops the checkbox to the edit row. With the horizontal values, (30 + 36) /
		// 2 = 33, which matches dyEdit; with the vertical values, (40 + 54) / 2 + 8 = 55, against
		// a dyEdit of 60.
		int checkHeight = (heightLabel + heightEdit) / 2 + ScreenHelper.getScaled(ScreenHelper.isHorizontal? 0 : 8);
		// In vertical mode the checkbox spans an edit, a short edit and two separators, so the
		// dots field starts after all of that.
		int graphicWidth = editWidth + (ScreenHelper.isHorizontal? 0 : shortEditWidth + (sep * 2));
		
		addCheckBox(16, px, py + checkHeight, graphicWidth, heightEdit, MsgCloud.getMessage("GraphicMode"), CustomTypeFace.getSegoeCondensedTypeface(), textSize, -6710887).setOrientationMode();
		
		//dots for horizontal page 
		px += graphicWidth + sep;
		int labelWidth = ScreenHelper.getScaled(300);
		addSegoeCondensedLabel(LABEL_DOTS, MsgCloud.getMessage("WidthPaperDots"), px + dxLabel, py + dyLabel, labelWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
		addEdition(17, px, py + dyEdit, shortEditWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);

		py += dyEdit + heightEdit + sep;
		px = ScreenHelper.getScaled(160);
		// In vertical mode the flat button is 80 tall against 54 for the edits, so it is lifted by
		// 80 - 54 - 2 = 24. Horizontally both heights are 36 and no lift is applied.
		int heightFlatButton = !ScreenHelper.isHorizontal ? flatHeight - heightEdit - ScreenHelper.getScaled(2) : 0;
		String labelLoadSounds = MsgCloud.getMessage("LoadSounds");
		addFlatButton(100, labelLoadSounds, px, py + dyEdit - heightFlatButton, editWidth, flatHeight, smallFontSize);
		//sound number
		px += editWidth + sep;
		addSegoeCondensedLabel(LABEL_SOUND_NUMBER, MsgCloud.getMessage("InsertSoundNumber"), px + dxLabel, py + dyLabel, labelWidth, heightLabel, Alignment.ALIGN_NORMAL, textSize, -6710887);
		addEdition(116, px, py + dyEdit, editWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, true);
	}		
	
	public void setDevice(PrinterDevice printerDevice) {
		this.printerDevice = printerDevice;
	}
	
	public PrinterDevice getDevice() {
		return printerDevice;		
	}
	
	/**
	 * Codes 4 and 10 both give the serial port text; unknown codes give an empty string.
	 */
	private String getConnectionDescription(int connection) {
		String text = "";
		
		switch (connection) {
			case 1: {
				text = MsgCloud.getMessage("LocalNetwork").toUpperCase();
				break;
			}
			case 2: {
				text = MsgCloud.getMessage("BlueTooth").toUpperCase();
				break;
			}
			case 3: {
				text = MsgCloud.getMessage("USBPort").toUpperCase();
				break;
			}
			case 4:
			case 10:{
				text = MsgCloud.getMessage("SerialPort").toUpperCase();
				break;
			}
			default: {
				break;
			}
		}
		
		return text;		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		if (printerDevice != null) {
			int connection = printerDevice.connection;  
			int horizontalDots = printerDevice.horizontalDots;
			int port = printerDevice.ipPort;
			int bauds = printerDevice.comBauds;
			int numCols = printerDevice.numCols;

			String model = printerDevice.getModel();
			String connectionDescription = getConnectionDescription(connection);				
			String ipAddress = printerDevice.getIpAddress();
			String serialPort = getSerialPortByHardware(printerDevice.comPort);
			String deviceName = printerDevice.getDeviceName();
			String columns = "";          

			// The column count stays blank when the model is an empty string.
			if (!model.equals("")) {
				columns = String.valueOf(numCols);
			}

			setEditionValue(10, getPrinterModelDescription(printerDevice.getModel()).toUpperCase());

			// A non-zero externalApkId hides the columns, connection, graphic mode and dots
			// fields.
			boolean isPrinterApk = printerDevice.externalApkId != 0;

			boolean showNumCols = !isATerminalPrinter(printerDevice.getModel()) && !isPrinterApk;
			setLabelVisible(LABEL_COLUMNS, showNumCols);
			setEditionVisible(15, showNumCols);
			setEditionValue(15, columns);

			boolean isConnectionDescription =  !isATerminalPrinter(printerDevice.getModel()) && !isPrinterApk;
			setLabelVisible(LABEL_CONNECTION, isConnectionDescription);
			setEditionVisible(11, isConnectionDescription);
			setEditionValue(11, connectionDescription);

			// Only code 1, the local network, shows the IP address, and Star printers on that
			// connection still hide the IP port.
			boolean showIp = connection == 1;
			boolean showPort = connection == 1 && !printerDevice.isStarPrinter();

			setLabelVisible(LABEL_IP, showIp);
			setEditionVisible(13, showIp);
			setEditionValue(13, ipAddress);

			setLabelVisible(LABEL_PORT, showPort);
			setEditionVisible(14, showPort);
			setEditionValue(14, String.valueOf(port));
			
			boolean showSerialPort = connection == 4 || connection == 10;
			setLabelVisible(LABEL_SERIAL_PORT, showSerialPort);
			setEditionVisible(18, showSerialPort);
			setEditionValue(18, serialPort);

			setLabelVisible(LABEL_BAUDS, showSerialPort);
			setEditionVisible(19, showSerialPort);
			setEditionValue(19, String.valueOf(bauds));
			
			// The device name appears only when the connection field is shown and the code is 2 or
			// 3; for code 3 its label reads Port instead of Device.
			boolean showDeviceName = isConnectionDescription && (connection == 2 || connection == 3);
			setLabelValue(LABEL_DEVICENAME, MsgCloud.getMessage(connection == 3 ? "Port" : "Device"));
			setLabelVisible(LABEL_DEVICENAME, showDeviceName);
			setEditionVisible(12, showDeviceName);
			setEditionValue(12, deviceName);

			boolean forceHorizontal = ResourceGetter.forceHorizontalDots(model);
			// If the model forces horizontal dots, the dots field is hidden.
			boolean graphicMode = printerDevice.graphicMode && !forceHorizontal;

			boolean showGraphicMode = !ResourceGetter.forceGraphicMode(model) && !isPrinterApk;
			setCheckBoxVisible(16, showGraphicMode);
			// The checkbox shows the stored flag even when forceHorizontal keeps the dots field
			// hidden.
			setCheckBoxValue(16, printerDevice.graphicMode);

			setLabelVisible(LABEL_DOTS, graphicMode && !isPrinterApk);
			setEditionVisible(17, graphicMode && !isPrinterApk);
			setEditionValue(17, String.valueOf(horizontalDots));
			
			// The load-sounds button needs a HIOPOS model on connection 3, while the sound number
			// field depends on the model alone.
			boolean isHiopos = printerDevice.getModel().equals(ResourceGetter.Printer.HIOPOS.getName());
			setButtonVisible(100, isHiopos && printerDevice.connection == 3);
			setLabelVisible(LABEL_SOUND_NUMBER, isHiopos);
			setEditionVisible(116, isHiopos);
			setEditionValue(116, String.valueOf(printerDevice.playSoundIndex));
		}
		
		super.onDraw(canvas);
	}

	/**
	 * Finds the first Printer enum entry whose name equals model and returns its isPosDevice flag;
	 * a model with no matching entry returns false.
	 */
	public boolean isATerminalPrinter(String model){
		for (ResourceGetter.Printer printer : ResourceGetter.Printer.values()){
			if (model.equals(printer.getName())){
				if (printer.isPosDevice())
					return true;
				else
					break;
			}
		}
		return false;
	}

	/**
	 * Six listed models get their friendly names, and any other model that matches a POS-device
	 * entry shows the Terminal text. Anything else comes back as given, so an unknown name passes
	 * through, and onDraw then upper-cases it.
	 */
	public String getPrinterModelDescription(String model){
		if (model.equals(ResourceGetter.Printer.POS_BANK.getName()))
			return ResourceGetter.Printer.POS_BANK.getFriendlyName();
		if (model.equals(ResourceGetter.Printer.POS_HP.getName()))
			return ResourceGetter.Printer.POS_HP.getFriendlyName();
		if (model.equals(ResourceGetter.Printer.EPSON_PRINTER.getName()))
			return ResourceGetter.Printer.EPSON_PRINTER.getFriendlyName();
		if (model.equals(ResourceGetter.Printer.STAR_TSP100III.getName()))
			return ResourceGetter.Printer.STAR_TSP100III.getFriendlyName();
		if (model.equals(ResourceGetter.Printer.STAR_TSP650II.getName()))
			return ResourceGetter.Printer.STAR_TSP650II.getFriendlyName();
		if (model.equals(ResourceGetter.Printer.DOT_MATRIX.getName()))
			return ResourceGetter.Printer.DOT_MATRIX.getFriendlyName();
		for (ResourceGetter.Printer printer : ResourceGetter.Printer.values()){
			if (model.equals(printer.getName())){
				if (printer.isPosDevice())
					return MsgCloud.getMessage("Terminal");
				else
					break;
			}
		}
		return model;
	}

	/**
	 * On HIOPOS_14 hardware, /dev/ttymxc0 to /dev/ttymxc3 become COM 1 to COM 4; null, other paths
	 * and other hardware return the stored value unchanged.
	 */
	private String getSerialPortByHardware(String selectedPort){
		if (selectedPort != null && HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14) {
			if (selectedPort.equals("/dev/ttymxc0"))
				return "COM 1";
			else if (selectedPort.equals("/dev/ttymxc1"))
				return  "COM 2";
			else if (selectedPort.equals("/dev/ttymxc2"))
				return  "COM 3";
			else if (selectedPort.equals("/dev/ttymxc3"))
				return "COM 4";
		}
		return selectedPort;
	}
}
