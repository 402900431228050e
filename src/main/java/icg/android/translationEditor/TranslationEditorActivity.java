/*
 * Shows the translations screen. onCreate inflates its layout and sets up the plain screen with
 * its menu, editor frame and message box under the "Translations" title. It then hides the three
 * popups of the layout, so none of them shows at the start.
 */
package icg.android.translationEditor;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.TranslationEditorBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The translations screen: its title over the translations frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TranslationEditorActivity extends Hilt_TranslationEditorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TranslationEditorBinding layout = TranslationEditorBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.editorFrame, layout.messageBox, MsgCloud.getMessage("Translations"));
		layout.entityTranslationPopup.hide();
		layout.ingredientFamilyPopup.hide();
		layout.productPopup.hide();
	}
}
