package icg.android.documentList;

import android.app.Activity;
import android.content.Intent;

import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.Collections;

/**
 * Renames a sale on hold: the new alias is typed and the sale is saved on hold with it; the list
 * screen, listening to the hub, then stores the alias locally too. The typed alias comes back
 * through DocumentListActivityResultHandler.
 */
public enum ChangeAliasProcess {
	INSTANCE;

	public static final int REQUEST_ALIAS = 1700;

	private DocumentListActivity activity;
	private Document document;

	public void execute(DocumentListActivity activity, Document document) {
		if (document == null)
			return;
		this.activity = activity;
		this.document = document;
		Intent intent = new Intent(activity, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Alias"));
		if (document.getHeader().alias != null)
			intent.putExtra("defaultValue", document.getHeader().alias);
		activity.startActivityForResult(intent, REQUEST_ALIAS);
	}

	void onAliasResult(int resultCode, Intent data) {
		DocumentListActivity current = activity;
		activity = null;
		if (current == null || resultCode != Activity.RESULT_OK || data == null)
			return;
		String alias = data.getStringExtra("value");
		if (alias == null || alias.trim().isEmpty() || alias.trim().equals(document.getHeader().alias))
			return;
		document.getHeader().alias = alias.trim();
		document.setModified(true);
		current.hubProxy.setSaleOnHold(Collections.singletonList(document), document.getHeader().alias, false);
	}
}
