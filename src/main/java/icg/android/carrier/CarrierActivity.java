/*
 * Edits the one carrier record of a sale. onCreate loads the stored carrier or starts a new one. A
 * touched field either asks the cloud service for choices or opens the keyboard, with the field
 * number as the option id or request code. The cloud lists come back through showOptions to
 * onOptionSelected, and typed values come to onActivityResult. Both change the carrier, mark it
 * modified and show it again. fieldToLoad remembers the field a cloud request was for, so onError
 * can fall back to typing.
 */
package icg.android.carrier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.sql.Time;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.services.cloud.central.CarrierService;
import icg.android.database.services.cloud.central.events.OnCarrierServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.databinding.TransferCarrierBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Portage.Portage;
import icg.tpv.entities.Portage.PortageList;
import icg.tpv.entities.carrier.Carrier;

/**
 * The carrier screen of a sale (extra "SaleGuid"): the frame shows the carrier of the sale. The
 * carrier, its address and the portage are picked from the ones the cloud has; the carrier and its
 * address are typed when the cloud cannot be reached. Accept keeps the carrier with the sale,
 * where the sale screen reads it, and returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CarrierActivity extends Hilt_CarrierActivity implements CarrierFrame.OnCarrierFrameListener, OnCarrierServiceListener, OnOptionsPopupListener {

	/**
	 * Size of the single page, page 0, asked for when loading carriers or addresses.
	 */
	private static final int PAGE_SIZE = 100;

	private TransferCarrierBinding layout;
	private final DaoPurchase daoPurchase = new DaoPurchase(new DaoDocumentType(), new DaoDocType(), new DaoCurrency());
	private CarrierService carrierService;
	private Carrier carrier;
	/**
	 * Field of the last request; read by onError to choose the fallback.
	 */
	private int fieldToLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = TransferCarrierBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Carrier"));
		layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.setTitle(MsgCloud.getMessage("Carrier"));
		layout.optionsPopup.hide();
		layout.optionsPopup.centerInScreen();
		layout.optionsPopup.setOnOptionsPopupListener(this);
		layout.frame.setOnCarrierFrameListener(this);

		carrierService = new CarrierService(configuration.getLocalConfiguration());
		carrierService.setOnCarrierServiceListener(this);

		// A missing or malformed guid makes UUID.fromString throw. The error is shown and carrier
		// stays null, so field touches and Accept do nothing.
		String saleGuid = getIntent().getStringExtra("SaleGuid");
		try {
			List<Carrier> carriers = daoPurchase.loadCarriers(saleGuid);
			if (carriers.isEmpty()) {
				carrier = new Carrier();
				carrier.saleGuid = UUID.fromString(saleGuid);
				carrier.lineNumber = 1;
				carrier.setDate(new Date());
				carrier.setSendTime(new Time(System.currentTimeMillis()));
				carrier.setNew(true);
			} else
				carrier = carriers.get(0);
			layout.frame.setCarrier(carrier);
		} catch (Exception e) {
			layout.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
		}
	}

	@Override
	public void onCarrierFieldSelected(int field) {
		// No carrier means loading failed in onCreate.
		if (carrier == null)
			return;
		fieldToLoad = field;
		switch (field) {
			// Cloud lookups show progress; the answer arrives through the service listener
			// methods.
			case CarrierFrame.CARRIER:
				showProgressDialog();
				carrierService.loadCarriers(PAGE_SIZE, 0);
				break;
			case CarrierFrame.ADDRESS:
				showProgressDialog();
				carrierService.loadCarrierAddresses(carrier.getTransportId(), 0, PAGE_SIZE);
				break;
			case CarrierFrame.PORTAGE:
				showProgressDialog();
				carrierService.loadPortageList();
				break;
			case CarrierFrame.PACKAGES:
				// The field is also the request code, so onActivityResult knows which field the
				// typed value is for.
				showKeyboard(field, MsgCloud.getMessage("NumberOfPackages"), carrier.getNumberOfPackages(), true);
				break;
			case CarrierFrame.EXPEDITION_NUMBER:
				showKeyboard(field, MsgCloud.getMessage("ExpeditionNumber"), carrier.getExpeditionNumber(), false);
				break;
		}
	}

	private void showKeyboard(int field, String caption, Object value, boolean isNumeric) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("isNumeric", isNumeric);
		intent.putExtra("defaultValue", String.valueOf(value));
		startActivityForResult(intent, field);
	}

	@Override
	public void onCarriersLoaded(List<Carrier> carriers, int pageNumber, int totalNumPages, int totalNumRecords) {
		showOptions("Carrier", CarrierFrame.CARRIER, carriers, Carrier::getName);
	}

	@Override
	public void onCarrierAddressesLoaded(List<Carrier> addresses, int pageNumber, int totalNumPages, int totalNumRecords) {
		showOptions("Address", CarrierFrame.ADDRESS, addresses, Carrier::getAlias);
	}

	@Override
	public void onPortageListLoaded(PortageList portageList) {
		showOptions("Portage", CarrierFrame.PORTAGE, portageList.getList(), portage -> portage.name);
	}

	/** May be called from any thread: the loaded items of the field, by their names, in the options popup under the title. */
	private <T> void showOptions(String titleKey, int field, List<T> items, Function<T, String> name) {
		// Listener calls may come off the UI thread. Each option's id is the field, which
		// onOptionSelected switches on.
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.optionsPopup.clearOptions();
			layout.optionsPopup.setTitle(MsgCloud.getMessage(titleKey));
			for (T item : items)
				layout.optionsPopup.addOption(field, name.apply(item), item);
			layout.optionsPopup.show();
		});
	}

	/**
	 * Without the cloud the carrier and its address are typed; the portage can only be picked.
	 */
	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// The field that was loading decides the fallback: the keyboard for carrier or address,
		// otherwise the error message.
		runOnUiThread(() -> {
			hideProgressDialog();
			if (fieldToLoad == CarrierFrame.CARRIER)
				showKeyboard(fieldToLoad, MsgCloud.getMessage("Carrier"), carrier.getName(), false);
			else if (fieldToLoad == CarrierFrame.ADDRESS)
				showKeyboard(fieldToLoad, MsgCloud.getMessage("Address"), carrier.getAlias(), false);
			else
				layout.messageBox.show(MsgCloud.getMessage("Error"), message == null ? "" : message);
		});
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		layout.optionsPopup.hide();
		switch (optionId) {
			case CarrierFrame.CARRIER:
				Carrier picked = (Carrier) optionData;
				// Addresses belong to a carrier, so choosing a different carrier clears the
				// address; picking the same one keeps it.
				if (picked.getTransportId() != carrier.getTransportId()) {
					carrier.setAddressId(0);
					carrier.setAlias("");
				}
				carrier.setTransportId(picked.getTransportId());
				carrier.setName(picked.getName());
				break;
			case CarrierFrame.ADDRESS:
				carrier.setAddressId(((Carrier) optionData).getAddressId());
				carrier.setAlias(((Carrier) optionData).getAlias());
				break;
			case CarrierFrame.PORTAGE:
				carrier.setShippingId(((Portage) optionData).portageId);
				carrier.setShippingName(((Portage) optionData).name);
				break;
			default:
				return;
		}
		// Modified makes Accept update the stored row of an existing carrier.
		carrier.setModified(true);
		layout.frame.setCarrier(carrier);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled keyboard, or one with no data, changes nothing.
		if (resultCode != Activity.RESULT_OK || data == null || carrier == null)
			return;
		String value = data.getStringExtra("value");
		switch (requestCode) {
			case CarrierFrame.CARRIER:
				// A typed carrier has no cloud id, so its transport id becomes 0.
				carrier.setTransportId(0);
				carrier.setName(value);
				break;
			case CarrierFrame.ADDRESS:
				carrier.setAddressId(0);
				carrier.setAlias(value);
				break;
			case CarrierFrame.PACKAGES:
				// The keyboard text is read as a decimal and truncated, so "3.0" gives 3.
				carrier.setNumberOfPackages((int) Double.parseDouble(value));
				break;
			case CarrierFrame.EXPEDITION_NUMBER:
				carrier.setExpeditionNumber(value);
				break;
			default:
				return;
		}
		carrier.setModified(true);
		layout.frame.setCarrier(carrier);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.ACCEPT) {
			if (carrier == null)
				return;
			try {
				// A new carrier is inserted and a changed one updated; an unchanged one is not
				// written, yet the result is still OK. If the write fails, the error is shown and
				// the screen stays open.
				if (carrier.isNew())
					daoPurchase.insertCarrier(carrier);
				else if (carrier.isModified())
					daoPurchase.updateCarrier(carrier);
				setResult(Activity.RESULT_OK);
				finish();
			} catch (Exception e) {
				layout.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
			}
		} else
			super.onMenuSelected(sender, option);
	}
}
