package icg.android.serviceType;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ServiceTypeBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The service type screen: its title over the service type frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ServiceTypeActivity extends Hilt_ServiceTypeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ServiceTypeBinding layout = ServiceTypeBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ServiceType"));
	}
}
