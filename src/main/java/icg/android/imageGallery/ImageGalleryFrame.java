package icg.android.imageGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the image gallery screen, under its menu.
 */
public class ImageGalleryFrame extends RelativeLayout {

	public ImageGalleryFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
