package icg.android.imageselection.controls;

import java.io.File;

/** An image of an ImageAdapter grid was touched. */
public interface OnImageAdapterListener {
	void onImageClicked(File data);
}
