package icg.android.kiosk.kioskGenericPasswordsActivity;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.shop.OnShopEditorListener;
import icg.android.database.models.shop.ShopEditor;
import icg.android.start.databinding.KioskGenericPasswordsBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;

/**
 * The security screen of the kiosk: the shop's configuration and assistance passcodes (shop
 * parameters 200001 and 200002), typed on the number pad. Save sends the shop with its parameters
 * through the shop editor (setup service, then cloud) and returns RESULT_OK; Cancel returns RESULT_CANCELED. The kiosk synchronizes
 * afterwards whatever the result.
 */
@AndroidEntryPoint
public class KioskGenericPasswordsActivity extends Hilt_KioskGenericPasswordsActivity implements OnShopEditorListener {

	private static final int CONFIGURATION_PASSWORD = 1;
	private static final int ASSISTANCE_PASSWORD = 2;

	private ShopEditor shopEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KioskGenericPasswordsBinding layout = KioskGenericPasswordsBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpPasscodeEditor(layout.mainMenu, layout.frame, layout.keyboard, layout.keyboardPopup, layout.messageBox, MsgCloud.getMessage("Security"));

		shopEditor = new ShopEditor(configuration);
		shopEditor.setOnShopEditorListener(this);
		Shop shop = new Shop();
		shop.assign(configuration.getShop());
		shopEditor.loadShopFromMemory(shop);
		ShopConfiguration shopConfiguration = shopEditor.getShopConfiguration();
		addPasscode(CONFIGURATION_PASSWORD, MsgCloud.getMessage("ConfigurationPasscode"), shopConfiguration.getConfigurationPasswordSQ());
		addPasscode(ASSISTANCE_PASSWORD, MsgCloud.getMessage("AssistancePasscode"), shopConfiguration.getAssistancePasswordSQ());
	}

	@Override
	protected void savePasscodes() {
		ShopConfiguration shopConfiguration = shopEditor.getShopConfiguration();
		shopConfiguration.configurationPasswordSQ = getPasscode(CONFIGURATION_PASSWORD);
		shopConfiguration.assistancePasswordSQ = getPasscode(ASSISTANCE_PASSWORD);
		shopConfiguration.encodeParameters(shopEditor.getCurrentShop());
		shopEditor.saveShop();
	}

	@Override
	public void onShopSaved() {
		onRecordSaved(null);
	}

	@Override
	public void onException(Exception ex) {
		onFailed(ex.getMessage());
	}
}
