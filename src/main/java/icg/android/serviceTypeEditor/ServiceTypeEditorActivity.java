/*
 * Builds a ServiceTypeRecord for one service type and lets the frame drive its edits. The frame
 * calls the public methods; those that open a child screen pass a request code, and
 * onActivityResult writes each result into the record, the pending default product size or a
 * translation. onCreate loads the type from the database through the injected DaoServiceType and
 * ServiceTypeEditor, then fills the frame and a one-entry translation list. Saving goes through
 * KioskService, which answers through onServiceTypeSaved or onError, and both switch to the UI
 * thread before touching the screen.
 */
package icg.android.serviceTypeEditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cloudImageSelection.CloudImageSelectionActivity;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.ServiceType.ServiceTypeEditor;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.cloud.central.KioskService;
import icg.android.database.services.cloud.central.events.OnKioskServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.start.databinding.ServicetypeEditorBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.tpv.entities.translation.EntityTranslationRecord;
import icg.tpv.entities.utilities.FileUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits how a kiosk shows one service type (extra "serviceType": 1 local, 2 take away, 5
 * tables): its image, its name, the product a sale of it is charged with and the price list it
 * sells with. Save sends it to the cloud for the terminal of extra "terminalId" and returns
 * RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ServiceTypeEditorActivity extends Hilt_ServiceTypeEditorActivity implements OnMenuSelectedListener, OnKioskServiceListener {

	/**
	 * Request codes that route each child screen's result in onActivityResult; the two image codes
	 * share one branch.
	 */
	private static final int IMAGE_FILE_SELECTION = 1;
	private static final int CLOUD_IMAGE_SELECTION = 2;
	private static final int PRICE_LIST_SELECTION = 3;
	private static final int PRODUCT_SELECTION = 4;
	private static final int KEYBOARD_TRANSLATION = 5;

	@Inject
	ServiceTypeEditor editor;
	@Inject
	DaoServiceType daoServiceType;

	private ServiceTypeFrame frame;
	private MessageBox messageBox;
	private final ServiceTypeRecord record = new ServiceTypeRecord();
	/**
	 * Product size a sale of the type is charged with; null means none and is sent as 0 on save.
	 */
	private Integer defaultProductSizeId;
	/**
	 * Translation being edited in the keyboard screen, kept across the round trip so its result
	 * can be written back.
	 */
	private EntityTranslationRecord editedTranslation;
	/**
	 * Handed to the frame as its data source; it starts with one entry for the current language.
	 */
	private final List<EntityTranslationRecord> translations = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServicetypeEditorBinding binding = ServicetypeEditorBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		MainMenuBase mainMenu = binding.mainMenu;
		mainMenu.setAcceptCancelStyle();
		mainMenu.setTitle(MsgCloud.getMessage("ServiceType"));
		mainMenu.setOnMenuSelectedListener(this);
		messageBox = binding.messageBox;
		frame = binding.frame;
		frame.setActivity(this);
		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setFrame(frame);

		// With no extra the id is 0, and loadServiceType then finds no matching type unless one
		// has id 0.
		int serviceTypeId = getIntent().getIntExtra("serviceType", 0);
		record.serviceTypeId = serviceTypeId;
		record.languageId = MsgCloud.getLanguageId();
		// Runs after messageBox is set, since a database failure is reported through it.
		loadServiceType(serviceTypeId);

		// The image bytes are decoded only when present; otherwise the frame receives null.
		Bitmap image = record.image == null ? null : BitmapFactory.decodeByteArray(record.image, 0, record.image.length);
		frame.initialize(serviceTypeId, image, getProductSizeName(defaultProductSizeId), record.priceListName, configuration);

		EntityTranslationRecord translation = new EntityTranslationRecord();
		translation.languageId = record.languageId;
		// The single entry is labelled with the "Name" message rather than a language name, and
		// its value is the name just loaded.
		translation.languageName = MsgCloud.getMessage("Name");
		translation.value = record.getName();
		translations.add(translation);
		frame.setTranslationDatasource(translations);
	}

	private void loadServiceType(int serviceTypeId) {
		try {
			// Every type with the matching id is passed to the editor, so with duplicate ids the
			// last one wins.
			for (ServiceType serviceType : daoServiceType.getServiceTypes())
				if (serviceType.serviceTypeId == serviceTypeId)
					editor.setServiceType(serviceType);
			record.name = daoServiceType.getServiceTypeName(serviceTypeId, record.languageId);
			defaultProductSizeId = daoServiceType.getServiceTypeDefaultProductSizeId(serviceTypeId);
		} catch (Exception e) {
			messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
		}
		ServiceType serviceType = editor.getServiceType();
		// With no type in the editor, the price list keeps the new record's values.
		if (serviceType != null) {
			Integer priceListId = editor.getPriceListId();
			// A null price list id is stored as 0.
			record.priceListId = priceListId == null ? 0 : priceListId;
			record.priceListName = serviceType.priceListName;
		}
	}

	private String getProductSizeName(Integer productSizeId) {
		// No product size gives null, while a lookup failure gives an empty string.
		if (productSizeId == null)
			return null;
		try {
			DaoPrices daoPrices = new DaoPrices();
			// Builds the product DAO by hand with its own price, family and tax DAOs.
			DaoProduct daoProduct = new DaoProduct(new DaoFamily(daoPrices), new DaoTax(), daoPrices);
			int productId = daoProduct.getProductIdFromProductSize(productSizeId);
			String sizeName = daoProduct.getProductSizeName(productSizeId);
			String productName = daoProduct.getProductName(productId);
			// The size is appended after a space only when present: product "Menu" with size
			// "Large" gives "Menu Large", and without a size just "Menu".
			return sizeName == null || sizeName.isEmpty() ? productName : productName + " " + sizeName;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId) {
			case MainMenu.ACCEPT:
				save();
				break;
			// Cancel and close both end with RESULT_CANCELED and without saving.
			case MainMenu.CANCEL:
			case MainMenu.CLOSE:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	private void save() {
		showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		// The pending default product is copied into the record only at save time, with null sent
		// as 0.
		record.defaultProductSizeId = defaultProductSizeId == null ? 0 : defaultProductSizeId;
		KioskService service = new KioskService(configuration.getLocalConfiguration());
		service.setOnKioskServiceListener(this);
		// The outcome arrives through onServiceTypeSaved or onError on the listener set just
		// above.
		service.setServiceType2(record);
	}

	@Override
	public void onServiceTypeSaved() {
		// The listener may be called off the UI thread, so the dialog, result and finish run
		// there.
		runOnUiThread(() -> {
			hideProgressDialog();
			setResult(RESULT_OK);
			finish();
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String serviceOperation) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	/** Sets the image of the service type; null goes back to the default one. */
	public void setServiceTypeImage(byte[] image, String imagePath) {
		record.image = image;
		if (image != null)
			frame.refreshServiceTypeImage(image);
	}

	public void showImageFileSelectionActivity() {
		Intent intent = new Intent(this, ImageSelectionActivity.class);
		intent.putExtra("title", MsgCloud.getMessage("Image"));
		intent.putExtra("isHorizontal", true);
		startActivityForResult(intent, IMAGE_FILE_SELECTION);
	}

	public void showCloudImageSelectionActivity() {
		startActivityForResult(new Intent(this, CloudImageSelectionActivity.class), CLOUD_IMAGE_SELECTION);
	}

	public void editDefaultPriceList() {
		Intent intent = new Intent(this, PriceListSelectionActivity.class);
		intent.putExtra("isConfiguration", false);
		intent.putExtra("isHorizontal", true);
		startActivityForResult(intent, PRICE_LIST_SELECTION);
	}

	public void removeDefaultPriceList() {
		// Clears the price list the same way a selection without an id would: id 0 and an empty
		// name.
		record.priceListId = 0;
		record.priceListName = "";
	}

	public void editDefaultProduct() {
		startActivityForResult(new Intent(this, ProductSelectionActivity.class), PRODUCT_SELECTION);
	}

	public void removeDefaultProduct() {
		// The record takes the default product only in save, so this just drops the pending
		// choice, which save then sends as 0.
		defaultProductSizeId = null;
	}

	public void showKeyboardForTranslation(EntityTranslationRecord translation) {
		editedTranslation = translation;
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", translation.languageName);
		intent.putExtra("defaultValue", translation.value);
		startActivityForResult(intent, KEYBOARD_TRANSLATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or data-less results change nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		switch (requestCode) {
			case IMAGE_FILE_SELECTION:
			case CLOUD_IMAGE_SELECTION:
				// Both image screens return a file path under "imageSelection"; the file is read
				// into bytes that become the record image.
				String imagePath = data.getStringExtra("imageSelection");
				if (imagePath != null) {
					try {
						setServiceTypeImage(FileUtils.loadFileData(imagePath), imagePath);
					} catch (Exception e) {
						messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
					}
				}
				break;
			case PRICE_LIST_SELECTION:
				// A missing id becomes 0, meaning no price list.
				record.priceListId = data.getIntExtra("priceListId", 0);
				record.priceListName = data.getStringExtra("priceListName");
				frame.setPriceListName(record.priceListName);
				break;
			case PRODUCT_SELECTION:
				int productSizeId = data.getIntExtra("productSizeId", 0);
				// A missing or non-positive size id keeps the current default product.
				if (productSizeId > 0) {
					defaultProductSizeId = productSizeId;
					frame.setProductSizeName(getProductSizeName(productSizeId));
				}
				break;
			case KEYBOARD_TRANSLATION:
				String value = data.getStringExtra("value");
				if (editedTranslation != null && value != null) {
					editedTranslation.value = value;
					// Only a translation in the record's language changes the record name; the
					// frame is redrawn either way.
					if (editedTranslation.languageId == record.languageId)
						record.setName(value);
					frame.refresh();
				}
				break;
		}
	}
}
