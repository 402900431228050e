/*
 * Edits a shop group's name through the NameEditorActivity flow and a ConfigService. onCreate sets
 * up the menu, the service and the editor; the editor's loadRecord and saveRecord hooks read the
 * name and save it. The service answers through the OnConfigServiceListener callbacks, which pass
 * the result to onRecordSaved or the message to onFailed.
 */
package icg.android.shopGroup;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.customSelections.NameFrame;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopGroup;

/**
 * Edits a shop group of the cloud (extras "shopGroupId", 0 for a new one, and "shopGroupName"):
 * Accept saves it and returns RESULT_OK with "shopGroupId" and "shopGroupName"; Delete, shown for a
 * group the cloud has, deletes it and returns RESULT_OK with "isShopGroupDeleted". Cancel returns
 * RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ShopGroupActivity extends Hilt_ShopGroupActivity implements OnConfigServiceListener {

	private ConfigService service;
	/**
	 * The record being edited: its id comes from the intent, its name is set on save and is read
	 * back for the result.
	 */
	private final ShopGroup shopGroup = new ShopGroup();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_group);
		MainMenuBase mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setAcceptCancelStyle();
		shopGroup.shopGroupId = getIntent().getIntExtra("shopGroupId", 0);
		// Only an id above 0 gets Delete; 0, also the default when the extra is missing, means a
		// new group.
		if (shopGroup.shopGroupId > 0)
			mainMenu.addDeleteToRight();
		// The service is built from configuration, the field filled by injection.
		service = new ConfigService(configuration.getLocalConfiguration());
		service.setOnConfigServiceListener(this);
		setUpNameEditor(mainMenu, (NameFrame) findViewById(R.id.frame), (MessageBox) findViewById(R.id.messageBox), MsgCloud.getMessage("ShopGroup"), shopGroup.shopGroupId);
	}

	@Override
	protected void loadRecord(int recordId) {
		// The name comes from the intent, not from the service; recordId is not used.
		onRecordLoaded(getIntent().getStringExtra("shopGroupName"));
	}

	@Override
	protected void saveRecord(String name) {
		shopGroup.setName(name);
		// This class handles the outcome in onShopGroupSaved or onError.
		service.saveShopGroup(shopGroup);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Delete is handled here; every other option goes to the editor's own handling.
		if (option == MainMenu.DELETE) {
			showProgressDialog();
			service.deleteShopGroup(shopGroup.shopGroupId);
		} else
			super.onMenuSelected(sender, option);
	}

	@Override
	public void onShopGroupSaved(int shopGroupId) {
		// Uses the id the service reports, which for a new group (id 0) is the first real id, and
		// the name stored in saveRecord.
		onRecordSaved(new Intent().putExtra("shopGroupId", shopGroupId).putExtra("shopGroupName", shopGroup.getName()));
	}

	@Override
	public void onShopGroupDeleted() {
		onRecordSaved(new Intent().putExtra("isShopGroupDeleted", true));
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// Only the message is passed on; the stack trace, type and method are dropped.
		onFailed(message);
	}
}
