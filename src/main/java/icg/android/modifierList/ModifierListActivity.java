/*
 * A list screen built on RecordSelectionActivity. loadRecords fetches the modifier products in the
 * background, getRecordText labels each row, and putResult writes the touched record into the
 * result intent. The New option opens a keyboard input screen, and its answer is handled in
 * onActivityResult; every other menu option goes to the base class.
 */
package icg.android.modifierList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.models.modifier.ModifierLoader;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierRecord;

/**
 * The modifiers to add to a modifier group (extra "isHorizontal"): the modifier products there
 * are, one a row. A touched one returns RESULT_OK with "productId", "productSizeId" and
 * "modifierName"; New types the name of a new modifier and returns RESULT_OK with "isNewModifier"
 * and "modifierName". Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ModifierListActivity extends Hilt_ModifierListActivity {

	/**
	 * Request code for the keyboard input screen, checked in onActivityResult.
	 */
	private static final int NAME_INPUT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView.getMainMenu().addItemRight(MainMenu.NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));
	}

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Modifiers");
	}

	@Override
	protected void loadRecords() {
		// Each load builds a new loader and DAO and runs the query through the base class's
		// background loader.
		loadInBackground(() -> new ModifierLoader(new DaoModifiersGroup()).loadModifierProducts());
	}

	@Override
	protected String getRecordText(ModifierRecord modifier) {
		return modifier.getName();
	}

	@Override
	protected void putResult(Intent data, ModifierRecord modifier) {
		// The name uses getName, the same text the row shows.
		data.putExtra("productId", modifier.productId);
		data.putExtra("productSizeId", modifier.productSizeId);
		data.putExtra("modifierName", modifier.getName());
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.NEW) {
			super.onMenuSelected(sender, option);
			return;
		}
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Name"));
		startActivityForResult(intent, NAME_INPUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, a missing value or a name that is blank after trimming keeps the list open.
		// Otherwise the trimmed name is returned, so "  Cheese " comes back as "Cheese".
		if (requestCode == NAME_INPUT && resultCode == RESULT_OK && data != null && data.getStringExtra("value") != null
				&& !data.getStringExtra("value").trim().isEmpty()) {
			Intent result = new Intent();
			result.putExtra("isNewModifier", true);
			result.putExtra("modifierName", data.getStringExtra("value").trim());
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}
}
