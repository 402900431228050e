/*
 * Holds the state of one entry in the modifier groups row. This state includes its group, the
 * product chosen for it with a rounded thumbnail decoded from that product's image bytes, and its
 * on-screen bounds. It also keeps horizontal scroll limits, display text and a data context. Most
 * members just store values; `setSelectedProduct` and `setDataContext` also update the cached
 * image.
 */
package icg.android.kioskApp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.imageutil.ImageUtil;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

public class KioskOrdersItem {

    private ModifierProduct selectedProduct;
    private Rect clipBounds;
    public Rect bounds = new Rect();
    public boolean isMainProduct, isSelected = false, isTouched = false;
    public Bitmap image = null;
    private final ModifierGroup group;
    private Object dataContext;
    private String formattedText;
    /**
     * All three scroll values start at 0 and are only stored here, not clamped against each other.
     */
    private int scrollX = 0, maxScrollX = 0, minScrollX = 0;

    public KioskOrdersItem(ModifierGroup group) {
        this.group = group;
    }

    public String getFormattedText() {
        return formattedText;
    }

    public void setFormattedText(String text) {
        formattedText = text;
    }

    public void setClipBounds(Rect clipBounds) {
        this.clipBounds = clipBounds;
    }

    public Rect getClipBounds() {
        return clipBounds;
    }

    public void setDataContext(Object dataContext) {
        this.dataContext = dataContext;
        // A new data context drops a cached image that no selected product backs, so that an earlier bitmap is not shown for it.
        if (selectedProduct == null) this.image = null;
    }

    public Object getDataContext() {
        return dataContext;
    }

    public int getScrollX() {
        return scrollX;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public int getMaxScrollX() {
        return maxScrollX;
    }

    public void setMaxScrollX(int maxScrollX) {
        this.maxScrollX = maxScrollX;
    }

    public int getMinScrollX() {
        return minScrollX;
    }

    public void setMinScrollX(int minScrollX) {
        this.minScrollX = minScrollX;
    }

    public void setSelectedProduct(ModifierProduct selectedProduct) {
        this.selectedProduct = selectedProduct;

        //image
        if (selectedProduct != null && selectedProduct.image != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(selectedProduct.image, 0, selectedProduct.image.length);

            int round = ScreenHelper.getScaled(10);
            int width = ScreenHelper.getScaled(140);
            int height = ScreenHelper.getScaled(90);

            bitmap = ImageUtil.roundedCornerBitmap(bitmap, round, width, height);
            image = bitmap;
        } else {
            image = null;
        }
    }

    public ModifierProduct getSelectedProduct() {
        return selectedProduct;
    }

    public ModifierGroup getGroup() {
        return this.group;
    }

    public int getCenterX() {
        return bounds.centerX();
    }

    /**
     * Only horizontal overlap is tested and the edges are strict, so bounds spanning 0 to 100 do
     * not count as inside a drawing rect that starts at 100.
     */
    public boolean isInDrawingRect(Rect drawingRect) {
        return bounds.right > drawingRect.left && bounds.left < drawingRect.right;
    }

    /**
     * Sets only the left and right edges from the given width; top and bottom are untouched.
     */
    public void setXPosition(int x, int width) {
        bounds.left = x;
        bounds.right = x + width;
    }

    /**
     * Keeps the current height while moving the rect vertically, so on a fresh item, whose bounds
     * are all zero, the height stays 0.
     */
    public void setYPosition(int y) {
        int height = bounds.height();
        bounds.top = y;
        bounds.bottom = y + height;
    }
}
