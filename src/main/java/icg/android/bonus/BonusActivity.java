/*
 * Loads one bonus pack on a background thread, shows its numbers and products, and saves it
 * through BonusService before storing it locally. The Product in bonus is shared by every step:
 * loadRecord fills it, the keyboard results change its units and days, and saveRecord sends it.
 * The service answers through onBonusProductsLoaded, onBonusSaved or onError, which end in
 * onRecordLoaded, onRecordSaved or onFailed.
 */
package icg.android.bonus;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.models.bonus.BonusEditor;
import icg.android.database.models.bonus.BonusLoader;
import icg.android.database.services.cloud.central.BonusService;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.android.start.databinding.BonusLayoutBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.product.Product;

import java.util.List;

import javax.inject.Inject;

/**
 * Edits a bonus pack (extra "productId"; 0 or absent makes a new one): its name, units and days
 * of validity, over the products it is consumed with. Save saves it in the cloud and on the
 * terminal and returns RESULT_OK with "productId"; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class BonusActivity extends Hilt_BonusActivity implements OnBonusServiceListener {

	@Inject
	BonusLoader bonusLoader;
	@Inject
	BonusEditor bonusEditor;

	private BonusService service;
	private BonusFrame frame;
	private Product bonus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BonusLayoutBinding layout = BonusLayoutBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.keyboard.hide();
		layout.optionsPopup.hide();
		layout.menu.addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
		layout.menu.addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cancel));
		frame = layout.frame;
		frame.setOnEditNumber(this::editNumber);
		// Built from the local configuration, with this screen as its listener, so the service
		// callbacks arrive here.
		service = new BonusService(configuration.getLocalConfiguration());
		service.setOnBonusServiceListener(this);
		setUpNameEditor(layout.menu, frame, layout.messageBox, MsgCloud.getMessage("Bonus"), getIntent().getIntExtra("productId", 0));
	}

	@Override
	protected void loadRecord(int recordId) {
		new Thread(() -> {
			try {
				bonus = bonusLoader.loadBonus(recordId);
				// Views may be touched only on the UI thread, so the numbers are posted there
				// while loading goes on in the background.
				runOnUiThread(() -> {
					frame.setNumber(BonusFrame.UNITS_COMBO, bonus.bonusUnits);
					frame.setNumber(BonusFrame.VALIDITY_DAYS_COMBO, bonus.bonusValidityDays);
				});
				// A saved bonus (id above 0) waits for its products from the service, which
				// answers in onBonusProductsLoaded; a new one has none and is ready at once.
				if (recordId > 0)
					service.loadBonusProducts(recordId);
				else
					onRecordLoaded(bonus.getName());
			} catch (Exception e) {
				// Any exception thrown while loading or while asking for the products ends in
				// onFailed.
				onFailed(e.getMessage());
			}
		}).start();
	}

	@Override
	public void onBonusProductsLoaded(int bonusId, List<BonusProduct> bonusProducts) {
		bonus.setBonusProducts(bonusProducts);
		runOnUiThread(() -> frame.setBonusProducts(bonusProducts));
		onRecordLoaded(bonus.getName());
	}

	@Override
	protected void saveRecord(String name) {
		bonus.setName(name);
		bonus.setModified(true);
		service.saveBonus(bonus);
	}

	@Override
	public void onBonusSaved(int bonusId) {
		try {
			// The local copy is written under the id the service returned, and only then is the
			// result built; a local failure goes to onFailed instead.
			bonusEditor.saveBonus(bonus, bonusId);
			onRecordSaved(new Intent().putExtra("productId", bonusId));
		} catch (Exception e) {
			onFailed(e.getMessage());
		}
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}

	private void editNumber(int comboId) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage(comboId == BonusFrame.UNITS_COMBO ? "Units" : "CaducityDays"));
		intent.putExtra("isNumeric", true);
		intent.putExtra("defaultValue", comboId == BonusFrame.UNITS_COMBO ? bonus.bonusUnits : bonus.bonusValidityDays);
		// The combo id is the request code, so onActivityResult knows which number came back.
		startActivityForResult(intent, comboId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == BonusFrame.UNITS_COMBO || requestCode == BonusFrame.VALIDITY_DAYS_COMBO) && resultCode == RESULT_OK && data != null && data.getStringExtra("value") != null) {
			// The keyboard returns text; it is parsed as a double and truncated, so "12.7" becomes
			// 12.
			int value = (int) Double.parseDouble(data.getStringExtra("value"));
			if (requestCode == BonusFrame.UNITS_COMBO)
				bonus.bonusUnits = value;
			else
				bonus.bonusValidityDays = value;
			frame.setNumber(requestCode, value);
		}
	}
}
