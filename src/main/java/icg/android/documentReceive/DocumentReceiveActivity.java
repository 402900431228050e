package icg.android.documentReceive;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.DocumentReceiveTransferBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The reception screen of a document (extra "documentId"): its title over the document.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class DocumentReceiveActivity extends Hilt_DocumentReceiveActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DocumentReceiveTransferBinding layout = DocumentReceiveTransferBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, null, layout.messageBox, MsgCloud.getMessage("Reception"));
		layout.keyboard.hide();
	}
}
