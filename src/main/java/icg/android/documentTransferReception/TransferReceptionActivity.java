package icg.android.documentTransferReception;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The reception of a transfer (extra "documentId"): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TransferReceptionActivity extends Hilt_TransferReceptionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Reception"));
	}
}
