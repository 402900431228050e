package icg.android.area;

import android.os.Bundle;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.area.AreaEditor;
import icg.android.start.databinding.RoomAreaBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The area screen: its title over the area frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class AreaActivity extends Hilt_AreaActivity {

	@Inject
	AreaEditor areaEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RoomAreaBinding layout = RoomAreaBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.fileFrame, layout.messageBox, MsgCloud.getMessage("Area"));
	}
}
