/*
 * Binds each GalleryItem to a fixed-size thumbnail row, using the animated gif view when the item
 * has a gif and the bitmap view otherwise. Items are appended one at a time through addItem, and
 * every tap target in a row reports the same item to the listener.
 */
package src.icg.android.hioscreen.components.productData.galleryBox;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.start.R;
import icg.android.start.databinding.GalleryImageItemBinding;
import icg.android.utils.ViewUtils;

import java.util.List;
import java.util.Objects;

import src.icg.android.hioscreen.entities.GalleryItem;

/**
 * The thumbnails of a product's media gallery. A gif plays in place, a video shows a play mark,
 * and tapping any item asks to open it.
 */
public class GalleryAdapter extends BaseAdapter<GalleryItem> {
    /**
     * Given to both the still view and the gif view, so a row keeps one size whichever view shows.
     */
    private static final int THUMBNAIL_SIZE = 150;
    /**
     * Value of getType that marks an item as a video, which shows the play mark.
     */
    private static final int VIDEO_TYPE = 1;

    public interface Listener {
        default void onGalleryItemZoomClicked(GalleryItem item) {
        }
    }

    private final Listener listener;

    public GalleryAdapter(Listener listener) {
        // A null listener becomes a no-op one, so taps never need a null check.
        this.listener = Objects.requireNonNullElse(listener, new Listener() {
        });
    }

    public void addItem(GalleryItem item) {
        list.add(item);
        // Only the new position is notified, so the rows already shown are not rebound and their
        // gifs keep playing.
        notifyItemInserted(list.size() - 1);
    }

    @Override
    protected ViewBinding initializeUI(ViewGroup parent, int viewType) {
        GalleryImageItemBinding layout = GalleryImageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewUtils.setViewSize(layout.image, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        ViewUtils.setViewSize(layout.gifImage, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        layout.button.setImage(R.drawable.kds_expand, 30, 30);
        layout.overlayButton.setImage(R.drawable.ico_play, 50, 50);
        layout.overlayButton.setImageColor(Color.WHITE);
        return layout;
    }

    @Override
    protected void showItem(ViewBinding viewBinding, Object item, int position, List<Object> payloads) {
        GalleryImageItemBinding layout = (GalleryImageItemBinding) viewBinding;
        GalleryItem galleryItem = (GalleryItem) item;
        // Both branches set the visibility of both views because rows are recycled: a row that
        // last showed a gif must hide it for a still image.
        if (galleryItem.getGif() != null) {
            layout.image.setVisibility(View.GONE);
            layout.gifImage.setVisibility(View.VISIBLE);
            layout.gifImage.setGifResource(galleryItem.getGif());
            layout.gifImage.start();
        } else {
            layout.gifImage.setVisibility(View.GONE);
            layout.image.setVisibility(View.VISIBLE);
            layout.image.setImageBitmap(galleryItem.getImage());
        }
        // Set to GONE for non-videos so that a recycled row drops the play mark of its previous
        // item.
        layout.overlayButton.setVisibility(galleryItem.getType() == VIDEO_TYPE ? View.VISIBLE : View.GONE);
        // Listeners are set again on each bind so a recycled row reports its current item, not the
        // one it showed before.
        layout.overlayButton.setListener(button -> listener.onGalleryItemZoomClicked(galleryItem));
        layout.button.setListener(button -> listener.onGalleryItemZoomClicked(galleryItem));
        layout.getRoot().setOnClickListener(view -> listener.onGalleryItemZoomClicked(galleryItem));
    }
}
