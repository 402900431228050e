package icg.android.sellerProfile;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.SellerProfileBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The user profiles screen of the configuration: its title over the profiles frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class SellerProfileActivity extends Hilt_SellerProfileActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SellerProfileBinding layout = SellerProfileBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("UserProfiles"));
	}
}
