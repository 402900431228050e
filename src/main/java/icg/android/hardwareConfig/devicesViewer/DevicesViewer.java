/*
 * Builds the device configuration screen as a stack of device cards, one per device kind the
 * active license allows, and turns clicks on those cards into listener calls. The constructor
 * fixes the style from the screen orientation and registers most of the icons. initialize then
 * reads the configuration, sets row heights, adds the delete icon and calls the add methods for
 * the license, each creating either a horizontal or a _Vertical card. The caller fills the cards
 * afterwards through the assign methods, which skip cards that were never built. Clicks come back
 * through the CustomViewer callbacks, which find the card by comparing it with each field and
 * report its device, a numeric device type or the raw row. initialize may change the shared
 * ScreenHelper.isHorizontal flag for kiosk layouts while it builds the cards.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.BaseEntity;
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

/**
 * Keeps one field per card it may build, in a horizontal and a vertical variant; only the variant
 * matching style is created, so the other stays null, which the null checks in the assign methods
 * and the equals chains in the callbacks rely on.
 */
public class DevicesViewer extends CustomViewer {

	/**
	 * Chosen once in the constructor; VERTICAL selects the _Vertical card classes and the
	 * _VERTICAL row heights in every add method.
	 */
	public enum DevicesViewerStyle
	{
		DEFAULT,
		VERTICAL
	}
	
	private ViewPrinter viewPrinter;
	/**
	 * Built only when the configuration reports Greece, and created with code 29, the same number
	 * onButtonClick reports as its device type.
	 */
	public ViewPrinter viewOrderTicketsPrinter;

	private ViewCashDrawer viewCashDrawer;
	private ViewDisplay viewDisplay;
	private ViewInvoicePrinter viewInvoicePrinter;
	private ViewScanner viewScanner;
	private ViewGateway viewGateway;
	private ViewCardReader viewCardReader;
	private ViewRFIDCardReader viewRFIDCardReader;
	private ViewLabelsPrinter viewLabelsPrinter;
	private ViewScale viewScale;
	private ViewRFID viewRFID;
	private ViewLedDisplay viewLedDisplay;
	//Vertical POS only
	private ViewPrinter_Vertical viewPrinter_vertical;
	public ViewPrinter_Vertical viewOrderTicketsPrinter_vertical;
	private ViewInvoicePrinter_Vertical viewInvoicePrinter_vertical;
	private ViewCashDrawer_Vertical viewCashDrawer_vertical;
	private ViewScanner_Vertical viewScanner_vertical;
	private ViewDisplay_Vertical viewDisplay_vertical;
	private ViewRFID_Vertical viewRFID_vertical;
	private ViewRFIDCardReader_Vertical viewRFIDCardReader_vertical;
	private ViewLabelsPrinter_Vertical viewLabelsPrinter_vertical;
	private ViewScale_Vertical viewScale_vertical;
	private ViewCardReader_Vertical viewCardReader_vertical;
	private ViewLedDisplay_Vertical viewLedDisplay_vertical;
	private IConfiguration configuration;
	private OnDevicesViewerListener listener;

	/**
	 * Default heights in scaled pixels; initialize overwrites ROW_HEIGHT, LED_DISPLAY_HEIGHT,
	 * PRINTER_ROW_HEIGHT and RFID_ROW_HEIGHT, while the _VERTICAL heights keep these initial
	 * values.
	 */
	private int ROW_HEIGHT = ScreenHelper.getScaled(160);
	private int ROW_HEIGHT_VERTICAL = ScreenHelper.getScaled(265);
	private int LED_DISPLAY_HEIGHT=ScreenHelper.getScaled(250);
	private int LED_DISPLAY_HEIGHT_VERTICAL = ScreenHelper.getScaled(550);
	private int PRINTER_ROW_HEIGHT=ScreenHelper.getScaled(280);
	private int PRINTER_ROW_HEIGHT_VERTICAL = ScreenHelper.getScaled(760);
	private int RFID_ROW_HEIGHT = ScreenHelper.getScaled(280);
	private int RFID_ROW_HEIGHT_VERTICAL = ScreenHelper.getScaled(320);
	
	/**
	 * True for a kiosk layout or a self-checkout license; it selects the kiosk row heights and
	 * moves the test and delete buttons inside horizontal cards.
	 */
	private boolean isKiosk=false;

	/**
	 * Copied from the local configuration in initialize; when set, the RFID, RFID card reader,
	 * invoice printer, labels printer and card reader cards are not built.
	 */
	private boolean isLiteMode=false;

	private DevicesViewerStyle style;
	/**
	 * Keys into the inherited resources bitmap store; the constructor registers every one except
	 * DELETE_IMAGE, which initialize adds because its icon depends on style and kiosk mode.
	 */
	public static final int PRINTER_IMAGE=10;
	public static final int CASHDRAWER_IMAGE=11;
	public static final int DISPLAY_IMAGE=12;
	public static final int SCANNER_IMAGE=13;
	public static final int BIOMETRIC_IMAGE=14;
	public static final int GATEWAY_IMAGE=15;
	public static final int CARDREADER_IMAGE=16;
	public static final int SCALE_IMAGE=17;
	public static final int LABEL_PRINTER_IMAGE=18;
	public static final int DELETE_IMAGE=19;
	public static final int LED_DISPLAY_IMAGE = 20;
	public static final int CONFIG_BUTTON_IMAGE = 21;
	public static final int RFID_IMAGE = 22;
	
	public DevicesViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Read from the shared ScreenHelper flag at construction time; later changes initialize
		// makes to that flag do not change style.
		style = ScreenHelper.isHorizontal ? DevicesViewerStyle.DEFAULT : DevicesViewerStyle.VERTICAL;

		resources.addBitmap(PRINTER_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_printer_gray_dark_80));
		resources.addBitmap(CASHDRAWER_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.device_cashdrawer));
		resources.addBitmap(SCANNER_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.device_scanner));
		resources.addBitmap(BIOMETRIC_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.device_biometric));
		resources.addBitmap(DISPLAY_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.device_display));
		resources.addBitmap(GATEWAY_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.device_pinpad));
		resources.addBitmap(CARDREADER_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.device_creditcard_reader));
		resources.addBitmap(SCALE_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.device_scale));
		resources.addBitmap(LABEL_PRINTER_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.device_label_printer));
		resources.addBitmap(LED_DISPLAY_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.leddisplay));
		resources.addBitmap(CONFIG_BUTTON_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.config_button));
		resources.addBitmap(RFID_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.device_rfid));
	}

	/**
	 * Must run once before any assign call: it stores configuration, which several add methods
	 * read, and builds the cards those calls fill; an assign made earlier finds a null card and
	 * does nothing.
	 */
	public void initialize(PaymentGatewayUtils paymentGateWayUtils, IConfiguration configuration) {

		this.configuration = configuration;

		isKiosk = configuration.isKioskLayout() || configuration.isSelfCheckoutLicense();
		isLiteMode = configuration.getLocalConfiguration().isLiteMode;

		// Kiosk layouts are laid out as horizontal while the rows are built
		if (isKiosk && !configuration.isSelfCheckoutLicense()) {
			ScreenHelper.isHorizontal = true;
		}

		// Kiosk wins over orientation: a kiosk gets scaled 180, a non-kiosk horizontal screen 160
		// and a non-kiosk vertical one 220; the printer row height follows the same order with
		// 330, 280 and 520.
		ROW_HEIGHT = ScreenHelper.getScaled(isKiosk ? 180 : ScreenHelper.isHorizontal ? 160 : 220);
		LED_DISPLAY_HEIGHT = ScreenHelper.getScaled(270);

		PRINTER_ROW_HEIGHT = ScreenHelper.getScaled(isKiosk ? 330 : ScreenHelper.isHorizontal ? 280 : 520);
		// There is no kiosk case here, so a kiosk other than self-checkout, which reaches this
		// line with isHorizontal forced true, gets 280.
		RFID_ROW_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 280 : 520);

		Bitmap bitmap;
		// Vertical style uses the trash icon enlarged by 1.3, so a 100 by 60 image becomes 130 by
		// 78, with the int cast dropping any fraction.
		if (style != null && style == DevicesViewerStyle.VERTICAL) {
			bitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.new_trash_button_v2);
			int width = (int) (bitmap.getWidth()*1.3);
			int heigh = (int) (bitmap.getHeight()*1.3);
			bitmap = Bitmap.createScaledBitmap(bitmap, width, heigh, true);
		} else {
			bitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete2);

			// Only a non-kiosk screen whose flag reads portrait at this point doubles the icon,
			// for example 48 by 48 to 96 by 96.
			if (!isKiosk && !ScreenHelper.isHorizontal) {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
			}
		}

		resources.addBitmap(DELETE_IMAGE, bitmap);

		// The license checks are tried in this order and only the first true one builds its cards,
		// so a configuration reporting several licenses gets the set of the earliest; within a
		// branch, cards are added in call order.
		if (configuration.isHioStockLicense()) {
			addPrinter();
			addProductLabelsPrinter();
			addRfidDevice();
		} else if (configuration.isHiOrderLicense()) {
			addPrinter();
			if (configuration.isGreece())
				addOrderTicketsPrinter();
			addInvoicePrinter();
			addProductLabelsPrinter();
			addScanner();
			// The card reader card is added only when paymentGateWayUtils reports that no such
			// gateway exists; the same rule repeats in the other branches.
			if (!paymentGateWayUtils.existsAServiredPaymentGateway())
				addCardReader();
		} else if (configuration.isHioScheduleLicense()) {
			addPrinter();
		} else if (configuration.isKioskTabletLicense()) {
			addPrinter();
			addScanner();
			if (!paymentGateWayUtils.existsAServiredPaymentGateway())
				addCardReader();
		} else if (configuration.isHioDeliveryLicense()) {
			addPrinter();
		} else if (configuration.isSelfCheckoutLicense()) {
			addPrinter();
			addScale();
			addLedDisplay();
		} else if (configuration.isHioScaleLicense()) {
			addPrinter();
			addInvoicePrinter();
			addCashdrawer();
			addScanner();
			addScale();
			addProductLabelsPrinter();
			if (!paymentGateWayUtils.existsAServiredPaymentGateway())
				addCardReader();
		} else {
			addPrinter();

			// In the default branch the order-tickets printer needs both Greece and a restaurant
			// license, whereas the HiOrder branch needs only Greece.
			if (configuration.isGreece()) {
				if (configuration.isRestaurantLicense()) {
					addOrderTicketsPrinter();
				}
			}
			addInvoicePrinter();
			addCashdrawer();
			addScanner();
			addDisplay();
			addRfidDevice();
			addRfidCardReaderDevice();
			// The labels printer card here also depends on module 11 being active on the POS, and
			// lite mode can still drop it inside addProductLabelsPrinter.
			if (configuration.getPos().isModuleActive(11)) {
				addProductLabelsPrinter();
			}
			addScale();
			if (!paymentGateWayUtils.existsAServiredPaymentGateway())
				addCardReader();
		}

		// Undoes the forced horizontal flag once the cards are built, except under an RKiosk
		// license, which keeps isHorizontal true after this call; for self-checkout the flag was
		// never changed.
		if (isKiosk && !configuration.isSelfCheckoutLicense() && !configuration.isRKioskLicense()) {
			ScreenHelper.isHorizontal = false;
		}
	}

	/**
	 * Redraws every device card, so each shows its device's current values.
	 */
	public void refresh() {
		// invalidate only requests a redraw and reloads nothing, so after the stored devices
		// change the assign methods must be called before this.
		for (CustomViewerPart part : parts)
			part.invalidate();
	}

	/**
	 * Only one listener is kept; a later call replaces it, and with none set every click callback
	 * below does nothing.
	 */
	public void setOnDevicesViewerListener(OnDevicesViewerListener listener){
		this.listener=listener;
	}

	/**
	 * Passes 1 as the card's number, the same value onButtonClick reports as the device type for
	 * this card.
	 */
	private void addPrinter(){

		if (style == DevicesViewerStyle.VERTICAL){
			viewPrinter_vertical = new ViewPrinter_Vertical(getContext(), isKiosk, 1);
			addViewerPart(viewPrinter_vertical, PRINTER_ROW_HEIGHT_VERTICAL);
		} else {
			viewPrinter = new ViewPrinter(getContext(), isKiosk, 1);


			if(isKiosk){
				// Kiosk printer rows are 330 tall, so the test button at x 160 and the delete
				// button at x 300 sit at y 270; cards using ROW_HEIGHT, 180 in a kiosk, use y 120
				// instead.
				viewPrinter.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(270));
				viewPrinter.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(270));
			}

			addViewerPart(viewPrinter, PRINTER_ROW_HEIGHT);
		}

	}

	/**
	 * A null printer is passed on to setDevice unchanged; only a card that was never built is
	 * skipped.
	 */
	public void assignPrinterDevice(PrinterDevice printer) {
		if (style == DevicesViewerStyle.VERTICAL) {
			if (viewPrinter_vertical != null) viewPrinter_vertical.setDevice(printer);
		} else {
			if (viewPrinter != null) viewPrinter.setDevice(printer);
		}
	}

	private void addOrderTicketsPrinter(){

		if (style == DevicesViewerStyle.VERTICAL){
			// 29 tells this order-tickets card apart from the main printer card built with 1 and
			// matches its device type in onButtonClick.
			viewOrderTicketsPrinter_vertical = new ViewPrinter_Vertical(getContext(), isKiosk, 29);
			addViewerPart(viewOrderTicketsPrinter_vertical, PRINTER_ROW_HEIGHT_VERTICAL);
		} else {

			viewOrderTicketsPrinter = new ViewPrinter(getContext(), isKiosk, 29);

			if(isKiosk){
				viewOrderTicketsPrinter.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(270));
				viewOrderTicketsPrinter.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(270));
			}

			addViewerPart(viewOrderTicketsPrinter, PRINTER_ROW_HEIGHT);
		}

	}

	public void assignOrderTicketsPrinterDevice(PrinterDevice printer) {

		if (style == DevicesViewerStyle.VERTICAL){
			if (viewOrderTicketsPrinter_vertical != null)
				viewOrderTicketsPrinter_vertical.setDevice(printer);
		} else {
			if (viewOrderTicketsPrinter != null) {
				viewOrderTicketsPrinter.setDevice(printer);
			}
		}

	}

	private void addProductLabelsPrinter(){
		// Reads lite mode again from configuration, the same value initialize copied into
		// isLiteMode.
		if(!configuration.getLocalConfiguration().isLiteMode) {
			if (style == DevicesViewerStyle.VERTICAL){
				viewLabelsPrinter_vertical = new ViewLabelsPrinter_Vertical(getContext());
				addViewerPart(viewLabelsPrinter_vertical, PRINTER_ROW_HEIGHT_VERTICAL);
			} else {
				viewLabelsPrinter = new ViewLabelsPrinter(getContext());
				addViewerPart(viewLabelsPrinter, PRINTER_ROW_HEIGHT);

				if(isKiosk){
					// The labels printer card uses the printer row height, so its kiosk buttons go
					// to y 270 like the printer's.
					viewLabelsPrinter.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(270));
					viewLabelsPrinter.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(270));
				}
			}
		}
	}

	public void assignProductLabelsPrinterDevice(LabelsPrinterDevice printer) {

		if (style == DevicesViewerStyle.VERTICAL){
			if (viewLabelsPrinter_vertical != null) {
				viewLabelsPrinter_vertical.setDevice(printer);
			}
		} else {
			if (viewLabelsPrinter != null) {
				viewLabelsPrinter.setDevice(printer);
			}
		}
	}

	private void addInvoicePrinter(){
		if(!configuration.getLocalConfiguration().isLiteMode) {
			if (style == DevicesViewerStyle.VERTICAL){
				viewInvoicePrinter_vertical = new ViewInvoicePrinter_Vertical(getContext());
				addViewerPart(viewInvoicePrinter_vertical, ROW_HEIGHT_VERTICAL);
			} else {
				viewInvoicePrinter = new ViewInvoicePrinter(getContext());
				addViewerPart(viewInvoicePrinter, ROW_HEIGHT);

				if(isKiosk){
					// The invoice printer card uses ROW_HEIGHT, 180 in a kiosk, so its buttons go
					// to y 120.
					viewInvoicePrinter.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(120));
					viewInvoicePrinter.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(120));
				}
			}
		}
	}

	public void assignInvoicePrinterDevice(InvoicePrinterDevice printer) {

		if (style == DevicesViewerStyle.VERTICAL){
			if (viewInvoicePrinter_vertical != null) {
				// Delegates to the card's own assignInvoicePrinterDevice instead of setDevice as
				// the other cards do.
				viewInvoicePrinter_vertical.assignInvoicePrinterDevice(printer);
			}
		} else {
			if (viewInvoicePrinter != null) {
				viewInvoicePrinter.assignInvoicePrinterDevice(printer);
			}
		}

	}

	private void addCashdrawer(){

		// The cash drawer card is built only in the HioScale and default branches.
		if (style == DevicesViewerStyle.VERTICAL){
			viewCashDrawer_vertical = new ViewCashDrawer_Vertical(getContext());
			addViewerPart(viewCashDrawer_vertical, ROW_HEIGHT_VERTICAL);
		} else {
			viewCashDrawer = new ViewCashDrawer(getContext());

			addViewerPart(viewCashDrawer, ROW_HEIGHT);

			if(isKiosk){
				viewCashDrawer.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(120));
				viewCashDrawer.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(120));
			}
		}


	}

	public void assignCashDrawerDevice(CashDrawerDevice cashDrawer) {
		if (style == DevicesViewerStyle.VERTICAL){
			if (viewCashDrawer_vertical != null)
				viewCashDrawer_vertical.setDevice(cashDrawer);
		} else {
			if (viewCashDrawer != null)
				viewCashDrawer.setDevice(cashDrawer);
		}
	}

	private void addScanner(){
		if (style == DevicesViewerStyle.VERTICAL){
			viewScanner_vertical = new ViewScanner_Vertical(getContext());
			addViewerPart(viewScanner_vertical, ROW_HEIGHT_VERTICAL);
		} else {
			viewScanner = new ViewScanner(getContext());
			addViewerPart(viewScanner, ROW_HEIGHT);

			if(isKiosk){
				viewScanner.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(120));
				viewScanner.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(120));
			}
		}

	}

	public void assignScannerDevice(ScannerDevice scanner) {
		if (style == DevicesViewerStyle.VERTICAL){
			if (viewScanner_vertical != null) viewScanner_vertical.setDevice(scanner);
		} else {
			if (viewScanner != null) viewScanner.setDevice(scanner);
		}
	}

	private void addDisplay(){
		if (style == DevicesViewerStyle.VERTICAL){
			viewDisplay_vertical = new ViewDisplay_Vertical(getContext());
			addViewerPart(viewDisplay_vertical, ROW_HEIGHT_VERTICAL);
		} else {
			viewDisplay = new ViewDisplay(getContext());
			addViewerPart(viewDisplay, ROW_HEIGHT);

			if(isKiosk){
				viewDisplay.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(120));
				viewDisplay.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(120));
			}
		}
	}

	public void assignDisplayDevice(DisplayDevice displayDevice) {
		if (style == DevicesViewerStyle.VERTICAL){
			if (viewDisplay_vertical != null) viewDisplay_vertical.setDevice(displayDevice);
		} else {
			if (viewDisplay != null) viewDisplay.setDevice(displayDevice);
		}
	}

	private void addScale(){
		if (style == DevicesViewerStyle.VERTICAL){
			viewScale_vertical = new ViewScale_Vertical(getContext());
			// Scale cards use the printer row height, 330 in a horizontal kiosk, which is why
			// their kiosk buttons sit at y 270.
			addViewerPart(viewScale_vertical, PRINTER_ROW_HEIGHT_VERTICAL);
		} else {
			viewScale = new ViewScale(getContext());
			addViewerPart(viewScale, PRINTER_ROW_HEIGHT);

			if(isKiosk){
				viewScale.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(270));
				viewScale.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(270));
			}
		}
	}

	/**
	 * Unlike the printer assign methods, a null scale device is ignored, so the card keeps
	 * whatever device it already had.
	 */
	public void assignScaleDevice(ScaleDevice scaleDevice) {
		if (style == DevicesViewerStyle.VERTICAL){
			if (scaleDevice != null && viewScale_vertical != null) {
				viewScale_vertical.setDevice(scaleDevice);
			}
		} else {
			if (scaleDevice != null && viewScale != null) {
				viewScale.setDevice(scaleDevice);
			}
		}
	}

	private void addRfidDevice(){

		// RFID cards have their own height, 280 once initialize has run on a horizontal layout; in
		// kiosk mode only the delete button is repositioned.
		if(!isLiteMode) {
			if (style == DevicesViewerStyle.VERTICAL) {
				viewRFID_vertical = new ViewRFID_Vertical(getContext());
				addViewerPart(viewRFID_vertical, RFID_ROW_HEIGHT_VERTICAL);
			} else {
				viewRFID = new ViewRFID(getContext());
				addViewerPart(viewRFID, RFID_ROW_HEIGHT);
				if (isKiosk) {
					viewRFID.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(120));
				}
			}
		}
	}

	public void assignRFIDDevice(RFIDDevice rfidDevice) {
		if (style == DevicesViewerStyle.VERTICAL){
			if (rfidDevice != null && viewRFID_vertical != null) {
				viewRFID_vertical.setDevice(rfidDevice);
			}
		} else {
			if (rfidDevice != null && viewRFID != null) {
				viewRFID.setDevice(rfidDevice);
			}
		}
	}

	private void addRfidCardReaderDevice(){
		if(!isLiteMode) {
			if (style == DevicesViewerStyle.VERTICAL) {
				viewRFIDCardReader_vertical = new ViewRFIDCardReader_Vertical(getContext());
				addViewerPart(viewRFIDCardReader_vertical, ROW_HEIGHT_VERTICAL);
			} else {
				viewRFIDCardReader = new ViewRFIDCardReader(getContext());
				// This horizontal card uses a fixed scaled 190 instead of a named row height; in
				// kiosk mode only its delete button moves.
				addViewerPart(viewRFIDCardReader, ScreenHelper.getScaled(190));
				if (isKiosk) {
					viewRFIDCardReader.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(120));
				}
			}
		}
	}

	/**
	 * A null device is ignored here too, as in the scale and RFID assign methods.
	 */
	public void assignRFIDCardReaderDevice(RFIDCardReaderDevice rfidCardReaderDevice) {
		if (style == DevicesViewerStyle.VERTICAL){
			if (rfidCardReaderDevice != null && viewRFIDCardReader_vertical != null) {
				viewRFIDCardReader_vertical.setDevice(rfidCardReaderDevice);
			}
		} else {
			if (rfidCardReaderDevice != null && viewRFIDCardReader != null) {
				viewRFIDCardReader.setDevice(rfidCardReaderDevice);
			}
		}
	}

	private void addCardReader(){
		if(!configuration.getLocalConfiguration().isLiteMode) {
			if (style == DevicesViewerStyle.VERTICAL) {
				viewCardReader_vertical = new ViewCardReader_Vertical(getContext());
				addViewerPart(viewCardReader_vertical, ROW_HEIGHT_VERTICAL);
			} else {
				viewCardReader = new ViewCardReader(getContext());
				addViewerPart(viewCardReader, ROW_HEIGHT);
				if (isKiosk) {
					viewCardReader.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(120));
					viewCardReader.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(120));
				}
			}
		}
	}

	public void assignCardReaderDevice(CardReaderDevice cardReaderDevice) {
		if (style == DevicesViewerStyle.VERTICAL){
			if (viewCardReader_vertical != null) {
				viewCardReader_vertical.setDevice(cardReaderDevice);
			}
		} else {
			if (viewCardReader != null) {
				viewCardReader.setDevice(cardReaderDevice);
			}
		}
	}

	/**
	 * The LED display card is 270 tall horizontally after initialize and 550 vertically; its kiosk
	 * buttons sit at y 200 to fit that height.
	 */
	private void addLedDisplay(){
		if (style == DevicesViewerStyle.VERTICAL) {
			viewLedDisplay_vertical = new ViewLedDisplay_Vertical(getContext());
			addViewerPart(viewLedDisplay_vertical, LED_DISPLAY_HEIGHT_VERTICAL);
		} else {
			viewLedDisplay = new ViewLedDisplay(getContext());
			addViewerPart(viewLedDisplay, LED_DISPLAY_HEIGHT);
			if(isKiosk){
				viewLedDisplay.getTestButton().setPosition(ScreenHelper.getScaled(160), ScreenHelper.getScaled(200));
				viewLedDisplay.getDeleteButton().setPosition(ScreenHelper.getScaled(300), ScreenHelper.getScaled(200));
			}
		}
	}

	public void assignLedDisplayDevice(LedDisplayDevice device){
		if (style == DevicesViewerStyle.VERTICAL) {
			if (viewLedDisplay_vertical != null) {
				viewLedDisplay_vertical.setDevice(device);
			}
		} else {
			if (viewLedDisplay != null) {
				viewLedDisplay.setDevice(device);
			}
		}
	}

	@Override
	protected void onEditionSelected(CustomViewerPart viewerRow, int type, boolean isSelected) {
		if (listener!=null){
			BaseEntity device = null;
			
			if (viewerRow.equals(viewPrinter)) {
				device=viewPrinter.getDevice(); 
			}
			else if (viewerRow.equals(viewOrderTicketsPrinter)) {
				device=viewOrderTicketsPrinter.getDevice();
			}
			else if (viewerRow.equals(viewCashDrawer)) {
				device = viewCashDrawer.getDevice();
			}
			else if (viewerRow.equals(viewDisplay)) {
				device = viewDisplay.getDevice();
			}
			else if (viewerRow.equals(viewScanner)) {
				device = viewScanner.getDevice();
			}
			else if (viewerRow.equals(viewGateway)) {
				device = viewGateway.getDevice();
			}
			else if (viewerRow.equals(viewCardReader)) {
				device = viewCardReader.getDevice();
			}
			else if (viewerRow.equals(viewLabelsPrinter)) {
				device = viewLabelsPrinter.getDevice();
			}
			else if (viewerRow.equals(viewScale)) {
				device = viewScale.getDevice();
			}
			else if (viewerRow.equals(viewInvoicePrinter)) {
				device = viewInvoicePrinter.getDevice();
			}
			else if (viewerRow.equals(viewLedDisplay)) {
				device = viewLedDisplay.getDevice();
			}
			else if (viewerRow.equals(viewRFID)) {
				device = viewRFID.getDevice();
			}
			else if (viewerRow.equals(viewRFIDCardReader)) {
				device = viewRFIDCardReader.getDevice();
			}
			else if (viewerRow.equals(viewPrinter_vertical)) {
				device=viewPrinter_vertical.getDevice();
			}
			else if (viewerRow.equals(viewOrderTicketsPrinter_vertical)) {
				device=viewOrderTicketsPrinter_vertical.getDevice();
			}
			else if (viewerRow.equals(viewInvoicePrinter_vertical)) {
				device = viewInvoicePrinter_vertical.getDevice();
			}
			else if (viewerRow.equals(viewCashDrawer_vertical)) {
				device = viewCashDrawer_vertical.getDevice();
			}
			else if (viewerRow.equals(viewScanner_vertical)) {
				device = viewScanner_vertical.getDevice();
			}
			else if (viewerRow.equals(viewDisplay_vertical)) {
				device = viewDisplay_vertical.getDevice();
			}
			else if (viewerRow.equals(viewRFID_vertical)) {
				device = viewRFID_vertical.getDevice();
			}
			else if (viewerRow.equals(viewRFIDCardReader_vertical)) {
				device = viewRFIDCardReader_vertical.getDevice();
			}
			else if (viewerRow.equals(viewLabelsPrinter_vertical)) {
				device = viewLabelsPrinter_vertical.getDevice();
			}
			else if (viewerRow.equals(viewScale_vertical)) {
				device = viewScale_vertical.getDevice();
			}
			else if (viewerRow.equals(viewCardReader_vertical)) {
				device = viewCardReader_vertical.getDevice();
			}
			else if (viewerRow.equals(viewLedDisplay_vertical)) {
				device = viewLedDisplay_vertical.getDevice();
			}
			
			// The listener receives the field type together with the card's current device entity.
			if (device!=null)
				listener.onDeviceFieldClick(type, device);
		}
	}

	@Override
	protected void onButtonClick(CustomViewerPart viewerRow, int code) {
		if (listener!=null){
			int deviceType=0;
			
			// Each branch accepts either the horizontal or the vertical field, since only one of
			// the two is non-null for a given style.
			if (viewerRow.equals(viewPrinter)||viewerRow.equals(viewPrinter_vertical))
				deviceType = 1;
			else if (viewerRow.equals(viewCashDrawer)||viewerRow.equals(viewCashDrawer_vertical)) 
				deviceType = 2;
			else if (viewerRow.equals(viewDisplay)||viewerRow.equals(viewDisplay_vertical)) 
				deviceType = 4;
			else if (viewerRow.equals(viewScanner)||viewerRow.equals(viewScanner_vertical)) 
				deviceType = 3;
			else if (viewerRow.equals(viewGateway)) 
				deviceType = 5;
			else if (viewerRow.equals(viewCardReader)||viewerRow.equals(viewCardReader_vertical)) 
				deviceType = 6;
			else if (viewerRow.equals(viewLabelsPrinter)||viewerRow.equals(viewLabelsPrinter_vertical)) 
				deviceType = 12;
			else if (viewerRow.equals(viewScale)||viewerRow.equals(viewScale_vertical)) 
				deviceType = 14;
			else if (viewerRow.equals(viewInvoicePrinter)||viewerRow.equals(viewInvoicePrinter_vertical)) 
				deviceType = 18;
			else if (viewerRow.equals(viewLedDisplay) || viewerRow.equals(viewLedDisplay_vertical)) 
				deviceType = 19;
			else if (viewerRow.equals(viewRFID)||viewerRow.equals(viewRFID_vertical)) 
				deviceType = 22;
			else if (viewerRow.equals(viewRFIDCardReader)||viewerRow.equals(viewRFIDCardReader_vertical)) 
				deviceType = 27;
			else if (viewerRow.equals(viewOrderTicketsPrinter)||viewerRow.equals(viewOrderTicketsPrinter_vertical))
				deviceType=29;
			
			// 10000 is the test button, 10001 the delete button
			if (code != 10000) {
				// A delete click reaches the listener twice, first onDeleteButtonClick with the
				// device type and then onButtonClick with the raw code; any other non-test code
				// gets only onButtonClick.
				if (code == 10001)
					listener.onDeleteButtonClick(deviceType);
				listener.onButtonClick(code);
				return;
			}
			// The cast must match style: a vertical test click needs the card to extend
			// ViewDeviceBase_Vertical and a horizontal one ViewDeviceBase, otherwise the cast
			// throws ClassCastException.
			if (style == DevicesViewerStyle.VERTICAL) {
				ViewDeviceBase_Vertical viewerPartVertical = (ViewDeviceBase_Vertical) viewerRow;
				listener.onTestButtonClick(deviceType, viewerPartVertical.getTestButton());
				return;
			}
			ViewDeviceBase viewerPartHorizontal = (ViewDeviceBase) viewerRow;
			listener.onTestButtonClick(deviceType, viewerPartHorizontal.getTestButton());
		}
	}

	@Override
	protected void onCheckBoxChanged(CustomViewerPart viewerRow, int fieldType, boolean active) {
		// Passes the card itself rather than a device or type code, so the listener must work out
		// which card changed.
		if (listener!=null)
			listener.onCheckButtonSelected(viewerRow, fieldType, active);
	}


}
