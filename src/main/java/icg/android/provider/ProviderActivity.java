package icg.android.provider;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ProviderBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The provider screen (extra "providerId"): its title over the provider frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ProviderActivity extends Hilt_ProviderActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProviderBinding layout = ProviderBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Provider"));
		layout.citySelector.hide();
		layout.contactTypeSelector.hide();
		layout.countrySelector.hide();
		layout.fiscalIdDocumentTypeSelector.hide();
		layout.genderSelector.hide();
	}
}
