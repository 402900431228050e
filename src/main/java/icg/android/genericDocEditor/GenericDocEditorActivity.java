/*
 * onCreate builds the editor screen from its view-binding layout. After the superclass setup, the
 * root becomes the content, setUpScreen gets the menu, message box and "Document" title, and the
 * keyboard and lines popup start hidden.
 */
package icg.android.genericDocEditor;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.GenericDocEditorBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The document editor (extras "docId", "docType"): its title over the document.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class GenericDocEditorActivity extends Hilt_GenericDocEditorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GenericDocEditorBinding layout = GenericDocEditorBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, null, layout.messageBox, MsgCloud.getMessage("Document"));
		layout.keyboard.hide();
		layout.linesPopup.hide();
	}
}
