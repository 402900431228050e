package icg.android.posList.popup;

import java.io.File;
import java.util.List;

/**
 * Events of the popup that manages the images of a cover sequence.
 */
public interface OnImageSequenceManagementPopupListener {
	/** The images were put in a new order. */
	void onImagesOrderChanged(List<File> files);

	/** An image was touched; actionCode 1000 deletes it. */
	void onImageClicked(int actionCode, File file);

	/** A new image is to be added to the sequence. */
	void onAddNewImage();
}
