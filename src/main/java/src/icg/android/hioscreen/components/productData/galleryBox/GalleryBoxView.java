package src.icg.android.hioscreen.components.productData.galleryBox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import icg.android.controls.recyclerview.CustomRecyclerView;

import src.icg.android.hioscreen.components.productData.DataSheetBoxView;
import src.icg.android.hioscreen.entities.GalleryItem;

/**
 * Box of a product's technical sheet holding its media gallery as a horizontal strip. Items are
 * added one at a time as they are downloaded.
 */
public class GalleryBoxView extends DataSheetBoxView {
    /**
     * Assigned by loadContent during the base constructor, so it must keep no initializer.
     */
    private CustomRecyclerView galleryList;
    private GalleryAdapter adapter;

    public GalleryBoxView(Context context) {
        super(context);
    }

    public GalleryBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View loadContent() {
        galleryList = new CustomRecyclerView(getContext());
        galleryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        galleryList.setItemSeparation(10, 0);
        galleryList.setHorizontalFadingEdgeEnabled(true);
        return galleryList;
    }

    /**
     * Sets who opens the items; call before adding any.
     */
    public void setListener(GalleryAdapter.Listener listener) {
        adapter = new GalleryAdapter(listener);
        galleryList.setAdapter(adapter);
    }

    public boolean isEmpty() {
        return adapter == null || adapter.getItemCount() == 0;
    }

    public void addItem(GalleryItem item) {
        if (adapter == null)
            setListener(null);
        adapter.addItem(item);
    }
}
