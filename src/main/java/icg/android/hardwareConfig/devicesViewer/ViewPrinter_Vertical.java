/*
 * Builds and lays out a vertical settings card for a printer. The constructor creates every label,
 * edit box, check box and button once. onDraw then shows, hides, fills and restacks them from the
 * PrinterDevice passed through setDevice. Rows that never appear together are created at the same
 * height. onDraw moves the rows below the graphic-mode row to a running y offset that grows only
 * for visible rows, then sets the view's height from that offset. The connection code decides
 * which address, port and baud rows appear, while the model name drives the graphic-mode, dots,
 * columns and sound rows through ResourceGetter lookups.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.view.ViewGroup;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.fonts.CustomTypeFace;
import icg.android.hwdetection.HWDetector;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.PrinterDevice;

/**
 * The label ids run from 1000 to 1010, so they never equal the edition, check box or button ids
 * (10 to 19, 100, 116) used by this view.
 */
public class ViewPrinter_Vertical extends ViewDeviceBase_Vertical{

	//labels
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
	private final int LABEL_GRAPHIC_MODE = 1010;

	/**
	 * Stays null until setDevice is called; while null, onDraw skips all filling and relayout and
	 * only draws the base view.
	 */
	private PrinterDevice printerDevice;

	public ViewPrinter_Vertical(Context context, boolean isKiosk, int subtypeId) {
		super(context);
		
		this.isKiosk = isKiosk;
		
		setImageId(10);
		String name = MsgCloud.getMessage("Printer");

		// subtype 29: order tickets printer
		if (subtypeId == 29)
			name = MsgCloud.getMessage("OrderTicketsPrinter");

		setDeviceName(name);

		// Every position and size comes from ConstantsView_Vertical. posY is the step between
		// rows, and factor is an extra gap used only around the sound button.
		int factor = ConstantsView_Vertical.marginY;
		int posY = ConstantsView_Vertical.dyText;
		int px = ConstantsView_Vertical.px;
		int py  = ConstantsView_Vertical.py;
		int pxEdit = ConstantsView_Vertical.pxEdit;
		int pxCheck = ConstantsView_Vertical.pxCheck;
		int editionWidth = ConstantsView_Vertical.editWidth;
		int editionHeight = ConstantsView_Vertical.rowHeight;
		int fontSize = ConstantsView_Vertical.fontSize;
		int fontSizeLittle = ConstantsView_Vertical.buttonFontSize;
		int testButtonWidth = ConstantsView_Vertical.buttonTestWidth;
		int pxButtonTest = ConstantsView_Vertical.pxButtonTest; // Los alineamos
		int pyCheck = ConstantsView_Vertical.adjustPyCheck;
		Layout.Alignment alignLeft = Layout.Alignment.ALIGN_NORMAL;
		Layout.Alignment alignRight = Layout.Alignment.ALIGN_OPPOSITE;
		CustomViewerEdition.EditFont fontEdit =  ConstantsView_Vertical.fontEdit;

		// graphic mode
		String txtModoHorizontal = MsgCloud.getMessage("GraphicMode");
		// Each row pairs a left-aligned label at px with a right-aligned control at pxEdit on the
		// same py; py advances by posY only after rows that get their own line.
		addPoppinsRegularLabel(LABEL_GRAPHIC_MODE, txtModoHorizontal, px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		// The check box is square, editionHeight on both sides, and is raised by pyCheck to line
		// up with its label.
		addCheckBox(16, pxCheck, py-pyCheck, editionHeight, editionHeight, "", CustomTypeFace.getPoppinsRegularTypeFace(), fontSize, -10987432).setOrientationMode();
		py += posY;


		// dots per row
		String dotsText ="";
		dotsText = MsgCloud.getMessage("WidthPaperDots");
		addPoppinsRegularLabel(LABEL_DOTS, dotsText, px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		addEdition(17, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit, -1);
		py += posY;

		// model
		addPoppinsRegularLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		addEdition(10, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit,-1);
		py += posY;

		// columns
		addPoppinsRegularLabel(LABEL_COLUMNS, MsgCloud.getMessage("NumberColumns"), px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		addEdition(15, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit,-1);
		py += posY;

		//connection
		addPoppinsRegularLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		addEdition(11, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit,-1);
		py += posY;

		//address
		addPoppinsRegularLabel(LABEL_IP, MsgCloud.getMessage("IPAddress"), px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		// There is no py advance here: the IP row and the device name row below share one line.
		// This works because onDraw shows IP only for connection 1 and the device name only for
		// connections 2 and 3.
		addEdition(13, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit,-1);
			
		//device name
		addPoppinsRegularLabel(LABEL_DEVICENAME, MsgCloud.getMessage("Device"), px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		addEdition(12, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit,-1);
		py += posY;

		//port
		addPoppinsRegularLabel(LABEL_SERIAL_PORT, MsgCloud.getMessage("Port"), px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		// The serial port and ethernet port rows also share a line; connection 4 or 10 shows the
		// first and connection 1 the second, never both.
		addEdition(18, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit,-1);
		
		//port (only for ethernet connection)
		addPoppinsRegularLabel(LABEL_PORT, MsgCloud.getMessage("Port"), px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		addEdition(14, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit,-1);
		py += posY;
		
		//bauds
		addPoppinsRegularLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		// The bauds edit and the sound button below share a line too; bauds shows only for
		// connections 4 and 10, and the button only for connection 3.
		addEdition(19, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit,-1);

		//sound button
		addFlatButton(100, MsgCloud.getMessage("LoadSounds"), pxEdit, py, editionWidth, posY, fontSizeLittle);

		//sound number
		String soundNumberText = MsgCloud.getMessage("InsertSoundNumber");
		// Adds an extra factor gap below the sound button line, mirroring the py+posY+factor step
		// that onDraw takes when that button is visible.
		py += (posY + factor);
		addPoppinsRegularLabel(LABEL_SOUND_NUMBER, soundNumberText, px, py, editionWidth, editionHeight, alignLeft, fontSize, -10987432);
		addEdition(116, pxEdit, py, editionWidth, editionHeight, alignRight, fontSize, -6776680, true, fontEdit, -1);
		py +=posY;

		//delete and test buttons
		CustomViewerButton deleteButton = getDeleteButton();
		// The delete button keeps its own width and height and only moves to the bottom row, while
		// the test button is resized to the shared test button size.
		deleteButton.setBounds(px, py, deleteButton.getBounds().width(), deleteButton.getBounds().height());
		getTestButton().setBounds( pxButtonTest, py, testButtonWidth, ConstantsView_Vertical.buttonTestHeight);
	}
	
	public void setDevice(PrinterDevice device){
		this.printerDevice = device;
	}
	
	public PrinterDevice getDevice(){
		return printerDevice;
	}
	
	/**
	 * Maps the connection code to an upper-cased localized name: 4 and 10 both read as serial
	 * port, 3 as USB, 1 as local network and 2 as Bluetooth. Any other code gives an empty string,
	 * leaving the connection edit blank.
	 */
	private String getConnectionDescription(int connection){
		String connectionText = "";

		switch (connection) {
			case 4:
			case 10:
				connectionText = MsgCloud.getMessage("SerialPort").toUpperCase();
				break;

			case 3:
				connectionText = MsgCloud.getMessage("USBPort").toUpperCase();
				break;

			case 1:
				connectionText = MsgCloud.getMessage("LocalNetwork").toUpperCase();
				break;

			case 2:
				connectionText = MsgCloud.getMessage("BlueTooth").toUpperCase();
				break;

			default:
				connectionText = "";
		}
		
		return connectionText;
	}

	/**
	 * Recomputes the layout before every draw. For example, connection 1 with a non-terminal,
	 * non-plugin, non-Star, non-Hiopos model, graphic mode not forced and switched off shows the
	 * graphic, model, columns, connection, IP and port rows. py therefore ends at py + 6*posY, and
	 * adding buttonTestHeight plus marginBottom gives the view height.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(printerDevice!=null){
			int connection = printerDevice.connection;
			int horizontalDots = printerDevice.horizontalDots;
			int ipPort = printerDevice.ipPort;
			int comBauds = printerDevice.comBauds;
			int numCols = printerDevice.numCols;
			String model = printerDevice.getModel();
			boolean visible;

			String connectionText = getConnectionDescription(connection);

			String ipAddress = printerDevice.getIpAddress();
			String portCom = getSerialPortByHardware(printerDevice.comPort);
			String deviceName = printerDevice.getDeviceName();
			String colsText="";
			// The columns text stays blank when the model is an empty string, so the columns edit
			// shows nothing instead of numCols.
			if(!model.equals(""))
				colsText = String.valueOf(numCols);

			int factor = ConstantsView_Vertical.marginY;
			int posY = ConstantsView_Vertical.dyText;
			int px = ConstantsView_Vertical.px;
			int py  = ConstantsView_Vertical.py;
			int pxEdit = ConstantsView_Vertical.pxEdit;
			int pxButtonTest = ConstantsView_Vertical.pxButtonTest; // Los alineamos
			int pyTest = ConstantsView_Vertical.adjustPy;

			// A nonzero externalApkId marks a plugin printer. Plugins hide the graphic mode check
			// box and the dots, columns, connection and device name rows.
			boolean isAPlugin = printerDevice.externalApkId!=0 ;
			boolean forceDots = ResourceGetter.forceHorizontalDots(model);
			// Models that force horizontal dots hide the dots row, whatever graphicMode holds.
			boolean horizontalMode = printerDevice.graphicMode && !forceDots;
			// When the model forces graphic mode, or for plugins, the check box is hidden and
			// takes no line, yet it still receives graphicMode as its value.
			boolean forceHorizontalMode = ResourceGetter.forceGraphicMode(model) || isAPlugin ;


			// Graphic mode
			setLabelVisible(LABEL_GRAPHIC_MODE, !forceHorizontalMode);
			setCheckBoxVisible(16, !forceHorizontalMode);
			setCheckBoxValue(16, printerDevice.graphicMode);
			// The graphic mode row itself is never moved; it only decides whether the rows below
			// start one posY lower.
			py = !forceHorizontalMode ? py+posY : py;

			// Dots
			visible = horizontalMode && !isAPlugin;
			setLabelVisible(LABEL_DOTS, visible);
			setEditionVisible(17, visible);

			String txtDots = String.valueOf(horizontalDots);
			setEditionValue(17, txtDots);

			// Hidden rows are still moved to the current py, but py advances only for visible
			// ones, so the next visible row takes their place.
			getLabelById(LABEL_DOTS).setPosition(px, py);
			// Each edit is raised by pyTest relative to its label.
			getEditionById(17).setPosition(pxEdit, py-pyTest);
			py = visible ? py+posY : py;

			//model
			String txtModel = getPrinterModelDescription(printerDevice.getModel()).toUpperCase();
			setEditionValue(10, txtModel);
			getLabelById(LABEL_MODEL).setPosition(px, py);
			getEditionById(10).setPosition(pxEdit, py-pyTest);
			// The model row is always visible and always takes a line.
			py+=posY;

			//columns
			visible = !isATerminalPrinter(printerDevice.getModel()) && !isAPlugin;
			setLabelVisible(LABEL_COLUMNS, visible);
			setEditionVisible(15, visible);
			setEditionValue(15, colsText);
			getLabelById(LABEL_COLUMNS).setPosition(px, py);
			getEditionById(15).setPosition(pxEdit, py-pyTest);
			py = visible ? py+posY : py;

			visible = !isATerminalPrinter(printerDevice.getModel()) && !isAPlugin;
			setLabelVisible(LABEL_CONNECTION, visible);
			setEditionVisible(11, visible);
			setEditionValue(11, connectionText);
			getLabelById(LABEL_CONNECTION).setPosition(px, py);
			getEditionById(11).setPosition(pxEdit, py-pyTest);
			py = visible ? py+posY : py;

			// connection 1: local network
			visible = connection==1;
			setLabelVisible(LABEL_IP, visible);
			setEditionVisible(13, visible);
			setEditionValue(13, ipAddress);
			getLabelById(LABEL_IP).setPosition(px, py);
			getEditionById(13).setPosition(pxEdit, py-pyTest);
			py = visible ? py+posY : py;
			
			// connection 2: bluetooth, 3: USB
			visible = !isATerminalPrinter(printerDevice.getModel()) && !isAPlugin && (connection==2 || connection==3);
			// The same label id reads Device for Bluetooth and Port for USB, so its text is reset
			// on every draw.
			String label_device =  MsgCloud.getMessage("Device");
			if(connection==3)
				label_device =  MsgCloud.getMessage("Port");
			setLabelValue(LABEL_DEVICENAME, label_device);
			setLabelVisible(LABEL_DEVICENAME, visible);
			setEditionVisible(12, visible);
			setEditionValue(12, deviceName);
			getLabelById(LABEL_DEVICENAME).setPosition(px, py);
			getEditionById(12).setPosition(pxEdit, py-pyTest);
			py = visible ? py+posY : py;

			// connection 4: serial port, 10: virtual COM port
			visible = connection == 4 || connection == 10;
			setLabelVisible(LABEL_SERIAL_PORT, visible);
			setEditionVisible(18, visible);
			setEditionValue(18, portCom);
			getLabelById(LABEL_SERIAL_PORT).setPosition(px, py);
			getEditionById(18).setPosition(pxEdit, py-pyTest);
			py = visible ? py+posY : py;
			
			// The network port row needs connection 1 and a non-Star printer, whereas the IP row
			// above needs only connection 1.
			visible = connection==1 && !printerDevice.isStarPrinter();
			setLabelVisible(LABEL_PORT, visible);
			setEditionVisible(14, visible);
			setEditionValue(14, String.valueOf(ipPort));
			getLabelById(LABEL_PORT).setPosition(px, py);
			getEditionById(14).setPosition(pxEdit, py-pyTest);
			py = visible ? py+posY : py;

			visible = connection == 4 || connection == 10;
			setLabelVisible(LABEL_BAUDS, visible);
			setEditionVisible(19, visible);
			setEditionValue(19, String.valueOf(comBauds));
			getLabelById(LABEL_BAUDS).setPosition(px, py);
			getEditionById(19).setPosition(pxEdit, py-pyTest);
			py = visible ? py+posY : py;

			// Hiopos is matched by exact model name. The sound button also needs USB (connection
			// 3), while the sound number row shows for any Hiopos connection.
			boolean isHiopos = printerDevice.getModel().equals(ResourceGetter.Printer.HIOPOS.getName());
			visible = isHiopos && printerDevice.connection == 3;
			setButtonVisible(100, visible);
			getSoundButton().setPosition(pxEdit, py-pyTest);
			// A visible sound button adds factor on top of posY, matching the constructor's
			// spacing.
			py = visible ? py+posY+factor : py;

			visible = isHiopos;
			setLabelVisible(LABEL_SOUND_NUMBER, visible);
			setEditionVisible(116, visible);
			setEditionValue(116, String.valueOf(printerDevice.playSoundIndex));
			getLabelById(LABEL_SOUND_NUMBER).setPosition(px, py);
			getEditionById(116).setPosition(pxEdit, py-pyTest);
			// After the sound number row the step uses adjustPyButtons instead of factor.
			py = visible ? py+posY+ConstantsView_Vertical.adjustPyButtons : py;
			
			getDeleteButton().setPosition(px, py);
			getTestButton().setPosition(pxButtonTest, py);
			py+=ConstantsView_Vertical.buttonTestHeight+ConstantsView_Vertical.marginBottom;
			
			// The view's height becomes the final py, so the card grows or shrinks with the
			// visible rows; requestLayout then asks for that height to be applied.
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = py;
			setLayoutParams(params);
			requestLayout();
		}
		
		super.onDraw(canvas);
	}

	/**
	 * Returns isPosDevice of the first Printer entry whose name equals model exactly; an unmatched
	 * model, including an empty one, gives false.
	 */
	public boolean isATerminalPrinter(String model){

		for	(ResourceGetter.Printer printerItem : ResourceGetter.Printer.values()){
			if(model.equals(printerItem.getName()))
				return printerItem.isPosDevice();
		}

		return false;
	}

	/**
	 * Six named models map to their friendly names. Any other model matching a Printer entry with
	 * isPosDevice true shows the localized Terminal text. Everything else, including unknown
	 * names, is returned unchanged. The loop stops at the first name match.
	 */
	public String getPrinterModelDescription(String printerModel){
		if(printerModel.equals(ResourceGetter.Printer.POS_BANK.getName())){
			return ResourceGetter.Printer.POS_BANK.getFriendlyName();
		}
		else if(printerModel.equals(ResourceGetter.Printer.POS_HP.getName())){
			return ResourceGetter.Printer.POS_HP.getFriendlyName();
		}
		else if(printerModel.equals(ResourceGetter.Printer.EPSON_PRINTER.getName())){
			return ResourceGetter.Printer.EPSON_PRINTER.getFriendlyName();
		}
		else if(printerModel.equals(ResourceGetter.Printer.STAR_TSP100III.getName())){
			return  ResourceGetter.Printer.STAR_TSP100III.getFriendlyName();
		}
		else if(printerModel.equals(ResourceGetter.Printer.STAR_TSP650II.getName())){
			return ResourceGetter.Printer.STAR_TSP650II.getFriendlyName();
		}
		else if(printerModel.equals(ResourceGetter.Printer.DOT_MATRIX.getName())){
			return ResourceGetter.Printer.DOT_MATRIX.getFriendlyName();
		}
		else{
			for	(ResourceGetter.Printer printerItem : ResourceGetter.Printer.values()){
				if(printerModel.equals(printerItem.getName())){
					if(printerItem.isPosDevice()){
						return MsgCloud.getMessage("Terminal");
					}

					break;
				}
			}
		}

		return printerModel;
	}
	/**
	 * Only on HIOPOS_14 hardware are the paths /dev/ttymxc0 to /dev/ttymxc3 shown as COM 1 to COM
	 * 4, so /dev/ttymxc2 becomes COM 3. Any other path, any other hardware, or null is returned as
	 * given.
	 */
	private String getSerialPortByHardware(String comPort) {
		if(comPort!=null && HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14) {
			switch (comPort) {
				case "/dev/ttymxc0":
					comPort = "COM 1";
					break;
				case "/dev/ttymxc1":
					comPort = "COM 2";
					break;
				case "/dev/ttymxc2":
					comPort = "COM 3";
					break;
				case "/dev/ttymxc3":
					comPort = "COM 4";
					break;
			}
		}
		return comPort;
	}
}
