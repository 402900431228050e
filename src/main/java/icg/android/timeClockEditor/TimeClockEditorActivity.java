package icg.android.timeClockEditor;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.TimeclockEditorBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The time clock screen: its title over the time clock frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TimeClockEditorActivity extends Hilt_TimeClockEditorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TimeclockEditorBinding layout = TimeclockEditorBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("TimeClockEdit"));
	}
}
