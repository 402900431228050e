package icg.android.sizeTable;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The size table screen: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class SizeTableActivity extends Hilt_SizeTableActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("SizeTable"));
	}
}
