/*
 * Presents the hardware configuration screen as a form holding a devices viewer and a shared
 * options popup, and turns the viewer's callbacks into choices stored on device editors. A tap on
 * a viewer field arrives as a numeric field code in onDeviceFieldClick. That handler either fills
 * the options popup itself, recording which list it shows in currentPopupType, or hands the
 * request to the host activity. onOptionSelected later reads currentPopupType to decide which
 * editor from the activity's DeviceController gets the picked index, text or data.
 * currentSelectedPrinterDeviceType is shared state where 29 routes printer edits to the order
 * tickets printer editor. setActivity must run before any callback, and updateLayout must run to
 * place the views.
 */
package icg.android.hardwareConfig.frames;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.CardReaderEditor;
import icg.android.database.models.devices.CashDrawerEditor;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.devices.DisplayEditor;
import icg.android.database.models.devices.LabelsPrinterEditor;
import icg.android.database.models.devices.LedDisplayEditor;
import icg.android.database.models.devices.PrinterEditor;
import icg.android.database.models.devices.RFIDCardReaderEditor;
import icg.android.database.models.devices.ScaleEditor;
import icg.android.database.models.devices.ScannerEditor;
import icg.android.device.filters.SerialPortEnvelope;
import icg.android.device.filters.USBDeviceEnvelope;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.printer.PrinterModule;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.hardwareConfig.devicesViewer.DevicesViewer;
import icg.android.hardwareConfig.devicesViewer.OnDevicesViewerListener;
import icg.android.hardwareConfig.popups.CardReaderPopup;
import icg.android.hardwareConfig.popups.ScannerPopup;
import icg.android.hwdetection.HWDetector;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.ExternalPrinter;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;

public class FrameTabletDevices extends RelativeLayoutForm implements OnDevicesViewerListener, OnOptionsPopupListener {

    private HardwareConfigActivity activity;
	/**
	 * Child ids passed to addCustomView; the constructor builds these children but only
	 * initializeHorizontal or initializeVertical attaches them to the form.
	 */
	private final int VIEWER = 1;
	private final int OPTIONS_POPUP = 300;
	private final int SCANNER_POPUP = 301;
	private final int CARDREADER_POPUP = 302;
	/**
	 * Option indexes for the display connection list; onOptionSelected tells the two entries apart
	 * by these values, so they must stay distinct from each other.
	 */
	private final int POS_CONNECTION = 10;
	private final int SERIAL_PORT_ESCPOS = 11;

	/**
	 * The four children are created once and reused across layout changes; updateLayout clears the
	 * form and re-adds the same instances.
	 */
	private final DevicesViewer viewer;
	private final OptionsPopup optionsPopup;
	private final ScannerPopup scannerPopup;
	private final CardReaderPopup cardReaderPopup;

	/**
	 * Which list the options popup is currently showing; set before each popup is filled and read
	 * by onOptionSelected, so a selection is applied to whatever list was opened last.
	 */
	private PopupType currentPopupType;
	/**
	 * Device type of the printer being edited; 29 selects the order tickets printer editor in
	 * onOptionSelected and setPrinterModel, and 1 the default printer. It is set by tapped
	 * PrinterDevice fields and by every check button.
	 */
	public int currentSelectedPrinterDeviceType;
	/**
	 * Button of the last printer test started from onTestButtonClick; stays null until then, which
	 * is why the enable and disable methods check it first.
	 */
	private CustomViewerButton printerTestButton;

	/**
	 * Button code the viewer reports to onButtonClick for loading printer sounds.
	 */
	public static final int PRINTER_LOAD_SOUND_BUTTON = 100;

	/**
	 * One constant per selectable list; besides driving the switch in onOptionSelected, some
	 * ordinals are reused as option indexes in the serial setting popups, so reordering the
	 * constants changes those indexes.
	 */
	public enum PopupType{
		printerModel,
		receiptLabelsPrinterModel,
		printerConnection,
		printerBlueToothDevices,
		printerUsbDevices,
		printerSerialDevices,
		printerSerialBauds,
        printerKitchenLinesSize,
		cashDrawerConnection,
		cashDrawerDevices,
		scannerConnection,
		scannerBlueToothDevices,
		displayModel,
		displayConnection,
		displaySerialDevices,
		displayBauds,
		cardReaderConnection,
		cardReaderModel,
		cardReaderDevices,
		labelPrinterModels,
		labelsPrinterConnection,
		labelsPrinterBluetoothDevices,
		labelsPrinterUsbDevices,
		labelsPrinterSerialDevices,
		labelsPrinterBauds,
		scaleModels,
		scaleSerialPorts,
		scaleSerialBauds,
		scaleDataBits,
		scaleStopBits,
		scaleParity,
		scaleFlow,
		scaleUsbDevices,
		scaleMeasures,
		ledDisplaySerialPort,
		ledDisplaySerialBauds,
		ledDisplayDataBits,
		ledDisplayStopBits,
		ledDisplayParity,
		ledDisplayFlow,
		rfidCardReaderModels,
		alternativeSituation,
		availableKitchenSituations
	}

	/**
	 * Creates the viewer and three popups, and registers this frame as listener for the viewer and
	 * the options popup; the scanner and card reader popups get no listener here. Focus is turned
	 * off for the form itself.
	 */
	public FrameTabletDevices(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(false);
		setFocusableInTouchMode(false);

		viewer = new DevicesViewer(context, attrs);
		viewer.setOnDevicesViewerListener(this);
		
		optionsPopup = new OptionsPopup(context, attrs);
		optionsPopup.setOnOptionsPopupListener(this);

		scannerPopup = new ScannerPopup(context, attrs);
		cardReaderPopup = new CardReaderPopup(context, attrs);
	}
	
	/**
	 * Landscape placement: the viewer gets a fixed scaled size, while popup offsets are passed
	 * unscaled. Each popup is hidden right after being added, so only the viewer shows at first,
	 * and the options popup is then centered, overriding its offset.
	 */
	private void initializeHorizontal(){
		addCustomView(VIEWER, 30, 20, viewer);	
		viewer.setSize(ScreenHelper.getScaled(965), ScreenHelper.getScaled(665));

		addCustomView(CARDREADER_POPUP, 400, 140, cardReaderPopup);
		cardReaderPopup.hide();
		
		addCustomView(OPTIONS_POPUP, 430, 110, optionsPopup);
		optionsPopup.hide();
		optionsPopup.centerInScreen();

		addCustomView(SCANNER_POPUP, 400, 140, scannerPopup);
		scannerPopup.hide();
	}
	
	/**
	 * Portrait placement sizes the viewer from the screen: if getScaled returned its input
	 * unchanged, an 800 by 1280 screen would give a 755 by 1190 viewer. Popups get x offsets 100
	 * smaller than in landscape.
	 */
	private void initializeVertical(){
		addCustomView(VIEWER, ScreenHelper.getScaled(25), ScreenHelper.getScaled(7), viewer);		
		viewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(45), ScreenHelper.screenHeight - ScreenHelper.getScaled(90));

		addCustomView(CARDREADER_POPUP, 300, 140, cardReaderPopup);
		cardReaderPopup.hide();

		addCustomView(OPTIONS_POPUP, 330, 110, optionsPopup);
		optionsPopup.hide();
		optionsPopup.centerInScreen();

		addCustomView(SCANNER_POPUP, 300, 140, scannerPopup);
		scannerPopup.hide();
	}

	/**
	 * Rebuilds the form from scratch, choosing the arrangement from ScreenHelper.isHorizontal;
	 * until this runs no child is attached. Calling clear() first keeps the same ids from being
	 * added twice on a second call.
	 */
	public void updateLayout() {
		clear();
		if (ScreenHelper.isHorizontal)
			initializeHorizontal();
		else
			initializeVertical();
	}
	
	/**
	 * Host activity used by almost every callback for editors, configuration, keyboards and tests;
	 * it stays null until this runs.
	 */
	public void setActivity(HardwareConfigActivity activity) {
		this.activity = activity;
	}
	
	public OptionsPopup getOptionsPopup() {
		return optionsPopup;
	}
	
	/**
	 * Also usable by popups the activity shows, so that a later onOptionSelected knows which list
	 * the choice came from.
	 */
	public void setCurrentPopupType(PopupType popupType){
		this.currentPopupType = popupType;
	}

	/**
	 * Initializes the same viewer that setDevicesToViewer later fills and refreshes.
	 */
	public void setConfiguration(PaymentGatewayUtils paymentGatewayUtils, IConfiguration configuration){
		viewer.initialize(paymentGatewayUtils, configuration);
	}

	/**
	 * Gives the viewer only the devices the active license shows. The license checks are tried in
	 * order and the first match wins, so a configuration reporting two licenses gets the set of
	 * the earlier one. The default printer is assigned in every branch.
	 */
	public void setDevicesToViewer(IConfiguration configuration, PrinterDevice printerDevice, CashDrawerDevice cashDrawerDevice,
								   DisplayDevice displayDevice, ScannerDevice scannerDevice, CardReaderDevice cardReaderDevice,
								   LabelsPrinterDevice productLabelsPrinterDevice, ScaleDevice scaleDevice,
								   InvoicePrinterDevice invoicePrinterDevice, LedDisplayDevice ledDisplayDevice, RFIDDevice rfidDevice,
								   RFIDCardReaderDevice rfidCardReaderDevice, PrinterDevice orderTicketsPrinterDevice){

		if (configuration.isHioStockLicense()) {
			viewer.assignPrinterDevice(printerDevice);
			viewer.assignProductLabelsPrinterDevice(productLabelsPrinterDevice);
			viewer.assignRFIDDevice(rfidDevice);
		}else if(configuration.isHiOrderLicense()){
			viewer.assignPrinterDevice(printerDevice);
			viewer.assignOrderTicketsPrinterDevice(orderTicketsPrinterDevice);
			viewer.assignScannerDevice(scannerDevice);
			viewer.assignCardReaderDevice(cardReaderDevice);
			viewer.assignProductLabelsPrinterDevice(productLabelsPrinterDevice);
			viewer.assignInvoicePrinterDevice(invoicePrinterDevice);
		} else if (configuration.isHioScheduleLicense()) {
			viewer.assignPrinterDevice(printerDevice);
		} else if (configuration.isKioskTabletLicense()) {
			viewer.assignPrinterDevice(printerDevice);
			viewer.assignScannerDevice(scannerDevice);
			viewer.assignCardReaderDevice(cardReaderDevice);
		} else if (configuration.isHioDeliveryLicense()) {
			viewer.assignPrinterDevice(printerDevice);
		} else if (configuration.isSelfCheckoutLicense()) {
			viewer.assignPrinterDevice(printerDevice);
			viewer.assignCardReaderDevice(cardReaderDevice);
			viewer.assignScaleDevice(scaleDevice);
			viewer.assignLedDisplayDevice(ledDisplayDevice);
		} else {
			// No license check matched: every device passed in is assigned, including both RFID
			// devices and the invoice printer.
			viewer.assignPrinterDevice(printerDevice);
			viewer.assignOrderTicketsPrinterDevice(orderTicketsPrinterDevice);
			viewer.assignCashDrawerDevice(cashDrawerDevice);
			viewer.assignDisplayDevice(displayDevice);
			viewer.assignScannerDevice(scannerDevice);
			viewer.assignCardReaderDevice(cardReaderDevice);
			viewer.assignProductLabelsPrinterDevice(productLabelsPrinterDevice);
			viewer.assignScaleDevice(scaleDevice);
			viewer.assignInvoicePrinterDevice(invoicePrinterDevice);
			viewer.assignRFIDDevice(rfidDevice);
			viewer.assignRFIDCardReaderDevice(rfidCardReaderDevice);
		}
		// A single redraw after all assignments rather than one per device.
		viewer.refresh();
	}

	public void refreshViewer(){
		viewer.refresh();
	}

	/**
	 * Fills the options popup with printer models. The index counts up from 0 in the order entries
	 * are added, so indexes differ between machines, and onOptionSelected relies on the option
	 * text and data instead. Built-in entries carry null data, external modules carry their apkId.
	 */
	private void showPrinterModels(PopupType popupType){
		setCurrentPopupType(popupType);
		optionsPopup.setTitle(MsgCloud.getMessage("PrinterModel").toUpperCase());
		optionsPopup.clearOptions();
		int index = 0;

		// The integrated printer entry uses the uppercased ConnectedToPos label; setPrinterModel
		// maps this exact label back to the hardware's own model.
		if (HWDetector.hasIntegratedPrinter()){
			optionsPopup.addOption(index++, MsgCloud.getMessage("ConnectedToPos").toUpperCase(), null);
		}
		
		//printer presets
		String[] printerModels = ResourceGetter.getNonPOSPrinters();
		for(String model : printerModels) {
			// A preset is listed unless excluded: one preset shows only on its matching hardware
			// kind, and two others only when the configuration reports isGermany. For example, on
			// other hardware outside that country all three are skipped and the rest keep their
			// order.
			if ((!model.equals(ResourceGetter.Printer.POS_HP.getFriendlyName()) || HWDetector.getKindOfHardware() == HWDetector.POSHardware.HP_POS) &&
				!((model.equals(ResourceGetter.Printer.STAR_TSP100III.getFriendlyName()) || model.equals(ResourceGetter.Printer.STAR_TSP650II.getFriendlyName())) && !activity.configuration.isGermany())) {

				optionsPopup.addOption(index++, model, null);
			}
		}

		//external modules
		List<ExternalModule> printerModules = activity.externalModuleProvider.getPrintingModuleList();
		// The module id added as option data lets setPrinterModel tell an external printer, with a
		// non-zero id, from a built-in one.
		for(ExternalModule printer : printerModules)
			optionsPopup.addOption(index++, printer.getName(), printer.apkId);
		
		optionsPopup.show();
	}

	/**
	 * The ids 1 to 4 given to the options are the connection values later stored by
	 * setPrinterConnection, and also the keys getConnectionDescription uses for their labels.
	 */
	private void showPrinterConnections(){
		currentPopupType=FrameTabletDevices.PopupType.printerConnection;
		optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();
        optionsPopup.addOption(1, getConnectionDescription(1), null);
        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);
		optionsPopup.addOption(4, getConnectionDescription(4), null);
		optionsPopup.show();
	}
	
	/**
	 * The activity shows the device list; the given popup type tells it which kind of selection to
	 * expect back. The USB variant below works the same way.
	 */
	private void showBlueToothDevices(FrameTabletDevices.PopupType nextPopupType){
		activity.showBluetoothPrinters(nextPopupType);
	}

	private void showPrinterUSBDevices(FrameTabletDevices.PopupType nextPopupType){
		activity.showUSBPrinters(nextPopupType);
	}

	private void showScaleUSBDevices(){
		activity.showUSBScales();
	}

	private void showCardReaderUSBDevices(){
		activity.showCardReaderDevices();
	}

	/**
	 * Maps a connection id to its uppercased, localized label. The option index passed with each
	 * label is the same id, so the label shown and the value stored stay in step. Ids with no case
	 * fall to the default.
	 */
	private String getConnectionDescription(int connectionId){
		switch (connectionId){
			case 6:
				return MsgCloud.getMessage("ConnectedToPrinter").toUpperCase();

			case 1:
				return MsgCloud.getMessage("LocalNetwork").toUpperCase();

			case 2:
				return MsgCloud.getMessage("BlueTooth").toUpperCase();

			case 3:
				return MsgCloud.getMessage("USBPort").toUpperCase();

			case 4:
				return MsgCloud.getMessage("SerialPort").toUpperCase();

			case 7:
				return MsgCloud.getMessage("HioPosSerialPort").toUpperCase();

            case 8:
                return MsgCloud.getMessage("AudioPort").toUpperCase();

			case 9:
				return MsgCloud.getMessage("KeyboardSimulation").toUpperCase();

			default:
				return "";
		}
	}

	/**
	 * The cash drawer list always offers id 6, and offers id 7 only when the hardware has an
	 * integrated drawer port; the chosen index is stored as the drawer connection.
	 */
	private void showCashDrawerConnections(){
		currentPopupType=FrameTabletDevices.PopupType.cashDrawerConnection;
		optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();

        if (HWDetector.hasIntegratedCashDrawerPort()){
            optionsPopup.addOption(7, MsgCloud.getMessage("ConnectedToPos").toUpperCase(), null);
        }

        optionsPopup.addOption(6, getConnectionDescription(6), null);
        optionsPopup.show();
	}

	/**
	 * The scanner list offers ids 2, 3 and 9; the selected index is stored unchanged by
	 * scannerEditor.setConnection.
	 */
	private void showScannerConnections(){
		currentPopupType=FrameTabletDevices.PopupType.scannerConnection;
		optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();
        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);
        optionsPopup.addOption(9, getConnectionDescription(9), null);
        optionsPopup.show();
	}
	
	private void showScannerBlueToothDevices(){
		activity.showBluetoothScanners();
	}
	
	private void showDisplayModels(){
		activity.showDisplayModels();
	}

	/**
	 * Uses POS_CONNECTION and SERIAL_PORT_ESCPOS as indexes instead of connection ids, because
	 * onOptionSelected translates them into several editor settings rather than storing them
	 * directly.
	 */
	private void showDisplayConnections(){
		currentPopupType = FrameTabletDevices.PopupType.displayConnection;

		optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
		optionsPopup.clearOptions();

        if (HWDetector.hasIntegratedDisplay()){
            optionsPopup.addOption(POS_CONNECTION, MsgCloud.getMessage("ConnectedToPos").toUpperCase(), null);
        }

		optionsPopup.addOption(SERIAL_PORT_ESCPOS, MsgCloud.getMessage("SerialPort").toUpperCase(), null);
		optionsPopup.show();
	}

	/**
	 * Card readers get id 7 only with an integrated reader, plus id 9 in every case.
	 */
	public void showCardReaderConnections(){
		currentPopupType=FrameTabletDevices.PopupType.cardReaderConnection;
		optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();
        
        if (HWDetector.hasIntegratedCardReader()){
            optionsPopup.addOption(7, MsgCloud.getMessage("ConnectedToPos").toUpperCase(), null);
        }
        
        optionsPopup.addOption(9, getConnectionDescription(9), null);
        optionsPopup.show();
	}

	public void showCardReaderModels(){
		activity.showCardReaderModels();
	}

	/**
	 * Every rate is added with the same index, the ordinal of printerSerialBauds, whichever list
	 * asked for it. The handler therefore reads the rate from the option data; for example,
	 * picking "9600" delivers Integer 9600. The popup type argument is what routes the value to
	 * the printer, display, scale, labels printer or LED display editor.
	 */
	public void showBaudRates(FrameTabletDevices.PopupType popupType){
		setCurrentPopupType(popupType);
		optionsPopup.setTitle(MsgCloud.getMessage("Bauds").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "50", 50);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "75", 75);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "110", 110);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "134", 134);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "150", 150);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "200", 200);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "300", 300);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "600", 600);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1200", 1200);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1800", 1800);
        optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "2400", 2400);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "4800", 4800);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "9600", 9600);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "19200", 19200);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "38400", 38400);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "57600", 57600);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "115200", 115200);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "230400", 230400);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "460800", 460800);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "500000", 500000);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "576000", 576000);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "921600", 921600);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1000000", 1000000);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1152000", 1152000);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "1500000", 1500000);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "2000000", 2000000);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "2500000", 2500000);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "3000000", 3000000);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "3500000", 3500000);
		optionsPopup.addOption(PopupType.printerSerialBauds.ordinal(), "4000000", 4000000);
        optionsPopup.show();
	}

	/**
	 * Follows the baud list pattern: fixed indexes from scale ordinals, the real value of 7 or 8
	 * in the data, and the popup type choosing which editor stores it.
	 */
	public void showDataBits(FrameTabletDevices.PopupType popupType){
		setCurrentPopupType(popupType);
		optionsPopup.setTitle(MsgCloud.getMessage("DataBits").toUpperCase());
		optionsPopup.clearOptions();

		optionsPopup.addOption(PopupType.scaleDataBits.ordinal(),"7",7);
		optionsPopup.addOption(PopupType.scaleDataBits.ordinal(),"8",8);
        optionsPopup.show();
	}

	public void showStopBits(FrameTabletDevices.PopupType popupType){
		setCurrentPopupType(popupType);
		optionsPopup.setTitle(MsgCloud.getMessage("StopBits").toUpperCase());
		optionsPopup.clearOptions();

		optionsPopup.addOption(PopupType.scaleStopBits.ordinal(),"1",1);
		optionsPopup.addOption(PopupType.scaleStopBits.ordinal(),"2",2);
		optionsPopup.show();
	}

	/**
	 * Parity values stored are 0 for none, 1 for odd and 2 for even, carried as integers in the
	 * option data.
	 */
	public void showParity(FrameTabletDevices.PopupType popupType){
		setCurrentPopupType(popupType);
		optionsPopup.setTitle(MsgCloud.getMessage("Parity").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(PopupType.scaleParity.ordinal(),MsgCloud.getMessage("None"), 0);
        optionsPopup.addOption(PopupType.scaleParity.ordinal(),MsgCloud.getMessage("Odd"), 1);
        optionsPopup.addOption(PopupType.scaleParity.ordinal(),MsgCloud.getMessage("Even"), 2);
        optionsPopup.show();
	}

	/**
	 * Flow control values are 0, 1 and 2, in the order shown.
	 */
	public void showFlow(FrameTabletDevices.PopupType popupType){
		setCurrentPopupType(popupType);
		optionsPopup.setTitle(MsgCloud.getMessage("FlowControl").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(PopupType.scaleFlow.ordinal(),MsgCloud.getMessage("None"), 0);
        optionsPopup.addOption(PopupType.scaleFlow.ordinal(),"XOn-XOff", 1);
        optionsPopup.addOption(PopupType.scaleFlow.ordinal(),"RS-CS", 2);
        optionsPopup.show();
	}

	//labels printer models
	private void showLabelsPrinterModels(boolean isReceiptPrinter){
		// A labels printer that also prints receipts picks from the receipt printer model list,
		// tagged receiptLabelsPrinterModel so the result reaches the labels printer editor.
		// Otherwise the activity shows the labels models.
		if (isReceiptPrinter)
			showPrinterModels(PopupType.receiptLabelsPrinterModel);
		else
			activity.showLabelsPrinterModels();
	}
	
	/**
	 * Uses the same four connection ids as the receipt printer list; the index is stored through
	 * setLabelsPrinterConnection.
	 */
	private void showLabelsPrinterConnections(){
		currentPopupType=FrameTabletDevices.PopupType.labelsPrinterConnection;
		optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();
        optionsPopup.addOption(1, getConnectionDescription(1), null);
        optionsPopup.addOption(2, getConnectionDescription(2), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);
		optionsPopup.addOption(4, getConnectionDescription(4), null);
		optionsPopup.show();
	}

	/**
	 * Turns the option label into the model name to store and records the external module id on
	 * the selected printer editor. When the label matches neither the integrated label nor a known
	 * preset, as with external modules, it returns the label itself.
	 */
	private String setPrinterModel(Object data, String text, PrinterEditor defaultPrinterEditor, PrinterEditor orderTicketsPrinterEditor) {

		// Built-in options carry null data, so they leave the id at 0, meaning no external module.
		int externalAPKId = 0;

		if(data != null)
			externalAPKId = (int) data;

		// Labels are compared after the same uppercasing used when the option was added; for
		// presets, the friendly name shown is swapped for the preset's internal name.
		if (text.equals(MsgCloud.getMessage("ConnectedToPos").toUpperCase())) {
			text = HWDetector.getKindOfHardware().getPrinterModel();
		} else if (text.equals(ResourceGetter.Printer.POS_BANK.getFriendlyName())) {
			text = ResourceGetter.Printer.POS_BANK.getName();
		} else if (text.equals(ResourceGetter.Printer.POS_HP.getFriendlyName())) {
			text = ResourceGetter.Printer.POS_HP.getName();
		} else if (text.equals(ResourceGetter.Printer.EPSON_PRINTER.getFriendlyName())) {
			text = ResourceGetter.Printer.EPSON_PRINTER.getName();
		} else if (text.equals(ResourceGetter.Printer.STAR_TSP100III.getFriendlyName())) {
			text = ResourceGetter.Printer.STAR_TSP100III.getName();
		} else if (text.equals(ResourceGetter.Printer.STAR_TSP650II.getFriendlyName())) {
			text = ResourceGetter.Printer.STAR_TSP650II.getName();
		} else if (text.equals(ResourceGetter.Printer.DOT_MATRIX.getFriendlyName())) {
			text = ResourceGetter.Printer.DOT_MATRIX.getName();
		}

		//reset the external printer if another external printer is chosen
		if(externalAPKId != defaultPrinterEditor.getExternalApkId())
			ExternalPrinter.INSTANCE.reset();

		// The id goes to the default editor for device type 1 and to the order tickets editor
		// otherwise. For type 29 the caller already passes the order tickets editor as the first
		// argument, so both arguments are the same object. The reset above runs whenever the new
		// id differs from the one held by the first argument.
		if(currentSelectedPrinterDeviceType == 1)
			defaultPrinterEditor.setExternalApkId(externalAPKId);
		else
			orderTicketsPrinterEditor.setExternalApkId(externalAPKId);

		//if it's an external printer, take its paper parameters for graphic printing
		if(externalAPKId != 0) {
			// Dot width and graphic mode are copied onto the first argument only for a known
			// module; an id with no module leaves both untouched.
			PrinterModule printerModule = activity.externalModuleProvider.getPrintModule(externalAPKId);
			if (printerModule != null) {
				defaultPrinterEditor.setHorizontalDots(printerModule.getPrintInfo().horizontalDots);
				defaultPrinterEditor.setGraphicMode(true);
			}
		}

		return text;
	}

	/**
	 * Applies one choice from the options popup. The editors are fetched fresh from the activity's
	 * DeviceController on each call, and currentPopupType alone picks the branch, so it must match
	 * the list that was shown. Types not listed fall to an empty default.
	 */
	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionIndex,
			String optionValue, Object optionData) {

		DeviceController deviceController = activity.getDeviceController();
		PrinterEditor defaultPrinter = deviceController.getPrinterEditor();
		PrinterEditor orderTicketsPrinter = deviceController.getOrderTicketsPrinterEditor();

		CashDrawerEditor cashDrawerEditor = deviceController.getCashDrawerEditor(); 
		ScannerEditor scannerEditor = deviceController.getScannerEditor();
		DisplayEditor displayEditor = deviceController.getDisplayEditor(); 
		CardReaderEditor cardReaderEditor = deviceController.getCardReaderEditor();
		LabelsPrinterEditor labelsPrinterEditor = deviceController.getLabelsPrinterEditor();
		ScaleEditor scaleEditor = deviceController.getScaleEditor();
		LedDisplayEditor ledDisplayEditor = deviceController.getLedDisplayEditor();
		RFIDCardReaderEditor rfidCardReaderEditor = deviceController.getRFIDCardReaderEditor();

		// Type 29 edits the order tickets printer; any other value, including 0 before any printer
		// was touched, edits the default printer.
		PrinterEditor currentPrinterEditor = currentSelectedPrinterDeviceType == 29 ?
				orderTicketsPrinter : defaultPrinter;

		SerialPortEnvelope serialPortEnvelope;
		USBDeviceEnvelope usbDeviceEnvelope;
		String printerModel;

		switch (currentPopupType) {
		case labelPrinterModels:
			labelsPrinterEditor.setLabelsPrinterModel(optionValue);
			break;
		case cashDrawerConnection:
			cashDrawerEditor.setConnection(optionIndex);
			break;
		case cashDrawerDevices:
			cashDrawerEditor.setModel(optionValue);
			break;
		case scannerConnection:
			scannerEditor.setConnection(optionIndex);
			break;
		case scannerBlueToothDevices:
			scannerEditor.setBlueToothDevice(optionValue, (String)optionData);
			break;
		case displayModel:
			displayEditor.setModel(optionValue);
			break;
		case displayConnection:
			// The serial entry clears earlier display fields before setting connection 4. The POS
			// entry fills in a fixed model, connection, and port or USB ids chosen by hardware
			// kind.
			switch (optionIndex){
				case SERIAL_PORT_ESCPOS:
					displayEditor.clearFields();
					displayEditor.setConnection(4);
					break;

				case POS_CONNECTION:
					// Hardware kinds without a case here leave the display editor unchanged.
					switch (HWDetector.getKindOfHardware()) {
						case JEPOWER:
						case HIOPOS_14:
							displayEditor.setModel(ResourceGetter.Display.ESCPOS.name());
							displayEditor.setConnection(4);
							displayEditor.setComPort("/dev/ttyACM0");
							displayEditor.setBaudRate(9600);
							break;
						case HIOPOS_GO:
							displayEditor.setModel(ResourceGetter.Display.HioPos_Go.name());
							displayEditor.setConnection(7);
							displayEditor.setVendorId(6790);
							displayEditor.setProductId(29987);
							break;
					}
					break;
			}
			break;
		case displaySerialDevices:
			// On this hardware kind the option text is a COM name, converted to a device path by
			// the COM-name helper at the end. Elsewhere the path comes from the SerialPortEnvelope
			// in the option data, and a null envelope changes nothing. The scale and printer
			// serial branches follow the same split.
			if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14){
				displayEditor.setComPort(getHioPos14RightSerialPort(optionValue));
			}else{
				serialPortEnvelope = (SerialPortEnvelope)optionData;
			
				if (serialPortEnvelope != null)
					displayEditor.setComPort(serialPortEnvelope.getSerialPort().getAbsolutePath());
			}

			break;
		case displayBauds:
			// The (int) casts in these branches unbox Integer option data as supplied by the baud,
			// bit, parity and flow popups; a null or non-Integer value would throw.
			displayEditor.setBaudRate((int)optionData);
			break;
		case cardReaderConnection:
			cardReaderEditor.setConnection(optionIndex);
			break;
		case cardReaderModel:
			cardReaderEditor.setModel(optionValue);
			break;
		case cardReaderDevices:
			// The card reader keeps the envelope's own name, whereas the labels printer, scale and
			// printer USB branches store the option text as the name.
			usbDeviceEnvelope = (USBDeviceEnvelope)optionData;
		
			if (usbDeviceEnvelope != null)
				cardReaderEditor.setUSBDevice(usbDeviceEnvelope.name, usbDeviceEnvelope.vendorId, usbDeviceEnvelope.productId);
			break;
		case receiptLabelsPrinterModel:
			// Goes through the printer model mapping, so the external apk id is also written to a
			// printer editor, not only the labels printer model.
			printerModel = setPrinterModel(optionData, optionValue, currentPrinterEditor, orderTicketsPrinter);
			labelsPrinterEditor.setReceiptLabelsPrinterModel(printerModel);
			break;
		case labelsPrinterConnection:
			labelsPrinterEditor.setLabelsPrinterConnection(optionIndex);
			break;
		case labelsPrinterBluetoothDevices:
			labelsPrinterEditor.setBlueToothDevice(optionValue, (String)optionData);
			break;
		case labelsPrinterUsbDevices:
			usbDeviceEnvelope = (USBDeviceEnvelope)optionData;
		
			if (usbDeviceEnvelope != null)
				labelsPrinterEditor.setUSBDevice(optionValue, usbDeviceEnvelope.vendorId, usbDeviceEnvelope.productId);
			break;
		case labelsPrinterSerialDevices:
			serialPortEnvelope = (SerialPortEnvelope)optionData;
		
			if (serialPortEnvelope != null)
				labelsPrinterEditor.setSerialPort(serialPortEnvelope.getSerialPort().getAbsolutePath());
			break;
		case labelsPrinterBauds:
			labelsPrinterEditor.setComBauds((int)optionData);
			break;
		case scaleModels:
			// The scale model is not stored here; the activity decides whether the change is
			// allowed.
			ResourceGetter.Scale newModel = (ResourceGetter.Scale) optionData;
			activity.checkIfCanChangeScaleModel(newModel);
			break;
		case scaleSerialPorts:
			if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14){
				scaleEditor.setPort(getHioPos14RightSerialPort(optionValue));
			}else{
				serialPortEnvelope = (SerialPortEnvelope)optionData;
		
				if (serialPortEnvelope != null)
					scaleEditor.setPort(serialPortEnvelope.getSerialPort().getAbsolutePath());
			}
			break;
		case scaleSerialBauds:
			scaleEditor.setComBauds((int)optionData);
			break;
		case scaleStopBits:
			scaleEditor.setStopBits((int)optionData);
			break;
		case scaleDataBits:
			scaleEditor.setDataBits((int)optionData);
			break;
		case scaleParity:
			scaleEditor.setParity((int)optionData);
			break;
		case scaleFlow:
			scaleEditor.setFlowControl((int)optionData);
			break;
		case scaleUsbDevices:
			usbDeviceEnvelope = (USBDeviceEnvelope)optionData;
		
			if (usbDeviceEnvelope != null)
				scaleEditor.setUSBDevice(optionValue, usbDeviceEnvelope.vendorId, usbDeviceEnvelope.productId);
			break;
		case scaleMeasures:
			scaleEditor.setScaleMeasure((String)optionData);
			break;
		case ledDisplaySerialPort:
			serialPortEnvelope = (SerialPortEnvelope)optionData;
		
			if (serialPortEnvelope != null)
				ledDisplayEditor.setPort(serialPortEnvelope.getSerialPort().getAbsolutePath());
			break;
		case ledDisplaySerialBauds:
			ledDisplayEditor.setComBauds((int)optionData);
			break;
		case ledDisplayStopBits:
			ledDisplayEditor.setStopBits((int)optionData);
			break;
		case ledDisplayDataBits:
			ledDisplayEditor.setDataBits((int)optionData);
			break;
		case ledDisplayParity:
			ledDisplayEditor.setParity((int)optionData);
			break;
		case ledDisplayFlow:
			ledDisplayEditor.setFlowControl((int)optionData);
			break;
		case rfidCardReaderModels:
			rfidCardReaderEditor.setModel(optionValue);
			break;
        case printerModel:
			// The mapped name is written to the editor chosen by currentSelectedPrinterDeviceType.
			printerModel = setPrinterModel(optionData, optionValue, currentPrinterEditor, orderTicketsPrinter);
    		currentPrinterEditor.setPrinterModel(printerModel);
            break;
        case printerConnection:
        	currentPrinterEditor.setPrinterConnection(optionIndex);
            break;
        case printerBlueToothDevices:
        	// The Bluetooth device here, and the serial port and baud rate below, always go to the
        	// default printer editor, whichever printer type is selected.
        	defaultPrinter.setBlueToothDevice(optionValue, (String)optionData);
            break;
        case printerUsbDevices:
        	usbDeviceEnvelope = (USBDeviceEnvelope)optionData;
        
        	if (usbDeviceEnvelope != null)
        		currentPrinterEditor.setUSBDevice(optionValue, usbDeviceEnvelope.vendorId, usbDeviceEnvelope.productId);
            break;
        case printerSerialDevices:
        	if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14){
        		defaultPrinter.setSerialPort(getHioPos14RightSerialPort(optionValue));
        	}else{
        		serialPortEnvelope = (SerialPortEnvelope)optionData;
        		defaultPrinter.setSerialPort(serialPortEnvelope.getSerialPort().getAbsolutePath());
        	}
            break;
        case printerSerialBauds:
        	defaultPrinter.setBaudRate((int)optionData);
            break;
        // Accepted without changing any editor.
        case printerKitchenLinesSize:
			break;
		case alternativeSituation:
			// The option index itself is stored as the alternative situation.
			defaultPrinter.setAlternativeSituation(optionIndex);
			break;
		default:
		}
	}

	/**
	 * Only these two popups are hidden; the card reader popup is left as it is.
	 */
	private void hidePopups(){
		optionsPopup.hide();		
		scannerPopup.hide();	
	}

	/**
	 * Same effect as writing the public field directly; used when a tapped field carries a
	 * PrinterDevice.
	 */
	public void setCurrentSelectedPrinterDeviceType(int deviceType){
		this.currentSelectedPrinterDeviceType = deviceType;
	}

	/**
	 * Entry point for taps on viewer fields. Open popups are hidden first so only the new list
	 * shows. A tapped PrinterDevice also updates currentSelectedPrinterDeviceType, so later
	 * printer choices go to that printer's editor. Codes without a case are ignored.
	 */
	@Override
	public void onDeviceFieldClick(int fieldCode, Object objectData) {
		hidePopups();

		if (objectData instanceof PrinterDevice)
			setCurrentSelectedPrinterDeviceType(((PrinterDevice) objectData).deviceType);

		switch (fieldCode) {
			case 10:
				// Under the self-checkout license, the printer model, connection and several
				// serial and keyboard fields do nothing when tapped; those cases return without
				// opening anything.
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showPrinterModels(PopupType.printerModel);
				break;

			case 11:
				// The model-family check reads the default printer editor's current printer, even
				// when the order tickets printer was tapped, and skips the connection list when it
				// passes.
				PrinterEditor printerEditor = activity.getDeviceController().getPrinterEditor();
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense() && !printerEditor.getCurrentPrinter().isStarPrinter())
					showPrinterConnections();
				break;

			case 12:
				PrinterDevice device = (PrinterDevice) objectData;
				if (device != null) {
					// Connection 2 opens Bluetooth devices and 3 opens USB devices; other
					// connections and a null device open nothing.
					if (device.connection == 2)
						showBlueToothDevices(PopupType.printerBlueToothDevices);
					else if (device.connection == 3)
						showPrinterUSBDevices(PopupType.printerUsbDevices);
				}
				break;

			case 13:
				// The number passed to showKeyboard tells the activity which value the typed input
				// is for. Field codes and keyboard ids are different numbers; for example, field
				// 13 opens keyboard 100.
				activity.showKeyboard(100);
				break;

			case 14:
				activity.showKeyboard(101);
				break;

			case 15:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					activity.showKeyboard(103);
				break;

			case 17:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					activity.showKeyboard(104);
				break;

			case 18:
				// Serial devices are listed by the activity, tagged with the popup type that
				// onOptionSelected will use for the choice.
				activity.showSerialPortDevices(PopupType.printerSerialDevices);
				break;

			case 19:
				showBaudRates(PopupType.printerSerialBauds);
				break;

			case 20:
				showCashDrawerConnections();
				break;

			case 21:
				activity.showKeyboard(102);
				break;

			case 30:
				showScannerConnections();
				break;

			case 31:
				// Casts without a null check, so the viewer must pass a ScannerDevice for this
				// field.
				if (((ScannerDevice) objectData).connection == 2)
					showScannerBlueToothDevices();
				break;

			case 50:
				showDisplayModels();
				break;

			case 51:
				showDisplayConnections();
				break;

			case 52:
				activity.showSerialPortDevices(PopupType.displaySerialDevices);
				break;

			case 53:
				showBaudRates(PopupType.displayBauds);
				break;

			case 60:
				showCardReaderConnections();
				break;

			case 61:
				showCardReaderModels();
				break;

            case 62:
                showCardReaderUSBDevices();
                break;

			case 70:
				activity.showScaleModels();
				break;

			case 72:
				activity.showSerialPortDevices(PopupType.scaleSerialPorts);
				break;

			case 73:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showBaudRates(PopupType.scaleSerialBauds);
				break;

			case 74:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showDataBits(PopupType.scaleDataBits);
				break;

			case 75:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showParity(PopupType.scaleParity);
				break;

			case 76:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showStopBits(PopupType.scaleStopBits);
				break;

			case 77:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showFlow(PopupType.scaleFlow);
				break;

			case 78:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					activity.showKeyboard(108);
				break;

			case 79:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					activity.showKeyboard(109);
				break;

			case 80:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					activity.showKeyboard(110);
				break;

			case 82:
				ScaleDevice scaleDevice = (ScaleDevice) objectData;
				// Only a USB connection (3) opens a device list; other scale connections do
				// nothing here.
				if (scaleDevice != null) {
					if (scaleDevice.connection == 3)
						showScaleUSBDevices();
				}
				break;

			case 83:
				activity.showScaleMeasures();
				break;

			case 90:
				activity.showSerialPortDevices(PopupType.ledDisplaySerialPort);
				break;

			case 91:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showBaudRates(PopupType.ledDisplaySerialBauds);
				break;

			case 92:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showDataBits(PopupType.ledDisplayDataBits);
				break;

			case 93:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showParity(PopupType.ledDisplayParity);
				break;

			case 94:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showStopBits(PopupType.ledDisplayStopBits);
				break;

			case 95:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					showFlow(PopupType.ledDisplayFlow);
				break;

			case 100:
				// The labels printer's isReceiptPrinter flag chooses between receipt printer
				// models and labels printer models.
				LabelsPrinterDevice labelsPrinterDevice = (LabelsPrinterDevice) objectData;
				showLabelsPrinterModels(labelsPrinterDevice.isReceiptPrinter);
				break;

			case 101:
				showLabelsPrinterConnections();
				break;

			case 102:
				LabelsPrinterDevice currentLabelsPrinter = (LabelsPrinterDevice) objectData;
				if (currentLabelsPrinter != null){
					if (currentLabelsPrinter.connection == 2)
						showBlueToothDevices(PopupType.labelsPrinterBluetoothDevices);
					else if (currentLabelsPrinter.connection == 3)
						showPrinterUSBDevices(PopupType.labelsPrinterUsbDevices);
				}
				break;

			case 103:
				activity.showKeyboard(105);
				break;

			case 104:
				activity.showKeyboard(106);
				break;

			// Codes 107 and 106 both belong to the labels printer serial settings.
			case 107:
				showBaudRates(PopupType.labelsPrinterBauds);
				break;

			case 106:
				activity.showSerialPortDevices(PopupType.labelsPrinterSerialDevices);
				break;

			case 110:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					activity.showKeyboard(117);
				break;

			case 115:
				if (!((HardwareConfigActivity) activity).configuration.isSelfCheckoutLicense())
					activity.showKeyboard(118);
				break;

			case 116:
				activity.showKeyboard(107);
				break;

			case 200:
				activity.showKeyboard(111);
				break;

			case 201:
				activity.showKeyboard(112);
				break;

			case 220:
				activity.showRFIDCardReaderModels();
				break;

			case 254:
				activity.showKeyboard(115);
				break;

			case 255:
				activity.showKeyboard(116);
				break;
		}
	}
	
	/**
	 * Only the sound loading button is handled; other codes are ignored.
	 */
	@Override
	public void onButtonClick(int buttonCode) {
		switch (buttonCode) {
		case PRINTER_LOAD_SOUND_BUTTON:
			activity.loadPrinterSounds();
			break;
		}
	}

	/**
	 * The device type is set for every check button, including those unrelated to printers, so any
	 * check also changes which printer editor later option choices reach.
	 */
	@Override
	public void onCheckButtonSelected(CustomViewerPart part, int buttonCode, boolean isChecked) {

		//the order tickets printer parts select device type 29, any other part device type 1
		if(part == viewer.viewOrderTicketsPrinter || part == viewer.viewOrderTicketsPrinter_vertical)
			currentSelectedPrinterDeviceType = 29;
		else
			currentSelectedPrinterDeviceType = 1;

		// Only code 16 passes the printer device type on; the label graphic mode, receipt printer,
		// label on total and invoice switches carry just the checked state.
		switch (buttonCode) {
		case 16:
			activity.setPrintInGraphicMode(isChecked, currentSelectedPrinterDeviceType);
			break;
		case 112:
			activity.setPrintLabelInGraphicMode(isChecked);
			break;
		case 114:
			activity.setPrintLabelIsReceiptPrinter(isChecked);
			break;
		case 108:
			activity.setPrintLabelOnTotal(isChecked);
			break;
		case 203:
			activity.setInvoicePrinterEnabled(isChecked);
			break;
		}
	}

	@Override
	public void onTestButtonClick(int buttonCode, CustomViewerButton button) {
		switch (buttonCode) {
		// Codes 1 and 29 are the two printer tests; their button is kept so
		// disablePrinterTestButton and enablePrinterTestButton can act on it later.
		case 1:
		case 29:
			printerTestButton = button;
			activity.executePrinterTest(buttonCode);
			break;
		case 3:
			activity.executeScannerTest();
			break;
		case 2:
			activity.executeCashDrawerTest();
			break;
		case 4:
			activity.executeDisplayTest();
			break;
		case 6:
			activity.executeCardReaderTest();
			break;
		case 12:
			// For a labels printer set up as a receipt printer, the single label test runs;
			// otherwise the labels test runs.
			boolean isReceiptPrinter = activity.getDeviceController().getLabelsPrinterEditor().getCurrentLabelsPrinter().isReceiptPrinter;
			if (isReceiptPrinter)
				activity.executeLabelPrinterTest();
			else
				activity.executeLabelsPrinterTest();
			break;
		case 18:
			activity.invoicePrinterTest();
			break;
		case 14:
			// Code 14 saves and moves to scale configuration instead of running a test.
			activity.saveAndGotoScaleConfiguration();
			break;
		}
	}

	/**
	 * Acts only on the button of the most recent printer test; without a prior test nothing
	 * happens. The viewer refresh redraws the button in its new state.
	 */
	public void disablePrinterTestButton(){
		if(printerTestButton != null) {
			printerTestButton.setEnabled(false);
			viewer.refresh();
		}
	}

	public void enablePrinterTestButton(){
		if(printerTestButton != null) {
			printerTestButton.setEnabled(true);
			viewer.refresh();
		}
	}

	/**
	 * Hides popups before the activity asks to confirm deleting the device identified by the
	 * button code.
	 */
	@Override
	public void onDeleteButtonClick(int buttonCode) {
		hidePopups();
		activity.showDeleteDeviceConfirmation(buttonCode);
	}

	/**
	 * Maps the names "COM 1" to "COM 4" to device paths ending in 0 to 3; for example, "COM 3"
	 * gives "/dev/ttymxc2".
	 */
	private String getHioPos14RightSerialPort(String comPortName){
		if (comPortName != null && !comPortName.isEmpty()){
			switch (comPortName){
				case "COM 1":
					return "/dev/ttymxc0";
				case "COM 2":
					return "/dev/ttymxc1";
				case "COM 3":
					return "/dev/ttymxc2";
				case "COM 4":
					return "/dev/ttymxc3";
			}
		}

		// Null, empty or any other name reaches this line, and the caller stores this fallback as
		// the port.
		return "";
	}
}
