package icg.android.setup.frames.item_list;

import icg.tpv.entities.gallery.GalleryProduct;

/**
 * Told when the delete button of a row of GalleryItemList is pressed.
 */
public interface OnGalleryItemListListener {
	void onDeleteGalleryItem(int position, GalleryProduct galleryProduct);
}
