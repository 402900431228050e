/*
 * Moves the order noticer screen between two modes: reading, where a scanned code or a typed
 * number loads a sale, and sending, where the send frame shows that sale and sends its notice.
 * Scanner keys pass through keyboardHelper, which hands the text it reads to OnKeyboardReaded.
 * Keypad keys feed the keyboard popup, whose result loads the sale by number. The loader answers
 * through onDocumentLoaded or onException, and both post their work to the UI thread. The sale
 * found and its phone stay in fields until showReading clears the sale.
 */
package icg.android.orderNoticerApp;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.start.databinding.OrderNoticerLayoutBinding;
import icg.android.whatsapp.WhatsappUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;

/**
 * The main screen of the order noticer license. The QR of a sale (its id) is read from the
 * scanner, or the number of the sale is typed on the keypad; the sale found is shown with its
 * customer in the send frame, which sends the notice that the order is ready by SMS or WhatsApp,
 * with the message of the terminal's order noticer settings. Closing the send frame goes back to
 * reading; closing the reading returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class OrderNoticerAppActivity extends Hilt_OrderNoticerAppActivity implements OnSoftKeyClickedListener,
		OnKeyboardPopupEventListener, KeyboardHelper.OnKeyboardListener, OnLocalDocumentLoaderListener,
		OrderNoticerSendNotificationFrame.OnSendNotificationListener {

	private final KeyboardHelper keyboardHelper = new KeyboardHelper();
	/**
	 * Country list handed to the WhatsApp sender together with the terminal's country code.
	 */
	private final List<Country> countryList = Country.getCountries();
	private OrderNoticerLayoutBinding layout;
	/**
	 * The sale in the send frame; null while reading, which is what onSendNotification and
	 * onMenuSelected check.
	 */
	private Document sale;
	/**
	 * Phone for the notice set by onDocumentLoaded; after a load it is never null, and it is empty
	 * when none was found.
	 */
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = OrderNoticerLayoutBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.menu, layout.orderNoticerFrame, layout.messageBox, MsgCloud.getMessage("NoticeOrderReady"));
		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.menu);
		layoutHelper.setFrame(layout.orderNoticerSendNotificationFrame);
		layoutHelper.setNumericKeyboard(layout.keyboard);
		layoutHelper.setKeyboardPopup(layout.keyboardPopup);
		// Keeps the message box above the frames and keypad, so warnings stay visible.
		layout.messageBox.bringToFront();

		layout.keyboard.setOnSoftKeyClickedListener(this);
		layout.keyboardPopup.setOnKeyboardPopupEventListener(this);
		layout.orderNoticerSendNotificationFrame.setOnSendNotificationListener(this);
		keyboardHelper.setOnKeyboardListener(this);
		localDocumentLoader.setOnDocumentLoaderListener(this);
		// The screen always starts in reading mode.
		showReading();
	}

	private void showReading() {
		// Clearing the sale marks reading mode, so a send button touched now does nothing and
		// Close leaves the screen.
		sale = null;
		layout.orderNoticerSendNotificationFrame.setVisibility(View.GONE);
		layout.orderNoticerFrame.setVisibility(View.VISIBLE);
		layout.keyboard.show();
		layout.keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
	}

	/** The scanner types the QR as keys ended by a line feed. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys the helper takes do not reach the normal dispatch; all others do.
		return keyboardHelper.handleKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public void OnKeyboardReaded(byte[] keyCodes, String data) {
		String code = data.trim();
		// A UUID loads the sale by id; one to nine digits load it by number (nine digits always
		// fit an int, e.g. 999999999); anything else shows a warning.
		if (UuidUtils.isValidUUID(code))
			localDocumentLoader.loadSale(UuidUtils.parseICGUUID(code));
		else if (code.matches("\\d{1,9}"))
			localDocumentLoader.loadSaleAsynch(Integer.parseInt(code));
		else
			layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("QRNotValid"));
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// the popup closed by its own button opens again with the next key
		if (!layout.keyboardPopup.isVisible())
			layout.keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
		layout.keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
		// The popup gives the number as a double and the cast truncates it, e.g. 123.0 becomes
		// 123.
		if (resultType == KeyboardPopupResultType.DOCUMENT_NUMBER)
			localDocumentLoader.loadSaleAsynch((int) result.doubleValue);
	}

	@Override
	public void onDocumentLoaded(Document document) {
		// The loader's answer can come from another thread, so the views are changed on the UI
		// thread.
		runOnUiThread(() -> {
			if (document == null) {
				layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SaleNotFound"));
				// A sale that is not found goes back to reading with the keypad and popup shown
				// again.
				showReading();
				return;
			}
			sale = document;
			Customer customer = document.getHeader().getCustomer();
			DocumentData phoneData = document.getDocumentData(DocumentData.CUSTOMER_PHONE);
			DocumentData nameData = document.getDocumentData(DocumentData.CUSTOMER_NAME);
			// For the phone, the document's stored phone wins over the customer's phone. For the
			// name it is the reverse: the customer's name first, then the document's stored name,
			// then empty.
			phone = phoneData != null && phoneData.value != null ? phoneData.value : customer != null && customer.getPhone() != null ? customer.getPhone() : "";
			String name = customer != null ? customer.getName() : nameData != null && nameData.value != null ? nameData.value : "";

			// without a phone there is nowhere to send the notice
			PosConfiguration settings = configuration.getPosConfiguration();
			// A blank phone hides both buttons whatever the settings, e.g. a phone of only spaces
			// trims to empty.
			boolean hasPhone = !phone.trim().isEmpty();
			layout.orderNoticerSendNotificationFrame.setNotification(document.getHeader().getSerieAndNumber(), name, phone,
					hasPhone && settings.orderNoticerSendNotificationUsingSMS, hasPhone && settings.orderNoticerSendNotificationUsingWhatsapp);
			layout.keyboard.hide();
			layout.keyboardPopup.hide();
			layout.orderNoticerFrame.setVisibility(View.GONE);
			layout.orderNoticerSendNotificationFrame.setVisibility(View.VISIBLE);
		});
	}

	@Override
	public void onException(Exception e) {
		runOnUiThread(() -> layout.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage()));
	}

	@Override
	public void onSendNotification(boolean useWhatsapp) {
		if (sale == null)
			return;
		String message = configuration.getPosConfiguration().getOrderNoticerNotificationMessage();
		// Spaces are removed before sending, e.g. "12 34" becomes "1234".
		String number = phone.replaceAll(" ", "");
		try {
			if (useWhatsapp) {
				// Each send is audited with the sale's series and number before it is made.
				globalAuditManager.audit("ORDER NOTICER - SEND WHATSAPP", sale.getHeader().getSerieAndNumber());
				WhatsappUtils.sendWhatsapp(this, configuration.getCountryIsoCode(), number, message, countryList);
			} else {
				globalAuditManager.audit("ORDER NOTICER - SEND SMS", sale.getHeader().getSerieAndNumber());
				SmsManager smsManager = SmsManager.getDefault();
				// Special characters are changed before the text is split into SMS parts. The
				// parts go as one multipart message with no sent or delivery intents.
				ArrayList<String> messageList = smsManager.divideMessage(StringUtils.changeSpecialCharacters(message));
				smsManager.sendMultipartTextMessage(number, null, messageList, null, null);
			}
			// After a send the screen goes back to reading and then confirms. An exception during
			// the send shows the error and leaves the send frame open.
			showReading();
			layout.messageBox.show(MsgCloud.getMessage("NoticeOrderReady"), MsgCloud.getMessage("MessageSent"));
		} catch (Exception e) {
			onException(e);
		}
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// While a sale is shown, Close or Cancel goes back to reading instead of leaving; in
		// reading mode the base class handles the option.
		if ((option == MainMenu.CLOSE || option == MainMenu.CANCEL) && sale != null)
			showReading();
		else
			super.onMenuSelected(sender, option);
	}
}
