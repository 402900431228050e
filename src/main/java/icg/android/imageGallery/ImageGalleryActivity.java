package icg.android.imageGallery;

import android.os.Bundle;

import icg.android.customSelections.PlainScreenActivity;
import icg.android.start.databinding.ImageGalleryBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The image gallery (extra "imageType"): its title over the gallery frame.
 * Closing returns RESULT_CANCELED.
 */
public class ImageGalleryActivity extends PlainScreenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageGalleryBinding layout = ImageGalleryBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Gallery"));
	}
}
