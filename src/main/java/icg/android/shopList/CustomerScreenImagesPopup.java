/*
 * Popup that shows a customer screen's image resources as tiles in a horizontal scroll and reports
 * edits to one listener. setDataSource copies the resources and sorts them by position,
 * refreshImages rebuilds every tile from that list, and the tile buttons call move or delete,
 * which change the list, rebuild the tiles and then notify. The listener also supplies each tile's
 * bitmap, so it must be set before setDataSource or the tiles stay empty.
 */
package icg.android.shopList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The images the customer screen shows in sequence, in their order: touching an image replaces
 * it (onImageClicked with 101), each can be moved before or after its neighbour
 * (onImagesOrderChanged gets the new order) or deleted (onImageClicked with 1000), and new ones
 * are added at the end (onAddNewImage).
 */
public class CustomerScreenImagesPopup extends ShopPopupBase {

    /**
     * Action codes passed to onImageClicked.
     */
    public static final int CHANGE_IMAGE = 101;
    public static final int DELETE_IMAGE = 1000;

    private final LinearLayout imagesLayout;
    /**
     * The popup's own list: its order is the order shown and the order sent to the listener.
     */
    private final List<CustomerScreenResource> resources = new ArrayList<>();
    private OnCustomerScreenImagesPopupListener listener;

    public CustomerScreenImagesPopup(Context context, AttributeSet attrs) {
        super(context, attrs, ScreenHelper.getScaled(1000), ScreenHelper.getScaled(520));
        setTitle(MsgCloud.getMessage("ImagesSequence"));

        TextView addButton = createText(context, MsgCloud.getMessage("Add"), Color.WHITE, 0xFF70A965);
        addButton.setId(View.generateViewId());
        // Add only notifies; the popup adds no tile itself, so a new image appears only after
        // setDataSource runs again.
        addButton.setOnClickListener(view -> {
            if (listener != null)
                listener.onAddNewImage();
        });
        LayoutParams addParams = new LayoutParams(ScreenHelper.getScaled(160), ScreenHelper.getScaled(50));
        addParams.addRule(BELOW, getTitleId());
        addParams.setMargins(MARGIN, ScreenHelper.getScaled(10), 0, 0);
        addView(addButton, addParams);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        imagesLayout = new LinearLayout(context);
        imagesLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(imagesLayout);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(320));
        scrollParams.addRule(BELOW, addButton.getId());
        scrollParams.setMargins(MARGIN, ScreenHelper.getScaled(20), MARGIN, 0);
        addView(scrollView, scrollParams);

        setVisibility(View.GONE);
    }

    public void setOnCustomerScreenImagesPopupListener(OnCustomerScreenImagesPopupListener listener) {
        this.listener = listener;
    }

    /** The images of the customer screen, in their order. */
    public void setDataSource(CustomerScreen customerScreen) {
        resources.clear();
        if (customerScreen != null)
            resources.addAll(customerScreen.getResourceList());
        // Sorted by position so the tiles follow the stored order; ties keep their list order
        // because Collections.sort is stable.
        Collections.sort(resources, (a, b) -> Integer.compare(a.position, b.position));
        refreshImages();
    }

    private void refreshImages() {
        // All tiles are rebuilt from scratch, so the index each tile captures always matches the
        // current list.
        imagesLayout.removeAllViews();
        int size = ScreenHelper.getScaled(220);
        for (int i = 0; i < resources.size(); i++) {
            // Copied into a final local so the click lambdas capture this tile's index.
            final int index = i;
            CustomerScreenResource resource = resources.get(i);
            LinearLayout tile = new LinearLayout(getContext());
            tile.setOrientation(LinearLayout.VERTICAL);

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(0xFFF2F2F2);
            // Without a listener no bitmap is loaded and the tile shows only its grey background.
            Bitmap bitmap = listener == null ? null : listener.loadCustomerScreenImageResource(resource);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            // Change leaves the list as it is; the owner must reload to show the new image.
            imageView.setOnClickListener(view -> {
                if (listener != null)
                    listener.onImageClicked(CHANGE_IMAGE, resource);
            });
            tile.addView(imageView, new LinearLayout.LayoutParams(size, size));

            LinearLayout buttons = new LinearLayout(getContext());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Three buttons share the tile width; with size 220 each gets 73, and integer division
            // leaves 1 px unused.
            int buttonWidth = size / 3;
            TextView before = createText(getContext(), "<", Color.WHITE, 0xFF8A8A8A);
            // On the first tile this asks for index -1, which move ignores.
            before.setOnClickListener(view -> move(index, index - 1));
            buttons.addView(before, new LinearLayout.LayoutParams(buttonWidth, ScreenHelper.getScaled(50)));
            TextView delete = createText(getContext(), "X", Color.WHITE, 0xFFC0392B);
            delete.setOnClickListener(view -> delete(index));
            buttons.addView(delete, new LinearLayout.LayoutParams(buttonWidth, ScreenHelper.getScaled(50)));
            TextView after = createText(getContext(), ">", Color.WHITE, 0xFF8A8A8A);
            // On the last tile the target equals the list size, which move also ignores.
            after.setOnClickListener(view -> move(index, index + 1));
            buttons.addView(after, new LinearLayout.LayoutParams(buttonWidth, ScreenHelper.getScaled(50)));
            tile.addView(buttons);

            LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
            tileParams.setMargins(0, 0, ScreenHelper.getScaled(15), 0);
            imagesLayout.addView(tile, tileParams);
        }
    }

    private void move(int from, int to) {
        // An out-of-range target leaves the list and the view unchanged and sends no event.
        if (to < 0 || to >= resources.size())
            return;
        Collections.swap(resources, from, to);
        // Every position is renumbered 0..n-1 after the swap, so gaps from the source disappear;
        // positions 3, 7, 9 with index 2 moved left become 0, 1, 2 with the last two resources
        // swapped.
        for (int i = 0; i < resources.size(); i++)
            resources.get(i).position = i;
        refreshImages();
        if (listener != null)
            listener.onImagesOrderChanged(new ArrayList<>(resources));
    }

    private void delete(int index) {
        // Removed here first; the positions of the remaining resources are not renumbered.
        CustomerScreenResource resource = resources.remove(index);
        refreshImages();
        // The listener receives the removed resource only after the tiles already show it gone.
        if (listener != null)
            listener.onImageClicked(DELETE_IMAGE, resource);
    }
}
