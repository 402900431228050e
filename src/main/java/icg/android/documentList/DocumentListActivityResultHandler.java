package icg.android.documentList;

import android.content.Intent;

/**
 * Results the list of documents on hold does not handle itself: those of the processes it runs
 * on the selected sale, which get them by their request code.
 */
public final class DocumentListActivityResultHandler {

	private DocumentListActivityResultHandler() {
	}

	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ChangeAliasProcess.REQUEST_ALIAS)
			ChangeAliasProcess.INSTANCE.onAliasResult(resultCode, data);
	}
}
