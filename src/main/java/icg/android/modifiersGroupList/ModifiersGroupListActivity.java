/*
 * Adapts the generic record selection screen to modifier groups: these overrides supply the title,
 * the loaded records, the text of each row and the result extras.
 */
package icg.android.modifiersGroupList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.services.product.DaoModifier;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierGroup;

/**
 * Lists the modifier groups of the database. A touched group returns "modifiersGroupId" and
 * "modifiersGroupName".
 */
@AndroidEntryPoint
public class ModifiersGroupListActivity extends Hilt_ModifiersGroupListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Modifiers");
	}

	@Override
	protected void loadRecords() {
		// The query runs inside the lambda handed to the base class's loadInBackground, and each
		// load builds a new loader and DAO.
		loadInBackground(() -> new ModifierGroupsLoader(new DaoModifier()).getModifierGroups());
	}

	@Override
	protected String getRecordText(ModifierGroup modifierGroup) {
		return modifierGroup.name;
	}

	@Override
	protected void putResult(Intent data, ModifierGroup modifierGroup) {
		data.putExtra("modifiersGroupId", modifierGroup.modifiersGroupId);
		data.putExtra("modifiersGroupName", modifierGroup.name);
	}
}
