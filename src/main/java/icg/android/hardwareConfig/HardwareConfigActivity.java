/*
 * Lets the user edit, test and save the point-of-sale peripherals: printers, cash drawer, display,
 * scanner, card readers, labels and invoice printers, scale and RFID devices. onCreate builds the
 * views and asks the injected DeviceController to load devices, and the controller hands them back
 * through onDevicesLoaded into FrameTabletDevices. The frame calls back into the show* methods,
 * which fill its one shared OptionsPopup, and into showKeyboard, whose keyboardInputActivity
 * result onActivityResult writes into the controller's editors. Saving records an ActionAfterSave,
 * calls deviceController.save(), and onDevicesSaved or onException then closes, opens scale
 * configuration or reports the error.
 */
package icg.android.hardwareConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.devices.OnDeviceControllerListener;
import icg.android.database.models.devices.ScaleEditor;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.device.DevicesProvider;
import icg.android.device.filters.BluetoothDeviceEnvelope;
import icg.android.device.filters.BluetoothDeviceFilter;
import icg.android.device.filters.SerialPortDeviceFilter;
import icg.android.device.filters.SerialPortEnvelope;
import icg.android.device.filters.USBDeviceEnvelope;
import icg.android.device.filters.USBDeviceFilter;
import icg.android.device.invoice.printer.InvoicePrinter;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.distribution.command.CommandListener;
import icg.android.erp.utils.Utils;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hardwareConfig.frames.FrameTabletDevices;
import icg.android.hardwareConfig.popups.CardReaderPopup;
import icg.android.hardwareConfig.popups.ScannerPopup;
import icg.android.hwdetection.HWDetector;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.pdfReport.PDFReportDocument;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.ExternalPrinter;
import icg.android.print.PrintManagement;
import icg.android.scaleConfiguration.ScaleConfigurationActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.display.HioPosGODisplay;
import icg.devices.display.IDisplay;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.scanners.IBarCodeScanner;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;
import icg.tpv.entities.shop.Pos;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class HardwareConfigActivity extends Hilt_HardwareConfigActivity implements OnMenuSelectedListener,
		OnDeviceControllerListener, OnScannerListener, OnCardReaderListener,
		OnCashDrawerListener, OnMessageBoxEventListener, OnPrintManagementListener, ScaleModuleInstaller.OnScaleModuleInstallerListener, CommandListener {

	/**
	 * Set just before deviceController.save() and read by onDevicesSaved once the save completes.
	 * None means stay on screen; it is reset after GotoScaleConfig and after any exception, so a
	 * later save callback does not repeat the old action.
	 */
	private enum ActionAfterSave {None, Exit, GotoScaleConfig}

	/**
	 * Request codes for keyboardInputActivity, sent to startActivityForResult and matched again in
	 * onActivityResult. They must stay distinct from one another and from 412, which
	 * showScaleConfigActivity uses.
	 */
	public static final int KEYBOARD_IP_PRINTER = 100;
	public static final int KEYBOARD_PORT_PRINTER = 101;
	public static final int KEYBOARD_COLUMNS_PRINTER = 103;
	public static final int KEYBOARD_DOTS_PRINTER = 104;
	public static final int KEYBOARD_IP_LABELS_PRINTER = 105;
	public static final int KEYBOARD_PORT_LABELS_PRINTER = 106;
	public static final int KEYBOARD_PLAY_SOUND_PRINTER = 107;
	public static final int KEYBOARD_SCALE_MAX = 108;
	public static final int KEYBOARD_SCALE_MIN = 109;
	public static final int KEYBOARD_SCALE_INTERVAL = 110;
	public static final int KEYBOARD_DRAWER_SEQUENCE = 102;
	public static final int KEYBOARD_IP_INVOICE_PRINTER = 111;
	public static final int KEYBOARD_PORT_INVOICE_PRINTER = 112;
	public static final int KEYBOARD_RFID_READ_POWER = 115;
	public static final int KEYBOARD_RFID_WRITE_POWER = 116;
	public static final int KEYBOARD_COLUMNS_LABELS_PRINTER = 117;
	public static final int KEYBOARD_DOTS_LABELS_PRINTER = 118;

	/**
	 * Message box ids, not request codes: onMessageBoxResult dispatches on the id given to
	 * showQuery. RETRY and CANCEL belong to the save-failure query, the other two to the delete
	 * confirmation.
	 */
	private final int RETRY = 1;
	private final int CANCEL = 2;
	private final int MSGBOX_CONFIRM_ONDELETE = 113;
	private final int MSGBOX_CANCEL_ONDELETE = 114;

	private ActionAfterSave actionAfterSave = ActionAfterSave.None;
	private FrameTabletDevices tabletDevicesFrame;
	private MainMenuHardwareConfig mainMenu;
	private HardwareConfigToolbar menuVertical;
	private MessageBox messageBox;
	private InfoPopup infoPopup;
	private ScannerPopup scannerPopup;
	private CardReaderPopup cardReaderPopup;
	private ScaleModuleInstaller scaleModuleInstaller;
	/**
	 * Device type chosen in showDeleteDeviceConfirmation, kept until the user answers the query,
	 * then switched on in onMessageBoxResult.
	 */
	private int deviceToDelete;

	@Inject
	public PaymentGatewayUtils paymentGatewayUtils;

	@Inject
	DeviceController deviceController;

	@Inject
	CashCountBuilder cashCountBuilder;

	@Inject
	DaoCashType daoCashType;

	@Inject
	DaoCashdrawerControl daoCashdrawerControl;

	private LayoutHelperHardwareConfig layoutHelper;

	private IBarCodeScanner scanner;
	private ICardReader cardReader;
	private IDisplay display;

	/**
	 * The two active flags are set in opposite ways by the scanner and card reader tests so
	 * dispatchKeyEvent knows where to send keystrokes. The scale flags are returned to the caller
	 * by close().
	 */
	private boolean isScannerActive = false;
	private boolean isCardReaderActive = false;
	private boolean isSetupActivity = false;
	private boolean isCertifiedScaleSelected = false;
	private boolean isScaleModified = false;

	@Override
	public boolean expectsParseCreditCardData() {
		return false;
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Toolbar commands go through the same handler as the main menu, with a null sender, so both
	 * menus share one set of options.
	 */
	@Override
	public void onCommand(int commandId, Object param) {
		onMenuSelected(null, commandId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hardware_config);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);

		// The main menu is declared in the layout; the vertical toolbar below is built in code,
		// and configureLayout later decides which of the two is visible.
		mainMenu = (MainMenuHardwareConfig) findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);

		menuVertical = new HardwareConfigToolbar(getContext(), null);
		layout.addView(menuVertical);

		menuVertical.setCommandListener(this);
		menuVertical.setConfigurationAndUser(configuration, user);
		menuVertical.setVisible(false);

		messageBox = (MessageBox) findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);
		liteMessageBox = (LiteMessageBox) findViewById(R.id.liteMessageBox);
		liteMessageBox.setOnMessageBoxEventListener(this);

		infoPopup = (InfoPopup) findViewById(R.id.infoPopup);

		// Added at child index 0 so it is drawn beneath every view added or declared after it,
		// which keeps the popups and message boxes on top of the device frame.
		tabletDevicesFrame = new FrameTabletDevices(this, null);
		// Views created in code have no id, so one is generated for each of them.
		tabletDevicesFrame.setId(Utils.generateViewId());
		layout.addView(tabletDevicesFrame, 0);

		tabletDevicesFrame.setActivity(this);
		tabletDevicesFrame.setConfiguration(this.paymentGatewayUtils, configuration);

		scannerPopup = new ScannerPopup(this, null);
		scannerPopup.setId(Utils.generateViewId());
		layout.addView(scannerPopup);
		// The test popups stay hidden until executeScannerTest or executeCardReaderTest shows
		// them.
		scannerPopup.hide();

		cardReaderPopup = new CardReaderPopup(this, null);
		cardReaderPopup.setId(Utils.generateViewId());
		layout.addView(cardReaderPopup);
		cardReaderPopup.hide();

		// The layout helper has to exist before configureLayout, which hands it every view to
		// place.
		layoutHelper = new LayoutHelperHardwareConfig(this);

		configureLayout();

		// Registered before loadDevices at the end of onCreate, so the controller already has a
		// listener when it reports the loaded devices.
		deviceController.setOnDeviceControllerListener(this);

		this.scaleModuleInstaller = new ScaleModuleInstaller();
		this.scaleModuleInstaller.setListener(this);

		// The extra is optional; without it isSetupActivity stays false. The value goes to the
		// controller here and to the main menu in showTabletDevicesFrame.
		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.containsKey("isSetupActivity")) {
			isSetupActivity = extras.getBoolean("isSetupActivity");
		}

		deviceController.setSetupActivity(isSetupActivity);

		loadDevices();
	}

	@Override
	public void onResume() {
		// Only in portrait, because configureLayout shows the vertical toolbar only when the
		// screen is not horizontal.
		super.onResume();

		//update vertical menu devices status if visible
		if (!ScreenHelper.isHorizontal && menuVertical != null)
			menuVertical.updateConnectionStatus();
	}

	private void loadDevices() {
		deviceController.loadDevices();
	}

	/**
	 * Called by DeviceController when loading ends. The devices are passed to the frame's viewer,
	 * and showTabletDevicesFrame then shows the frame and builds runtime instances for any device
	 * flagged as modified.
	 */
	@Override
	public void onDevicesLoaded(PosDevice posDevice, PrinterDevice printerDevice, CashDrawerDevice cashDrawerDevice, DisplayDevice displayDevice,
			ScannerDevice scannerDevice, CardReaderDevice cardReaderDevice, LabelsPrinterDevice labelsPrinterDevice, ScaleDevice scaleDevice,
			InvoicePrinterDevice invoicePrinterDevice, LedDisplayDevice ledDisplayDevice, RFIDDevice rfidDevice, RFIDCardReaderDevice rfidCardReaderDevice , PrinterDevice orderTicketsPrinterDevice) {

		tabletDevicesFrame.setDevicesToViewer(configuration, printerDevice, cashDrawerDevice, displayDevice, scannerDevice, cardReaderDevice,
				labelsPrinterDevice, scaleDevice, invoicePrinterDevice, ledDisplayDevice, rfidDevice, rfidCardReaderDevice, orderTicketsPrinterDevice);

		showTabletDevicesFrame();
	}

	/**
	 * In landscape the helper places the main menu and the toolbar stays hidden. In portrait the
	 * toolbar is shown and the main menu is made INVISIBLE, so it keeps its space but cannot be
	 * seen. The remaining views are handed to the helper in both cases.
	 */
	private void configureLayout() {
		if (ScreenHelper.isHorizontal) {
			layoutHelper.setMainMenu(mainMenu);
			menuVertical.setVisible(false);
		}
		else {
			menuVertical.setVisible(true);
			mainMenu.setVisibility(View.INVISIBLE);
		}

		layoutHelper.setTabletFrame(tabletDevicesFrame);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setInfoPopup(infoPopup);
		layoutHelper.setScannerPopup(scannerPopup);
		layoutHelper.setCardReaderPopup(cardReaderPopup);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Only option 2 (save and exit) is handled; any other option, from either menu, is
		// ignored.
		switch (option) {
		case 2:
			saveAndExit();
			break;
		}
	}

	public DeviceController getDeviceController() {
		return deviceController;
	}

	/**
	 * The frame owns one OptionsPopup that every list reuses, so each show* method first records
	 * the popup type on the frame, then clears the old options and refills the popup. Here ids 1
	 * to 4 are kg, gr, lb and oz.
	 */
	public void showScaleMeasures() {
		tabletDevicesFrame.setCurrentPopupType(FrameTabletDevices.PopupType.scaleMeasures);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

		optionsPopup.setTitle(MsgCloud.getMessage("MeasuringUnit").toUpperCase());
		optionsPopup.clearOptions();
		optionsPopup.addOption(1, "kg", "kg");
		optionsPopup.addOption(2, "gr", "gr");
		optionsPopup.addOption(3, "lb", "lb");
		optionsPopup.addOption(4, "oz", "oz");
		optionsPopup.show();
	}

	public void showSerialPortDevices(FrameTabletDevices.PopupType currentPopupType) {

		tabletDevicesFrame.setCurrentPopupType(currentPopupType);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

		optionsPopup.setTitle(MsgCloud.getMessage("SerialPortDevices").toUpperCase());
		optionsPopup.clearOptions();

		// On HIOPOS_14 hardware four fixed COM entries with ids 1 to 4 and null data are offered.
		// On other hardware each detected serial port is listed, every one with the
		// printerUsbDevices ordinal as its id and its SerialPortEnvelope as data.
		if(HWDetector.getKindOfHardware() != HWDetector.POSHardware.HIOPOS_14) {
			List<SerialPortEnvelope> serialPortList = SerialPortDeviceFilter.getSerialPorts();
			for (SerialPortEnvelope serialPortEnvelope : serialPortList) {
				optionsPopup.addOption(FrameTabletDevices.PopupType.printerUsbDevices.ordinal(), serialPortEnvelope.getSerialPort().getName(), serialPortEnvelope);
			}
		}
		else {
			optionsPopup.addOption(1, "COM 1", null);
			optionsPopup.addOption(2, "COM 2", null);
			optionsPopup.addOption(3, "COM 3", null);
			optionsPopup.addOption(4, "COM 4", null);
		}

		optionsPopup.show();
	}

	public void showUSBPrinters(FrameTabletDevices.PopupType currentPopupType) {
		// Acts only for the two USB printer popup types; for any other type nothing is shown. Both
		// the receipt and the labels lists give every entry the printerUsbDevices ordinal as id,
		// so the envelope in the data tells the entries apart.
		if (currentPopupType == FrameTabletDevices.PopupType.printerUsbDevices ||
				currentPopupType == FrameTabletDevices.PopupType.labelsPrinterUsbDevices) {
			// Get list of PRINTERS ONLY SPECIFYING THE PRINTER CLASS INTERFACE (7)
			tabletDevicesFrame.setCurrentPopupType(currentPopupType);
			OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

			optionsPopup.setTitle(MsgCloud.getMessage("USBDevices").toUpperCase());
			optionsPopup.clearOptions();

			int deviceClassesInCharge = 7;
			List<USBDeviceEnvelope> usbPrinterList = USBDeviceFilter.getDevicesNamesList(this, deviceClassesInCharge);

			for (USBDeviceEnvelope usbDeviceEnvelope : usbPrinterList) {
				optionsPopup.addOption(FrameTabletDevices.PopupType.printerUsbDevices.ordinal(), usbDeviceEnvelope.name, usbDeviceEnvelope);
			}

			optionsPopup.show();
		}
	}

	/**
	 * Example: when no device of class 255 is attached, the list is asked again for class 239. If
	 * both lists are empty, the popup is still shown, with no options.
	 */
	public void showUSBScales() {
		tabletDevicesFrame.setCurrentPopupType(FrameTabletDevices.PopupType.scaleUsbDevices);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

		optionsPopup.setTitle(MsgCloud.getMessage("USBDevices").toUpperCase());
		optionsPopup.clearOptions();

		// Vendor specific device class (255)
		int deviceClassesInCharge = 255;
		List<USBDeviceEnvelope> usbDevices = USBDeviceFilter.getDevicesNamesList(this, deviceClassesInCharge);

		// None found: fall back to device class 239
		if (usbDevices.isEmpty()) {
			deviceClassesInCharge = 239;
			usbDevices = USBDeviceFilter.getDevicesNamesList(this, deviceClassesInCharge);
		}

		for (USBDeviceEnvelope usbDeviceEnvelope : usbDevices) {
			optionsPopup.addOption(FrameTabletDevices.PopupType.scaleUsbDevices.ordinal(), usbDeviceEnvelope.name, usbDeviceEnvelope);
		}

		optionsPopup.show();
	}

	/**
	 * Lists USB devices of class 3 for the card reader, again with the printerUsbDevices ordinal
	 * as each id and the envelope as data.
	 */
	public void showCardReaderDevices() {
		tabletDevicesFrame.setCurrentPopupType(FrameTabletDevices.PopupType.cardReaderDevices);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

		optionsPopup.setTitle(MsgCloud.getMessage("USBDevices").toUpperCase());
		optionsPopup.clearOptions();

		int deviceClassesInCharge = 3;
		List<USBDeviceEnvelope> usbCardReaderList = USBDeviceFilter.getDevicesNamesList(this, deviceClassesInCharge);

		for (USBDeviceEnvelope usbDeviceEnvelope : usbCardReaderList) {
			optionsPopup.addOption(FrameTabletDevices.PopupType.printerUsbDevices.ordinal(), usbDeviceEnvelope.name, usbDeviceEnvelope);
		}

		optionsPopup.show();
	}

	/**
	 * Bluetooth entries carry the device's MAC address string as data, not the envelope. Popup
	 * types other than the two Bluetooth printer types do nothing.
	 */
	public void showBluetoothPrinters(FrameTabletDevices.PopupType currentPopupType) {
		if (currentPopupType == FrameTabletDevices.PopupType.printerBlueToothDevices ||
				currentPopupType == FrameTabletDevices.PopupType.labelsPrinterBluetoothDevices) {
			tabletDevicesFrame.setCurrentPopupType(currentPopupType);
			OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

			optionsPopup.setTitle(MsgCloud.getMessage("BlueToothDevices").toUpperCase());
			optionsPopup.clearOptions();

			List<BluetoothDeviceEnvelope> bluetoothDeviceList = BluetoothDeviceFilter.getDevicesNamesList();
			for (BluetoothDeviceEnvelope bluetoothDeviceEnvelope : bluetoothDeviceList) {
				optionsPopup.addOption(FrameTabletDevices.PopupType.printerBlueToothDevices.ordinal(), bluetoothDeviceEnvelope.name, bluetoothDeviceEnvelope.macAddress);
			}

			optionsPopup.show();
		}
	}

	/**
	 * Same Bluetooth list as for printers, but recorded under the scanner popup type. The title is
	 * used as MsgCloud returns it, without upper-casing.
	 */
	public void showBluetoothScanners() {
		tabletDevicesFrame.setCurrentPopupType(FrameTabletDevices.PopupType.scannerBlueToothDevices);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

		optionsPopup.setTitle(MsgCloud.getMessage("BlueToothDevices"));
		optionsPopup.clearOptions();

		List<BluetoothDeviceEnvelope> bluetoothDeviceList = BluetoothDeviceFilter.getDevicesNamesList();
		for (BluetoothDeviceEnvelope bluetoothDeviceEnvelope : bluetoothDeviceList) {
			optionsPopup.addOption(FrameTabletDevices.PopupType.printerBlueToothDevices.ordinal(), bluetoothDeviceEnvelope.name, bluetoothDeviceEnvelope.macAddress);
		}

		optionsPopup.show();
	}

	public void showDisplayModels() {
		tabletDevicesFrame.setCurrentPopupType(FrameTabletDevices.PopupType.displayModel);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

		optionsPopup.setTitle(MsgCloud.getMessage("DisplayModel").toUpperCase());
		optionsPopup.clearOptions();

		DisplayDevice display = deviceController.getDisplayEditor().getCurrentDisplay();

		// A display whose connection is 7 or 5 is offered the POS display list; any other
		// connection gets the non-POS list. Ids run 0, 1, 2, ... in list order, and each
		// ResourceGetter.Display is the option's data.
		if (display.connection == 7 || display.connection == 5) {
			int optionIndex = 0;
			for (ResourceGetter.Display value : ResourceGetter.getPosDisplays()) {
				optionsPopup.addOption(optionIndex++, value.getName(), value);
			}
		}
		else {
			int optionIndex = 0;
			for (ResourceGetter.Display value : ResourceGetter.getNonPOSDisplays()) {
				optionsPopup.addOption(optionIndex++, value.getName(), value);
			}
		}

		optionsPopup.show();
	}

	public void showCardReaderModels() {
		tabletDevicesFrame.setCurrentPopupType(FrameTabletDevices.PopupType.cardReaderModel);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

		optionsPopup.setTitle(MsgCloud.getMessage("CardReaderModel").toUpperCase());
		optionsPopup.clearOptions();

		// Options carry null data, so a selection is known only by its sequential id (from 0) and
		// its name.
		String[] cardReaderList = ResourceGetter.getAvailableCardReader();
		int optionIndex = 0;
		for (String cardReader : cardReaderList) {
			optionsPopup.addOption(optionIndex++, cardReader, null);
		}

		optionsPopup.show();
	}

	public void showLabelsPrinterModels() {
		tabletDevicesFrame.setCurrentPopupType(FrameTabletDevices.PopupType.labelPrinterModels);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();
		optionsPopup.clearOptions();

		optionsPopup.setTitle(MsgCloud.getMessage("LabelsPrinterModel").toUpperCase());

		String[] labelPrinterModels = ResourceGetter.getAvailableLabelsPrinters();
		int optionIndex = 0;
		for (String value : labelPrinterModels) {
			optionsPopup.addOption(optionIndex++, value, null);
		}

		optionsPopup.show();
	}

	public void showScaleModels() {
		tabletDevicesFrame.setCurrentPopupType(FrameTabletDevices.PopupType.scaleModels);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

		optionsPopup.clearOptions();
		optionsPopup.setTitle(MsgCloud.getMessage("ScaleModel").toUpperCase());

		// Here the id is the enum ordinal and the data is the ResourceGetter.Scale constant
		// itself, not a running index.
		for (ResourceGetter.Scale value : ResourceGetter.getAvailableScales()) {
			optionsPopup.addOption(value.ordinal(), value.getName(), value);
		}

		optionsPopup.show();
	}

	public void showRFIDCardReaderModels() {
		tabletDevicesFrame.setCurrentPopupType(FrameTabletDevices.PopupType.rfidCardReaderModels);
		OptionsPopup optionsPopup = tabletDevicesFrame.getOptionsPopup();

		optionsPopup.clearOptions();
		optionsPopup.setTitle(MsgCloud.getMessage("CardReaderModel").toUpperCase());

		// Only one model is offered, with id 1 and no data.
		optionsPopup.addOption(1, "SUN", null);

		optionsPopup.show();
	}

	/**
	 * Order matters. The progress dialog is shown, modified devices are rebuilt, the
	 * scale-modified flag is captured for close(), and the Exit action is set before save() is
	 * called. onDevicesSaved reads actionAfterSave, so it must already hold Exit when the save
	 * reports back.
	 */
	public void saveAndExit() {
		showProgressDialog(MsgCloud.getMessage("Saving"));
		initializeModifiedDevices();
		isScaleModified = deviceController.isScaleModified();
		actionAfterSave = ActionAfterSave.Exit;
		deviceController.save();
	}

	/**
	 * Same steps as saveAndExit, but after saving onDevicesSaved opens the scale configuration
	 * activity instead of closing.
	 */
	public void saveAndGotoScaleConfiguration() {
		showProgressDialog(MsgCloud.getMessage("Saving"));
		initializeModifiedDevices();
		actionAfterSave = ActionAfterSave.GotoScaleConfig;
		isScaleModified = deviceController.isScaleModified();
		deviceController.save();
	}

	@Override
	public void onDevicesSaved() {

		// The callback is first moved to the UI thread, then delayed 500 ms before the dialog is
		// hidden and the configuration reloads its POS devices. The default label shares the Exit
		// branch, so any action not listed closes the activity. GotoScaleConfig goes back to None
		// so a later save does not open scale configuration again.
		runOnUiThread(() -> {
			new Handler().postDelayed(() -> {

				hideProgressDialog();

				configuration.loadPosDevices();
				switch (actionAfterSave) {
					case None:
						break;

					default:
					case Exit:
						close();
						break;

					case GotoScaleConfig:
						showScaleConfigActivity();
						actionAfterSave = ActionAfterSave.None;
						break;
				}

			}, 500);
		});
	}

	/**
	 * Each editor flagged as modified has its device rebuilt in DevicesProvider; editors without
	 * changes are left alone. The receipt and order-tickets printers and the display are built
	 * with the ISO code of the shop's country. Both printers also start the external printer
	 * service for their externalApkId. Called both when the frame is shown and before every save.
	 */
	public void initializeModifiedDevices() {
		if (deviceController.getPrinterEditor().isModified()) {
			DevicesProvider.instantiatePrinter(deviceController.getPrinterEditor().getCurrentPrinter(),
					Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
			ExternalPrinterServiceProcess.INSTANCE.initialize(this, deviceController.getPrinterEditor().getCurrentPrinter().externalApkId);
		}
		if (deviceController.getOrderTicketsPrinterEditor().isModified()) {
			DevicesProvider.instantiatePrinter(deviceController.getOrderTicketsPrinterEditor().getCurrentPrinter(),
					Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
			ExternalPrinterServiceProcess.INSTANCE.initialize(this, deviceController.getOrderTicketsPrinterEditor().getCurrentPrinter().externalApkId);
		}

		if (deviceController.getLabelsPrinterEditor().isModified()) {
			DevicesProvider.instantiateLabelsPrinter(deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter());
		}

		if (deviceController.getCashDrawerEditor().isModified()) {
			DevicesProvider.instantiateCashdrawer(deviceController.getCashDrawerEditor().getCurrentCashDrawer());
		}

		if (deviceController.getCardReaderEditor().isModified()) {
			DevicesProvider.instantiateCardReader(deviceController.getCardReaderEditor().getCurrentCardReader());
		}

		if (deviceController.getDisplayEditor().isModified()) {
			DevicesProvider.instantiateDisplay(deviceController.getDisplayEditor().getCurrentDisplay(),
					Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
			configureDisplay();
		}

		if (deviceController.getScannerEditor().isModified()) {
			DevicesProvider.instantiateScanner(deviceController.getScannerEditor().getCurrentScanner());
		}

		if (deviceController.getInvoicePrinterEditor().isModified()) {
			DevicesProvider.instantiateInvoicePrinter(deviceController.getInvoicePrinterEditor().getCurrent());
		}

		if (deviceController.getLedDisplayEditor().isModified()) {
			DevicesProvider.instantiateLedDisplay(deviceController.getLedDisplayEditor().getCurrent());
		}
	}

	/**
	 * The main menu is set up for setup mode or normal mode first, then the frame is shown, then
	 * runtime devices are rebuilt from any edits made so far.
	 */
	public void showTabletDevicesFrame() {
		mainMenu.setTabletDevicesMenu(isSetupActivity);
		tabletDevicesFrame.show();
		initializeModifiedDevices();
	}

	/**
	 * Reads the current value from the matching editor and opens the keyboard prefilled with it.
	 * Whenever the frame's selected printer type is 29, the IP, port, sound, columns and dots
	 * cases read the order-tickets printer editor instead of the receipt printer editor. Most
	 * cases open the keyboard themselves and return. Only the two IP cases that break fall through
	 * to the shared IP-address keyboard at the end. Unknown codes return without opening anything.
	 */
	public void showKeyboard(int requestCode) {

		String defaultValue = null;

		switch (requestCode) {
		case KEYBOARD_IP_PRINTER:
			if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29){
				defaultValue = deviceController.getOrderTicketsPrinterEditor().getCurrentPrinter().getIpAddress();
			}
			else {
				defaultValue = deviceController.getPrinterEditor().getCurrentPrinter().getIpAddress();
			}
			break;

		case KEYBOARD_IP_LABELS_PRINTER:
			defaultValue = deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter().getIpAddress();
			if (defaultValue == null) {
				defaultValue = deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter().getIpAddress();
			}
			break;

		// The invoice printer IP opens its own keyboard and returns, so it skips the shared
		// labels-printer fallback at the end.
		case KEYBOARD_IP_INVOICE_PRINTER:
			defaultValue = deviceController.getInvoicePrinterEditor().getCurrent().getIp();
			showKeyboard(MsgCloud.getMessage("IPAddress"), defaultValue, requestCode, false);
			return;

		case KEYBOARD_PORT_PRINTER:
			if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29){
				defaultValue = String.valueOf(deviceController.getOrderTicketsPrinterEditor().getCurrentPrinter().ipPort);
			}
			else {
				defaultValue = String.valueOf(deviceController.getPrinterEditor().getCurrentPrinter().ipPort);
			}
			if (defaultValue == null) {
				defaultValue = String.valueOf(deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter().ipPort);
			}

			showKeyboard(MsgCloud.getMessage("Port"), defaultValue, requestCode, true);
			return;

		case KEYBOARD_PORT_INVOICE_PRINTER:
			defaultValue = Integer.toString(deviceController.getInvoicePrinterEditor().getCurrent().getPort());
			showKeyboard(MsgCloud.getMessage("Port"), defaultValue, requestCode, true);
			return;

		// Scale limits and interval use plain captions, not MsgCloud messages, and a non-numeric
		// keyboard.
		case KEYBOARD_SCALE_MAX:
			showKeyboard("Max", String.valueOf(deviceController.getScaleEditor().getCurrentScale().max), requestCode, false);
			return;

		case KEYBOARD_SCALE_MIN:
			showKeyboard("Min", String.valueOf(deviceController.getScaleEditor().getCurrentScale().min), requestCode, false);
			return;

		case KEYBOARD_SCALE_INTERVAL:
			showKeyboard("Interval", String.valueOf(deviceController.getScaleEditor().getCurrentScale().interval), requestCode, false);
			return;

		case KEYBOARD_PORT_LABELS_PRINTER:
			defaultValue = String.valueOf(deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter().ipPort);
			if (defaultValue == null) {
				defaultValue = String.valueOf(deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter().ipPort);
			}

			showKeyboard(MsgCloud.getMessage("Port"), defaultValue, requestCode, true);
			return;

		case KEYBOARD_PLAY_SOUND_PRINTER:
			if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29){
				defaultValue = String.valueOf(deviceController.getOrderTicketsPrinterEditor().getCurrentPrinter().playSoundIndex);
			}
			else {
				defaultValue = String.valueOf(deviceController.getPrinterEditor().getCurrentPrinter().playSoundIndex);
			}

			showKeyboard(MsgCloud.getMessage("InsertSoundNumber"), defaultValue, requestCode, true);
			return;

		case KEYBOARD_DRAWER_SEQUENCE:
			defaultValue = String.valueOf(deviceController.getCashDrawerEditor().getCurrentCashDrawer().getOpenSequence());
			showKeyboard(MsgCloud.getMessage("OpenSequence"), defaultValue, requestCode, false);
			return;
		// Starts from the receipt printer value and replaces it with the order-tickets printer
		// value when type 29 is selected.
		case KEYBOARD_COLUMNS_PRINTER:
			defaultValue = String.valueOf(deviceController.getPrinterEditor().getCurrentPrinter().numCols);
			if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29){
				defaultValue = String.valueOf(deviceController.getOrderTicketsPrinterEditor().getCurrentPrinter().numCols);
			}
			showKeyboard(MsgCloud.getMessage("NumberColumns"), defaultValue, requestCode, true);
			return;
		case KEYBOARD_COLUMNS_LABELS_PRINTER:
			defaultValue = String.valueOf(deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter().numCols);
			showKeyboard(MsgCloud.getMessage("NumberColumns"), defaultValue, requestCode, true);
			return;
		case KEYBOARD_DOTS_PRINTER:
			defaultValue = String.valueOf(deviceController.getPrinterEditor().getCurrentPrinter().horizontalDots);
			if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29){
				defaultValue = String.valueOf(deviceController.getOrderTicketsPrinterEditor().getCurrentPrinter().horizontalDots);
			}
			showKeyboard(MsgCloud.getMessage("WidthPaperDots"), defaultValue, requestCode, true);
			return;
		case KEYBOARD_DOTS_LABELS_PRINTER:
			defaultValue = String.valueOf(deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter().horizontalDots);
			showKeyboard(MsgCloud.getMessage("WidthPaperDots"), defaultValue, requestCode, true);
			return;
		case KEYBOARD_RFID_READ_POWER:
			defaultValue = Integer.toString(deviceController.getRFIDEditor().getCurrentRfidDevice().readPower);
			showKeyboard(MsgCloud.getMessage("ReadPower"), defaultValue, requestCode, true);
			return;
		case KEYBOARD_RFID_WRITE_POWER:
			defaultValue = Integer.toString(deviceController.getRFIDEditor().getCurrentRfidDevice().writePower);
			showKeyboard(MsgCloud.getMessage("WritePower"), defaultValue, requestCode, true);
			return;
		default:
			return;
		}

		// Reached only from KEYBOARD_IP_PRINTER and KEYBOARD_IP_LABELS_PRINTER. A null address is
		// replaced by the labels printer's address, and a non-numeric keyboard is opened.
		if (defaultValue == null) {
			defaultValue = deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter().getIpAddress();
		}

		showKeyboard(MsgCloud.getMessage("IPAddress"), defaultValue, requestCode, false);
	}

	/**
	 * The defaultValue extra is added only when it is non-null, and isNumeric only when true, so
	 * the keyboard activity sees absent extras rather than nulls or false. The request code comes
	 * back with the result in onActivityResult.
	 */
	private void showKeyboard(String caption, String defaultValue, int requestCode, boolean isNumeric) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);

		if (defaultValue != null)
			intent.putExtra("defaultValue", defaultValue);

		if (isNumeric)
			intent.putExtra("isNumeric", true);

		startActivityForResult(intent, requestCode);
	}

	/**
	 * Nothing is applied when the keyboard returns no Intent. Most cases write the "value" extra
	 * only when resultCode is RESULT_OK. The invoice printer, scale and RFID cases write whatever
	 * comes back. Request code 412 from scale configuration matches no case and is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			String value = data.getStringExtra("value");

			switch (requestCode) {

			case KEYBOARD_IP_PRINTER:
				if (resultCode == RESULT_OK) {
					if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29){
						deviceController.getOrderTicketsPrinterEditor().setIpAddress(value);
					}
					else{
						deviceController.getPrinterEditor().setIpAddress(value);
					}
				}

				break;

			case KEYBOARD_IP_LABELS_PRINTER:
				if (resultCode == RESULT_OK) {
					deviceController.getLabelsPrinterEditor().setIpAddress(value);
				}
				break;

			case KEYBOARD_IP_INVOICE_PRINTER:

				// Written without checking resultCode, so a non-OK result that still carries data
				// also updates the IP, possibly to null.
				deviceController.getInvoicePrinterEditor().setIp(value);
				break;

			case KEYBOARD_PORT_PRINTER:
				// Example: "9100" gives 9100. A null or unparsable value such as "abc" leaves 0,
				// because the exception is swallowed and the assignment never runs.
				int ipPort = 0;

				try {
					if (value != null)
						ipPort = Integer.parseInt(value);
				}
				catch (Exception ex) {
				}

				if (resultCode == RESULT_OK) {
					if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29)
						deviceController.getOrderTicketsPrinterEditor().setIpPort(ipPort);
					else
						deviceController.getPrinterEditor().setIpPort(ipPort);
				}
				break;
			case KEYBOARD_PORT_INVOICE_PRINTER:

				// Example: null gives 0 through the ternary. "abc" keeps the 9100 starting value,
				// since parseInt throws before the assignment. "9101" gives 9101.
				int port = 9100;
				try {
					port = value != null ? Integer.parseInt(value) : 0;
				}
				catch (Exception ex) {
				}

				deviceController.getInvoicePrinterEditor().setPort(port);
				break;

			case KEYBOARD_PORT_LABELS_PRINTER:
				// ipPort was declared in the KEYBOARD_PORT_PRINTER case. All switch cases share
				// one scope, so it is reset here instead of declared again; cols and dots below
				// follow the same pattern.
				ipPort = 0;
				try {
					if (value != null)
						ipPort = Integer.parseInt(value);
				}
				catch (Exception ex) {
				}

				if (resultCode == RESULT_OK) {
					deviceController.getLabelsPrinterEditor().setIpPort(ipPort);
				}
				break;

			case KEYBOARD_PLAY_SOUND_PRINTER:
				int sound = 0;
				try {
					if (value != null)
						sound = Integer.parseInt(value);
				}
				catch (Exception ex) {
				}

				if (resultCode == RESULT_OK) {
					if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29)
						deviceController.getOrderTicketsPrinterEditor().setPlaySoundIndex(sound);
					else
						deviceController.getPrinterEditor().setPlaySoundIndex(sound);
				}
				break;

			// The scale values are passed on as the raw keyboard strings; ScaleEditor does any
			// conversion.
			case KEYBOARD_SCALE_MAX:
				deviceController.getScaleEditor().setMax(value);
				break;

			case KEYBOARD_SCALE_MIN:
				deviceController.getScaleEditor().setMin(value);
				break;

			case KEYBOARD_SCALE_INTERVAL:
				deviceController.getScaleEditor().setInterval(value);
				break;

			case KEYBOARD_DRAWER_SEQUENCE:
				if (resultCode == RESULT_OK) {
					deviceController.getCashDrawerEditor().setOpenSequence(value);
				}
				break;

			case KEYBOARD_COLUMNS_PRINTER:
				int cols = 0;

				try {
					if (value != null)
						cols = Integer.parseInt(value);
				}
				catch (Exception ex) {
				}

				if (resultCode == RESULT_OK) {
					if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29) {
						deviceController.getOrderTicketsPrinterEditor().setColumnNumber(cols);
					}
					else{
						deviceController.getPrinterEditor().setColumnNumber(cols);
					}
				}

				break;
			case KEYBOARD_COLUMNS_LABELS_PRINTER:
				cols = 0;

				try {
					if (value != null)
						cols = Integer.parseInt(value);
				}
				catch (Exception ex) {
				}

				if (resultCode == RESULT_OK) {
					deviceController.getLabelsPrinterEditor().setColumnNumber(cols);
				}

				break;
			case KEYBOARD_DOTS_PRINTER:
				int dots = 0;

				try {
					if (value != null)
						dots = Integer.parseInt(value);
				}
				catch (Exception ex) {
				}

				if (resultCode == RESULT_OK) {
					if( tabletDevicesFrame.currentSelectedPrinterDeviceType == 29){
						deviceController.getOrderTicketsPrinterEditor().setHorizontalDots(dots);
					}
					else{
						deviceController.getPrinterEditor().setHorizontalDots(dots);
					}

				}
				break;
			case KEYBOARD_DOTS_LABELS_PRINTER:
				dots = 0;

				try {
					if (value != null)
						dots = Integer.parseInt(value);
				}
				catch (Exception ex) {
				}

				if (resultCode == RESULT_OK) {
					deviceController.getLabelsPrinterEditor().setHorizontalDots(dots);
				}

				break;
			case KEYBOARD_RFID_READ_POWER:
				// A null value gives power 0. Unlike the cases above, the parse is not wrapped in
				// a try block.
				int rfidReadPower;
				if (value != null)
					rfidReadPower = Integer.parseInt(value);
				else
					rfidReadPower = 0;
				deviceController.getRFIDEditor().setReadPower(rfidReadPower);
				break;
			case KEYBOARD_RFID_WRITE_POWER:
				int rfidWritePower;
				if (value != null)
					rfidWritePower = Integer.parseInt(value);
				else
					rfidWritePower = 0;
				deviceController.getRFIDEditor().setWritePower(rfidWritePower);
				break;
			}
		}
	}

	/**
	 * Type 29 edits the order-tickets printer; any other type edits the receipt printer.
	 */
	public void setPrintInGraphicMode(boolean active, int currentDeviceType) {
		if( currentDeviceType == 29 )
			deviceController.getOrderTicketsPrinterEditor().setGraphicMode(active);
		else
			deviceController.getPrinterEditor().setGraphicMode(active);
	}

	public void setPrintLabelOnTotal(boolean active) {
		deviceController.getLabelsPrinterEditor().setPrintOnTotalize(active);
	}

	public void setPrintLabelInGraphicMode(boolean active) {
		deviceController.getLabelsPrinterEditor().setPrintLabelInGraphicMode(active);
	}

	public void setModel(boolean active) {
		deviceController.getLabelsPrinterEditor().setPrintLabelInGraphicMode(active);
	}

	public void setPrintLabelIsReceiptPrinter(boolean isReceiptPrinter) {
		deviceController.getLabelsPrinterEditor().setPrintLabelIsReceiptPrinter(isReceiptPrinter);
	}

	/**
	 * DeviceController calls this after an editor changes, so the viewer shows the new values.
	 */
	@Override
	public void onDevicesModified() {
		tabletDevicesFrame.refreshViewer();
	}

	/**
	 * Launched with request code 412, which onActivityResult does not handle, so the result is not
	 * read.
	 */
	public void showScaleConfigActivity() {
		Intent intent = new Intent(this, ScaleConfigurationActivity.class);
		startActivityForResult(intent, 412);
	}

	/**
	 * The button is disabled at once, and printing runs on a new thread to keep it off the UI
	 * thread. Type 1 tests the receipt printer and any other type the order-tickets printer. A
	 * non-zero externalApkId sends the test through the external printer service; otherwise
	 * printerTestTiquet prints it and turns the button back on from the UI thread.
	 */
	public void executePrinterTest(final int currentDeviceType) {
		tabletDevicesFrame.disablePrinterTestButton();

		new Thread(() -> {

			PrinterDevice printerDeviceToTest;

			if(currentDeviceType == 1) {
				printerDeviceToTest = deviceController.getPrinterEditor().getCurrentPrinter();
			}
			else {
				printerDeviceToTest = deviceController.getOrderTicketsPrinterEditor().getCurrentPrinter();
			}

			if (printerDeviceToTest.externalApkId != 0) {
				ExternalPrinterServiceProcess.INSTANCE.initializeAndPrintTest(this, printerDeviceToTest.externalApkId);
			} else {
				printerTestTiquet(currentDeviceType);
			}
		}).start();
	}

	public void executeLabelPrinterTest() {
		tabletDevicesFrame.disablePrinterTestButton();

		new Thread(this::labelPrinterTestTiquet).start();
	}

	/**
	 * Copies the labels printer's identity, layout and connection fields (IP, Bluetooth, USB and
	 * serial settings) into a PrinterDevice, so the receipt printer test in PrintManagement can
	 * drive the labels printer. The copy is marked modified.
	 */
	private PrinterDevice convertToPrinterDevice(LabelsPrinterDevice labelsPrinterDevice) {
		PrinterDevice printerDevice = new PrinterDevice();

		printerDevice.deviceId = labelsPrinterDevice.deviceId;
		printerDevice.posId = labelsPrinterDevice.posId;
		printerDevice.horizontalDots = labelsPrinterDevice.horizontalDots;
		printerDevice.numCols = labelsPrinterDevice.numCols;
		printerDevice.graphicMode = labelsPrinterDevice.graphicMode;
		printerDevice.setExtraSpaceAdded(labelsPrinterDevice.isExtraSpaceAdded());
		printerDevice.setDeviceName(labelsPrinterDevice.getDeviceName());
		printerDevice.setModel(labelsPrinterDevice.getModel());
		printerDevice.connection = labelsPrinterDevice.connection;
		printerDevice.setIpAddress(labelsPrinterDevice.getIpAddress());
		printerDevice.ipPort = labelsPrinterDevice.ipPort;
		printerDevice.setMacAddress(labelsPrinterDevice.getMacAddress());
		printerDevice.vendorId = labelsPrinterDevice.getVendorId();
		printerDevice.productId = labelsPrinterDevice.getProductId();
		printerDevice.comPort = labelsPrinterDevice.getComPort();
		printerDevice.comBauds = labelsPrinterDevice.comBauds;
		printerDevice.comParity = labelsPrinterDevice.comParity;
		printerDevice.useStopBit = labelsPrinterDevice.useStopBit;
		printerDevice.priority = labelsPrinterDevice.priority;

		printerDevice.setModified(true);

		return printerDevice;
	}

	/**
	 * Runs on the worker thread started by executeLabelPrinterTest. The warning and the button
	 * re-enable are posted to the UI thread because views can only be touched there.
	 */
	public void labelPrinterTestTiquet() {
		LabelsPrinterDevice labelsPrinterDevice = deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter();
		PrinterDevice printerDevice = convertToPrinterDevice(labelsPrinterDevice);

		final PrintResult printResult = PrintManagement.printerTestTiquet(this, configuration, printerDevice);

		runOnUiThread(() -> {
			if (!printResult.isPrintJobOK()) {
				messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
			}
			tabletDevicesFrame.enablePrinterTestButton();
		});
	}

	/**
	 * Uses the same type rule as executePrinterTest, 1 for the receipt printer and anything else
	 * for the order-tickets printer. It runs on the caller's thread and hands its UI work to
	 * runOnUiThread.
	 */
	public void printerTestTiquet(int currentDeviceType) {

		PrinterDevice printerDevice;

		if(currentDeviceType == 1) {
			printerDevice = deviceController.getPrinterEditor().getCurrentPrinter();
		} else {
			printerDevice = deviceController.getOrderTicketsPrinterEditor().getCurrentPrinter();
		}

		final PrintResult printResult = PrintManagement.printerTestTiquet(this, configuration, printerDevice);
		runOnUiThread(() -> {
			if (!printResult.isPrintJobOK()) {
				messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
			}
			tabletDevicesFrame.enablePrinterTestButton();
		});

	}

	/**
	 * The Handler is bound to the calling thread's looper, so the load runs on that thread after
	 * 100 ms, giving the progress dialog time to appear first. Sounds are always loaded into the
	 * receipt printer editor's device.
	 */
	public void loadPrinterSounds() {
		showProgressDialog(MsgCloud.getMessage("Loading") + "...");

		Handler h = new Handler();

		h.postDelayed(() -> {
			PrinterDevice printerDevice = deviceController.getPrinterEditor().getCurrentPrinter();
			PrintResult result = PrintManagement.loadPrinterSounds(this, configuration, printerDevice);
			hideProgressDialog();

			if (result.isPrintJobOK()) {
				messageBox.show("", MsgCloud.getMessage("LoadSuccessfully"));
			}
			else {
				messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
			}
		}, 100);
	}

	/**
	 * First tries to send a test PDF straight to the invoice printer and close it; any exception
	 * there is ignored, and a null printer skips this step. After 100 ms PrintManagement runs its
	 * own invoice printer test, and a warning appears only if that test fails.
	 */
	public void invoicePrinterTest() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");

		try {
			InvoicePrinter invoicePrinter = DevicesProvider.getInvoicePrinter(this);

			if (invoicePrinter != null) {
				invoicePrinter.setContext(getContext());
				PDFReportDocument reportDocument = PrintManagement.generateTestPDFReportDocument();
				invoicePrinter.sendRawSequence("Test", reportDocument.pageCount, reportDocument.data);
				invoicePrinter.close();
			}
		}
		catch (Exception ignored) {
		}

		Handler clearApp = new Handler();
		clearApp.postDelayed(() -> {
			PrintResult result = PrintManagement.invoicePrinterTest();
			hideProgressDialog();

			if (!result.isPrintJobOK()) {
				messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
			}
		}, 100);
	}

	public void setInvoicePrinterEnabled(boolean invoicePrinterEnabled) {
		deviceController.getInvoicePrinterEditor().setEnabled(invoicePrinterEnabled);
	}

	public void executeDisplayTest() {
		DisplayDevice displayDevice = deviceController.getDisplayEditor().getCurrentDisplay();

		// Closes the instance kept from an earlier test before building a new one, except for the
		// one display class the instanceof check leaves open.
		if (display != null && display.isInitialized() && !(display instanceof HioPosGODisplay))
			display.close();

		// A new display is built only when the settings changed or the provider has none;
		// otherwise the provider's existing display is reused.
		if (displayDevice.isModified() || DevicesProvider.getDisplay(this) == null) {
			DevicesProvider.instantiateDisplay(displayDevice, Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
			configureDisplay();
		}

		display = DevicesProvider.getDisplay(this);

		if (display != null && display.isInitialized()) {
			display.clearDisplay();

			// Fill the display width with the digits 0-9 repeated
			StringBuilder text = new StringBuilder();
			int n = 0;

			// The outer loop runs exactly once. The inner loop appends single digits 0 to 9 in
			// turn until the text fills the display. Example: 20 columns gives
			// "01234567890123456789", and 0 columns gives an empty text.
			while (true) {
				while (text.length() < display.getTotalColumns()) {
					text.append(n++);

					if (n == 10) {
						n = 0;
					}
				}

				display.setText(text.toString(), Alignment.LEFT);
				break;
			}
		}
		else {
			// With no display at all, the test ends silently and shows no warning.
			if (display != null) {
				messageBox.show(MsgCloud.getMessage("Warning"), display.getErrorMessage());
			}
		}
	}

	/**
	 * Setting isScannerActive makes dispatchKeyEvent feed keystrokes to the scanner while its
	 * popup is visible. The provider's scanner is reused unless the settings changed or there is
	 * none. If no scanner can be obtained, nothing is shown.
	 */
	public void executeScannerTest() {
		isCardReaderActive = false;
		isScannerActive = true;

		scannerPopup.setValue("");

		ScannerDevice currentScanner = deviceController.getScannerEditor().getCurrentScanner();
		scanner = DevicesProvider.getScanner();

		if (currentScanner.isModified() || scanner == null) {
			DevicesProvider.instantiateScanner(currentScanner);
			scanner = DevicesProvider.getScanner();
		}

		if (scanner != null) {
			if (scanner.isInitialized()) {
				scanner.setOnScannerListener(this);
				scanner.startScan();
				scannerPopup.show();
			}
			else {
				messageBox.show(MsgCloud.getMessage("Warning"), scanner != null ? scanner.getErrorMessage() : "");
			}
		}
	}

	@Override
	public void onScannerDataRead(String code) {

		// Posted with runOnUiThread, so the popup is updated on the UI thread whatever thread the
		// scanner reports from.
		runOnUiThread(() -> scannerPopup.setValue(code));
	}

	/**
	 * Unlike the scanner test, the card reader is always rebuilt from the current settings before
	 * reading starts. isCardReaderActive routes keystrokes to it in dispatchKeyEvent.
	 */
	public void executeCardReaderTest() {
		isCardReaderActive = true;
		isScannerActive = false;

		cardReaderPopup.setValue("");

		CardReaderDevice currentCardReader = deviceController.getCardReaderEditor().getCurrentCardReader();

		DevicesProvider.instantiateCardReader(currentCardReader);
		cardReader = DevicesProvider.getCardReader();

		if (cardReader != null && cardReader.isInitialized()) {
			cardReader.setOnCardReaderListener(this);
			cardReader.startRead();
			cardReaderPopup.show();
		}
		else {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CardReaderNotInitialized"));
		}
	}

	@Override
	public void onCreditCardInfo(CardInfo cardInfo) {
		runOnUiThread(() -> cardReaderPopup.setValue(cardInfo.cardNumber));
	}

	@Override
	public void onRawCardData(byte[] data) {
		// Raw bytes become text in the platform's default charset.
		runOnUiThread(() -> cardReaderPopup.setValue(new String(data)));
	}

	/**
	 * A reader error closes the card reader popup, which also stops dispatchKeyEvent sending keys
	 * to the reader, and shows the error.
	 */
	@Override
	public void onCardReaderException(String exceptionTitle, String exceptionMessage) {

		runOnUiThread(() -> {
			cardReaderPopup.hide();
			messageBox.show(exceptionTitle, exceptionMessage);
		});
	}

	/**
	 * Returns at once when there is no drawer or its connection is 0. The drawer is rebuilt when
	 * it was edited or the provider's drawer is not initialized. Connection 7 opens the drawer
	 * directly, connection 6 opens it through the printer, and any other connection shows a
	 * warning with no text.
	 */
	public void executeCashDrawerTest() {

		CashDrawerDevice currentCashDrawer = deviceController.getCashDrawerEditor().getCurrentCashDrawer();
		if (currentCashDrawer == null || currentCashDrawer.connection == 0)
			return;

		if (currentCashDrawer.isModified() || !DevicesProvider.getCashDrawer(this).isInitialized()) {
			DevicesProvider.instantiateCashdrawer(currentCashDrawer);
		}

		if (currentCashDrawer.connection == 7) {

			ICashDrawer cashDrawer;

			// The TPS680 and SUN9 models get their own drawer classes. Any other model uses the
			// drawer held by DevicesProvider.
			if (currentCashDrawer.getModel().equals(ResourceGetter.CashDrawer.TPS680.name())) {
				cashDrawer = new TPS680CashDrawer(this);
			}
			else if (currentCashDrawer.getModel().equals(ResourceGetter.CashDrawer.SUN9.name())) {
				cashDrawer = new SUN9CashDrawer();
			}
			else {
				cashDrawer = DevicesProvider.getCashDrawer(this);
			}

			if (cashDrawer.isInitialized()) {
				cashDrawer.setOnCashDrawerListener(this);

				try {
					Pos pos = configuration.getPos();
					// The opening is registered under cashCountPosId when it is non-zero,
					// otherwise under posId. Example: cashCountPosId 0 and posId 5 register under
					// 5. A ConnectionException skips only the registration; the drawer still opens
					// on the next step.
					int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
					daoCashdrawerControl.registerCashdrawerOpening(posId, user.getSellerId(), true, daoCashType.getNextNumber(6, posId), 8);
					cashCountBuilder.execute();
				} catch (ConnectionException e) {
					//we do not show anything to the end user for an error in this connection
				}

				cashDrawer.openDrawer();
			}
			else {
				messageBox.show(MsgCloud.getMessage("Warning"), cashDrawer.getErrorMessage());
			}
		}
		else if (currentCashDrawer.connection == 6) {

			// Here the drawer is opened through the receipt printer, and the opening is registered
			// with false where the direct path passes true. With a null printer nothing is shown.
			PrinterManager printer = DevicesProvider.getPrinter(this);
			if (printer != null && printer.isInitialized) {
				PrintResult result = OpenCashDrawer.openCashDrawer(printer);

				try {
					Pos pos = configuration.getPos();
					int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
					daoCashdrawerControl.registerCashdrawerOpening(posId, user.getSellerId(), false, daoCashType.getNextNumber(6, posId), 8);
					cashCountBuilder.execute();
				} catch (ConnectionException e) {
					//we do not show anything to the end user for an error in this connection
				}

				if (!result.isPrintJobOK()) {
					messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
				}
			}
			else if (printer != null) {

				messageBox.show(MsgCloud.getMessage("Warning"), printer.errorMessage);
			}
		}
		else {
			messageBox.show(MsgCloud.getMessage("Warning"), "");
		}
	}

	public void executeLabelsPrinterTest() {
		LabelsPrinterDevice labelsPrinterDevice = deviceController.getLabelsPrinterEditor().getCurrentLabelsPrinter();
		if (labelsPrinterDevice != null) {
			// Runs on the calling thread. An empty error message is replaced by the generic
			// labels-printer connection message.
			PrintResult result = PrintManagement.printLabelCallibrationTest(this, labelsPrinterDevice);
			if (!result.isPrintJobOK()) {
				String errorMessage = result.getErrorMessage().isEmpty() ? MsgCloud.getMessage("ErrorConnectingLabelsPrinter") : result.getErrorMessage();
				messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
			}
		}
	}

	public boolean isHonduras() {
		return configuration.isHonduras();
	}

	/**
	 * Hides the progress dialog and both test popups, which also ends key routing for any running
	 * test. If the failure came during a save-and-exit, a Retry/Exit query with the RETRY and
	 * CANCEL ids is shown; otherwise a plain warning. The action is then reset to None.
	 */
	@Override
	public void onException(Exception ex) {

		runOnUiThread(() -> {
			hideProgressDialog();
			cardReaderPopup.hide();
			scannerPopup.hide();

			if (actionAfterSave == ActionAfterSave.Exit) {
				messageBox.showQuery(MsgCloud.getMessage("Warning"), ex.getMessage(), RETRY, MsgCloud.getMessage("Retry"), RETRY, CANCEL, MsgCloud.getMessage("Exit"), CANCEL);
			}
			else {
				messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
			}

			actionAfterSave = ActionAfterSave.None;
		});
	}

	@Override
	public void onException(String message) {

		runOnUiThread(() -> {
			hideProgressDialog();
			cardReaderPopup.hide();
			scannerPopup.hide();

			messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	@Override
	public void onMessageBoxResult(int modalResult, boolean okPressed, int messageBoxId) {
		switch (messageBoxId) {
		case RETRY:
			showProgressDialog(MsgCloud.getMessage("Saving"));
			actionAfterSave = ActionAfterSave.Exit;
			deviceController.save();
			break;

		case CANCEL:
			close();
			break;
		case MSGBOX_CONFIRM_ONDELETE:
			switch (deviceToDelete) {
			case 1:
				getDeviceController().getPrinterEditor().clearFields();
				ExternalPrinter.INSTANCE.reset();
				break;
			case 29:
				getDeviceController().getOrderTicketsPrinterEditor().clearFields();
				ExternalPrinter.INSTANCE.reset();
				break;
			case 2:
				getDeviceController().getCashDrawerEditor().clearFields();
				break;
			case 3:
				getDeviceController().getScannerEditor().clearFields();
				break;
			case 4:
				getDeviceController().getDisplayEditor().clearFields();
				break;
			case 12:
				getDeviceController().getLabelsPrinterEditor().clearFields();
				break;
			case 6:
				getDeviceController().getCardReaderEditor().clearFields();
				break;
			case 14:
				checkIfCanChangeScaleModel(null);
				break;
			case 19:
				getDeviceController().getLedDisplayEditor().clearFields();
				break;
			case 22:
				getDeviceController().getRFIDEditor().clearFields();
				break;
			case 27:
				getDeviceController().getRFIDCardReaderEditor().clearFields();
				break;
			}
			break;
		case MSGBOX_CANCEL_ONDELETE:
			break;
		}
	}

	/**
	 * The type is stored first because the answer arrives later through onMessageBoxResult with
	 * only the box id.
	 */
	public void showDeleteDeviceConfirmation(int currentDeviceType) {

		deviceToDelete = currentDeviceType;

		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDeleteDevice"),
				MSGBOX_CANCEL_ONDELETE,MsgCloud.getMessage("Cancel"), 2, MSGBOX_CONFIRM_ONDELETE, MsgCloud.getMessage("Delete"), 2);
	}

	/**
	 * Every exit path, including Exit after a failed save, returns RESULT_OK with both scale
	 * flags, so the caller can react to scale changes.
	 */
	private void close() {

		Intent returnIntent = new Intent();
		returnIntent.putExtra("isCertifiedScaleSelected", isCertifiedScaleSelected);
		returnIntent.putExtra("isScaleModified", isScaleModified);

		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * While a scanner or card reader test is active and its popup is visible, every key event is
	 * consumed. Only ACTION_DOWN characters are forwarded, and key-up events are swallowed without
	 * forwarding. When no test is active, events are handled normally.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (isScannerActive && scanner != null && scannerPopup.getVisibility() == View.VISIBLE) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				scanner.readedChar(event.getUnicodeChar());
			}
			return true;

		} else if (isCardReaderActive && cardReader != null && cardReaderPopup.getVisibility() == View.VISIBLE) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				cardReader.setReadedChar((char) event.getUnicodeChar());
			}
			return true;
		} else

			return super.dispatchKeyEvent(event);
	}


	/**
	 * Holds the requested model between checkIfCanChangeScaleModel and the asynchronous install
	 * response. Null means the scale should be cleared.
	 */
	ResourceGetter.Scale scaleModelToSet;

	/**
	 * Selecting EXA, TS10 or TS20 installs the scale module with true. Moving away from one of
	 * those models installs it with false. Any other change is applied at once. Example: current
	 * "TS10" and new TS20 counts as an install. Current "EXA" and a null scale is a reinstall.
	 * Current "" and a null scale just clears the fields.
	 */
	public void checkIfCanChangeScaleModel(ResourceGetter.Scale scale) {

		scaleModelToSet = scale;

		int customerId = configuration.getLocalConfiguration().customerId;
		int posId = configuration.getPos().posId;
		UUID eftLocalConfigurationId = configuration.getLocalConfiguration().getLocalConfigurationId();

		String currentScaleModel = "";
		ScaleDevice currentScale = getDeviceController().getScaleEditor().getCurrentScale();
		if (currentScale != null)
			currentScaleModel = currentScale.getModel();

		boolean isInstall = ResourceGetter.Scale.EXA.equals(scale) || ResourceGetter.Scale.TS10.equals(scale) || ResourceGetter.Scale.TS20.equals(scale);

		boolean isReinstall = currentScaleModel.equals("EXA") && !ResourceGetter.Scale.EXA.equals(scale) ||
				currentScaleModel.equals("TS10") && !ResourceGetter.Scale.TS10.equals(scale) ||
				currentScaleModel.equals("TS20") && !ResourceGetter.Scale.TS20.equals(scale);

		if (isInstall) {
			showProgressDialog(MsgCloud.getMessage("WaitPlease"));
			this.scaleModuleInstaller.installScaleModule(customerId, posId, eftLocalConfigurationId, true);
		}
		else if (isReinstall) {
			showProgressDialog(MsgCloud.getMessage("WaitPlease"));
			this.scaleModuleInstaller.installScaleModule(customerId, posId, eftLocalConfigurationId, false);
		}
		else {
			ScaleEditor selectedScale = getDeviceController().getScaleEditor();

			if (this.scaleModelToSet != null)
				selectedScale.setModel(this.scaleModelToSet);
			else selectedScale.clearFields();
		}
	}

	@Override
	public void onScaleModuleInstallResponse(boolean success, String message, boolean isCertified) {

		runOnUiThread(() -> {
			hideProgressDialog();

			if (success) {
				ScaleEditor selectedScale = getDeviceController().getScaleEditor();

				if (isCertified) {
					selectedScale.setModel(this.scaleModelToSet);
					isCertifiedScaleSelected = true;
				}
				else {
					if (this.scaleModelToSet != null)
						selectedScale.setModel(this.scaleModelToSet);
					else selectedScale.clearFields();

					isCertifiedScaleSelected = false;
				}
			}
			else {
				messageBox.show(MsgCloud.getMessage("Warning"), message);
			}

			tabletDevicesFrame.refreshViewer();
		});
	}

	private void configureDisplay() {
	}
}
