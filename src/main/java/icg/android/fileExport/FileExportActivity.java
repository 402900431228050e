/*
 * Shows a plain screen titled with the localized "Exportation" message; everything else comes from
 * PlainScreenActivity, reached through Hilt_FileExportActivity.
 */
package icg.android.fileExport;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;

/**
 * The file export: its title.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class FileExportActivity extends Hilt_FileExportActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleScreen(MsgCloud.getMessage("Exportation"));
	}
}
