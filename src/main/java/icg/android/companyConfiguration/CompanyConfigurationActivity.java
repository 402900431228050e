package icg.android.companyConfiguration;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.CompanyConfigurationBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The company screen of the configuration: its title over the company frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CompanyConfigurationActivity extends Hilt_CompanyConfigurationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CompanyConfigurationBinding layout = CompanyConfigurationBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Company"));
		layout.citySelector.hide();
		layout.optionsPopup.hide();
	}
}
