package icg.android.ftp;

import android.os.Bundle;

import icg.android.customSelections.PlainScreenActivity;
import icg.android.start.databinding.FtpConfigBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The FTP settings screen of a shop (extra "ftpInfo"): its title over the FTP frame. Without a
 * result the shop keeps its settings.
 * Closing returns RESULT_CANCELED.
 */
public class FtpConfigActivity extends PlainScreenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FtpConfigBinding layout = FtpConfigBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("FtpSettings"));
	}
}
