package icg.android.productGallery;

import android.app.Activity;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.ProductGalleryBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The product gallery (extras "familyId", "familyName", "imageMode", "productName"): its title
 * over the gallery. Accept and Cancel return RESULT_CANCELED, since nothing is chosen.
 */
@AndroidEntryPoint
public class ProductGalleryActivity extends Hilt_ProductGalleryActivity implements OnMenuSelectedListener {

	/** The ids MainMenuImageSelection gives its Accept and Cancel buttons. */
	private static final int ACCEPT = 2;
	private static final int CANCEL = 5;

	private ProductGalleryBinding layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = ProductGalleryBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		layout.mainMenu.setTitle(MsgCloud.getMessage("Gallery"));
		layout.mainMenu.setOnMenuSelectedListener(this);
		layout.galleryBusinessSelector.hide();

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setFrame(layout.mainContent);
		layoutHelper.setMessageBox(layout.messageBox);
		layout.messageBox.bringToFront();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == ACCEPT || option == CANCEL) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
}
