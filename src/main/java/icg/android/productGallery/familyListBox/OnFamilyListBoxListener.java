package icg.android.productGallery.familyListBox;

import icg.tpv.entities.gallery.GalleryFamily;

public interface OnFamilyListBoxListener {
	/** A family of the gallery was touched. */
	void onFamilySelected(GalleryFamily family);
}
