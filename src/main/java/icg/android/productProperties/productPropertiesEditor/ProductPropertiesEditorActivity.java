/*
 * Shows the product properties screen: it inflates the layout through view binding and hands its
 * menu, frame and message box to setUpScreen with a translated title.
 */
package icg.android.productProperties.productPropertiesEditor;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ProductPropertiesEditorBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The product properties screen: its title over the properties frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ProductPropertiesEditorActivity extends Hilt_ProductPropertiesEditorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first, so Hilt injection is done before the layout is built.
		super.onCreate(savedInstanceState);

		ProductPropertiesEditorBinding layout = ProductPropertiesEditorBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Properties"));
	}
}
