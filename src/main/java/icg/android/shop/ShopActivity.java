/*
 * Builds a screen with a full-width menu bar above a ShopFileFrame and a MessageBox laid over
 * both, and edits one shop through the injected ShopEditor. The editor answers through the
 * OnShopEditorListener callbacks, each of which moves to the UI thread before touching views.
 * Every change ends in setMainMenuMode, which picks the menu buttons from the editor's and the
 * DynamicProvider's pending changes. Saving reads the controls into the shop, checks them, saves
 * the shop and then saves the frame's dynamic fields keyed by the shop id.
 */
package icg.android.shop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.shop.OnShopEditorListener;
import icg.android.database.models.shop.ShopEditor;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.FileUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

/**
 * The data of a shop (extra "shopId"): name, fiscal data, address, logo and the fiscal fields of
 * the external modules. The terminal's own shop is edited from memory, any other is loaded from
 * the cloud. In the first setup ("isInitialization") the menu offers Continue and the shop must be
 * saved to go on. RESULT_OK once the shop was saved.
 */
@AndroidEntryPoint
public class ShopActivity extends Hilt_ShopActivity implements OnMenuSelectedListener, OnShopEditorListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, OnOptionsPopupListener {

	/**
	 * The request code that onActivityResult checks to pick up the chosen logo.
	 */
	private static final int IMAGE_SELECTION = 1;

	@Inject
	ShopEditor shopEditor;
	@Inject
	DynamicProvider dynamicProvider;

	private MainMenuBase mainMenu;
	private MessageBox messageBox;
	private ShopFileFrame frame;
	private boolean isInitialization;
	private boolean wasSaved = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the extra, the terminal's own shop is edited.
		int shopId = getIntent().getIntExtra("shopId", configuration.getShop().shopId);
		isInitialization = getIntent().getBooleanExtra("isInitialization", false);

		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		int menuHeight = ScreenHelper.isHorizontal ? MainMenu.MENU_HEIGHT : MainMenu.VERTICAL_MODE_HEIGHT;

		frame = new ShopFileFrame(this, null);
		// The frame fills the screen below the menu: its height leaves out menuHeight and its top
		// margin is menuHeight.
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - menuHeight);
		frameParams.setMargins(0, menuHeight, 0, 0);
		layout.addView(frame, frameParams);

		mainMenu = new MainMenuBase(this, null);
		layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, menuHeight));
		mainMenu.setOnMenuSelectedListener(this);
		mainMenu.setTitle(MsgCloud.getMessage("Shop"));

		// Added last, so it is drawn above the menu and the frame; it is sized to the whole
		// screen.
		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

		frame.setActivity(this);
		frame.setDynamicProvider(dynamicProvider);
		frame.updateLayout();
		if (isInitialization)
			frame.setInitializationMode();
		if (configuration.getLocalConfiguration().isLiteMode)
			frame.setLiteMode();

		shopEditor.setOnShopEditorListener(this);
		// For the own shop, a new Shop is filled by assign and handed to the editor, so the
		// configuration's own instance is not the one edited, and the controls are filled at once.
		// Any other shop loads from the cloud behind a progress dialog and is shown in
		// onShopLoaded.
		if (shopId == configuration.getShop().shopId) {
			Shop shop = new Shop();
			shop.assign(configuration.getShop());
			shopEditor.loadShopFromMemory(shop);
			frame.setShopValuesToControls(shopEditor.getCurrentShop());
		} else {
			showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
			shopEditor.loadShopFromCloud(shopId);
		}
		setMainMenuMode();
	}

	public MessageBox getMessageBox() {
		return messageBox;
	}

	public void setShopModified() {
		shopEditor.setShopModified();
	}

	public void setCompanyB2BPasswordModified() {
		shopEditor.setCompanyB2BPasswordModified();
	}

	/** Save and Cancel while there are changes; Close (Continue in the first setup) otherwise. */
	public void setMainMenuMode() {
		// Dynamic changes count too, but only those under the ShopFiscal_ prefix.
		boolean isModified = shopEditor.isModified() || dynamicProvider.hasDynamicChangesToSave("ShopFiscal_");
		mainMenu.clear();
		// In the first setup, Save and Cancel always show and Close is disabled, so the screen is
		// closed by onShopSaved once both the shop and its dynamic fields are saved.
		if (isModified || isInitialization)
			mainMenu.setAcceptCancelStyle();
		else
			mainMenu.setCloseStyle();
		if (isInitialization)
			mainMenu.setCloseEnabled(false);
		mainMenu.setTitle(MsgCloud.getMessage("Shop"));
	}

	public void showImageSelectionActivity() {
		Intent intent = new Intent(this, ImageSelectionActivity.class);
		intent.putExtra("title", MsgCloud.getMessage("Logo"));
		startActivityForResult(intent, IMAGE_SELECTION);
	}

	public void trashShopLogo() {
		Shop shop = shopEditor.getCurrentShop();
		if (shop == null)
			return;
		shop.image = null;
		shop.setModified(true);
		frame.setShopLogo(null);
		shopEditor.setShopModified();
		setMainMenuMode();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful logo selection that returns data is used; any other result leaves the
		// shop as it was.
		if (requestCode != IMAGE_SELECTION || resultCode != Activity.RESULT_OK || data == null)
			return;
		String fileName = data.getStringExtra("imageSelection");
		Shop shop = shopEditor.getCurrentShop();
		if (fileName == null || shop == null)
			return;
		try {
			// If reading the file throws, the image is not replaced and the message of the
			// exception is shown instead.
			shop.image = FileUtils.loadFileData(fileName);
			shop.setModified(true);
			frame.setShopLogo(shop.image);
			shopEditor.setShopModified();
			setMainMenuMode();
		} catch (Exception e) {
			messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId) {
			case MainMenu.ACCEPT:
				save();
				break;
			case MainMenu.CANCEL:
				// The frame drops its dynamic field changes before the editor restores the shop.
				frame.discardDynamicFields();
				shopEditor.cancelChanges();
				setMainMenuMode();
				break;
			case MainMenu.CLOSE:
				// Returns RESULT_OK if any save succeeded while the screen was open, even when
				// later changes were canceled.
				setResult(wasSaved ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}

	private void save() {
		if (shopEditor.getCurrentShop() == null)
			return;
		// The control values go into the shop first, so the checks below run on what was typed.
		// Which columns are mandatory depends on whether the cloud server is online.
		frame.loadShopValuesFromControls();
		if (!frame.areFilledAllMandatoryColumns(ConnectionStatus.INSTANCE.isCloudServerOnLine())) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FillRequiredFields"));
			return;
		}
		if (!frame.canSaveDynamicFields())
			return;
		// With no shop changes the editor is skipped, but onShopSaved still runs, so the dynamic
		// fields are saved and the first setup can finish.
		if (!shopEditor.isModified()) {
			onShopSaved();
			return;
		}
		showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		// The result arrives in onShopSaved or onException, and both hide the progress dialog.
		shopEditor.saveShop();
	}

	@Override
	public void onShopLoaded(Shop shop) {
		runOnUiThread(() -> {
			hideProgressDialog();
			frame.setShopValuesToControls(shop);
			setMainMenuMode();
		});
	}

	@Override
	public void onShopSaved() {
		List<Object> pks = new ArrayList<>();
		// The same one-element key list, holding the shop id, is passed as both arguments.
		pks.add(shopEditor.getCurrentShop().shopId);
		// Runs on the thread that called back, before the UI work below.
		boolean dynamicSaved = frame.saveDynamicFields(pks, pks);
		runOnUiThread(() -> {
			hideProgressDialog();
			wasSaved = true;
			// wasSaved is already true, so Close will report RESULT_OK, but a failed dynamic save
			// keeps the screen open, also in the first setup.
			if (!dynamicSaved) {
				setMainMenuMode();
				return;
			}
			if (isInitialization) {
				setResult(Activity.RESULT_OK);
				finish();
			} else
				setMainMenuMode();
		});
	}

	@Override
	public void onShopChangesCanceled(Shop shop) {
		runOnUiThread(() -> {
			frame.setShopValuesToControls(shop);
			setMainMenuMode();
		});
	}

	@Override
	public void onModifiedChanged(boolean isModified) {
		// The editor calls this when its modified state changes, so the menu switches between
		// Close and Save/Cancel.
		runOnUiThread(this::setMainMenuMode);
	}

	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
		});
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		int attributeId = frame.getAttributeIdClicked();
		// Ids from 1500000 up are dynamic fields; when any other attribute was clicked, the date
		// is ignored.
		if (attributeId >= 1500000) {
			frame.changeDynamicField(attributeId, new GregorianCalendar(year, month, dayOfMonth).getTime());
			setMainMenuMode();
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		int attributeId = frame.getAttributeIdClicked();
		if (attributeId >= 1500000) {
			// Only the hour and minute carry the value, as the other dynamic editors keep times.
			frame.changeDynamicField(attributeId, new GregorianCalendar(1901, 1, 1, hourOfDay, minute, 0).getTime());
			setMainMenuMode();
		}
	}

	/** The options popup of a dynamic field: the option chosen is the field's new value. */
	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		int attributeId = frame.getAttributeIdClicked();
		// Other popups, or a click on an attribute that is not dynamic, are ignored.
		if (sender.getId() == DynamicProvider.DYNAMIC_OPTIONS_POPUP && attributeId >= 1500000) {
			frame.changeDynamicField(attributeId, optionData);
			setMainMenuMode();
		}
	}
}
