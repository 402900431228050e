package icg.android.productGallery.businessPopup;

import icg.tpv.entities.gallery.GalleryBusiness;

public interface OnGalleryBusinessSelectorListener {
	/** A business type was chosen; alreadySelected tells it was the one chosen before. */
	void onGalleryBusinessSelected(boolean alreadySelected, GalleryBusiness galleryBusiness);
}
