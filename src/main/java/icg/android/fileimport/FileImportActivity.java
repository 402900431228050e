package icg.android.fileimport;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The file import (extra "KIND_OF_IMPORT"): its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class FileImportActivity extends Hilt_FileImportActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Importation"));
	}
}
