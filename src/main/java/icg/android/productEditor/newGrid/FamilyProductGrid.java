/*
 * Keeps one FamilyProductGridItem per family entry in a list and shows them through a private
 * adapter whose views draw each tile on a canvas. setItems builds the tiles, while setColumnCount
 * and setCurrency change the layout or the price text and rebind. The selection is held in the
 * items, so getSelectedItems and its variants read it back in grid order. Touches go from each
 * view's click listener to onTileClick, and drags go through an ItemTouchHelper callback that
 * reorders the same list. The listener hears of a reorder only on drop, through orderChanged, and
 * decoded product images are kept in a map keyed by product id.
 */
package icg.android.productEditor.newGrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.shop.ShopConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The subfamilies and products of the current family in the product editor, as tiles in rows and
 * columns (the shop's product dimension: dim4x5 is 4 rows of 5 tiles). Touching a product toggles
 * its selection; every touch is reported to the OnFamilyProductGridListener. A long press drags a
 * subfamily among the subfamilies or a product among the products; the new order is reported
 * when the tile is dropped.
 */
public class FamilyProductGrid extends RecyclerView {

    /**
     * The one list behind the adapter, the selection and the drag order; each change to it is
     * followed by a notify call so the views match.
     */
    private final List<FamilyProductGridItem> items = new ArrayList<>();
    /**
     * Decoded bitmaps keyed by productId, so entries with the same id share one bitmap;
     * updateImage drops an entry and getImage replaces it when the product's imageModified flag is
     * set.
     */
    private final Map<Integer, Bitmap> imagesCache = new HashMap<>();
    private final GridLayoutManager layoutManager;
    private final TileAdapter adapter = new TileAdapter();
    private OnFamilyProductGridListener listener;
    /**
     * These defaults match dim4x5, the case setColumnCount falls back to.
     */
    private int rowCount = 4;
    private int columnCount = 5;
    /**
     * Used by getPriceText until a currency is set; with no initials the price is written as the
     * bare amount.
     */
    private int decimalCount = 2;
    private String currencyInitials = "";
    private boolean initialsBefore;
    /**
     * Set by onMove during a drag and cleared in clearView on drop, so a drag that moves a tile
     * several places sends one OnPositionChanged, and a drag that moves nothing sends none.
     */
    private boolean orderChanged;

    /**
     * Decoded once per grid from resources; drawCentredBitmap never draws these above their own
     * size.
     */
    private final Bitmap folderBitmap;
    private final Bitmap previousFolderBitmap;
    private final Bitmap addBitmap;

    public FamilyProductGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the default five columns; setColumnCount changes the span later.
        layoutManager = new GridLayoutManager(context, columnCount);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
        folderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
        previousFolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.previous_folder);
        addBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.add);
        // Drag only: DragCallback gives no swipe directions.
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setListener(OnFamilyProductGridListener listener) {
        this.listener = listener;
    }

    /** The rows and columns the visible height and width are divided in. */
    public void setColumnCount(ShopConfiguration.ProductDimension dimension) {
        // A null dimension is treated as 4x5, the same as any value not listed, through default.
        if (dimension == null)
            dimension = ShopConfiguration.ProductDimension.dim4x5;
        switch (dimension) {
            case dim3x4:
                rowCount = 3;
                columnCount = 4;
                break;
            case dim3x3:
                rowCount = 3;
                columnCount = 3;
                break;
            case dim5x6:
                rowCount = 5;
                columnCount = 6;
                break;
            case dim4x5:
            default:
                rowCount = 4;
                columnCount = 5;
                break;
        }
        // The span sets the columns, while the rows only change the tile height that getTileHeight
        // works out at bind time, hence the full rebind. Example: dim5x6 gives 6 columns and tiles
        // a fifth of the height high.
        layoutManager.setSpanCount(columnCount);
        adapter.notifyDataSetChanged();
    }

    /** The prices are written with the currency's decimals and initials. */
    public void setCurrency(Currency currency) {
        // A null currency keeps the previous decimals and initials.
        if (currency == null)
            return;
        decimalCount = currency.decimalCount;
        currencyInitials = currency.getInitials();
        initialsBefore = currency.initialsBefore;
        adapter.notifyDataSetChanged();
    }

    /** Replaces the tiles; the selection is cleared. */
    public void setItems(List<FamilyProduct> products) {
        // Null entries are skipped, so tile positions can differ from the indexes of the list
        // passed in.
        items.clear();
        if (products != null)
            for (FamilyProduct product : products)
                if (product != null)
                    items.add(new FamilyProductGridItem(product));
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** The selected products, in grid order. */
    public List<FamilyProduct> getSelectedItems() {
        List<FamilyProduct> result = new ArrayList<>();
        for (FamilyProductGridItem item : items)
            if (item.isSelected())
                result.add(item.getProduct());
        return result;
    }

    /** The id of the first selected product; null when none is selected. */
    public Integer getSelectedProductId() {
        List<FamilyProduct> selected = getSelectedItems();
        return selected.isEmpty() ? null : selected.get(0).productId;
    }

    public List<Integer> getSelectedProductIds() {
        List<Integer> ids = new ArrayList<>();
        for (FamilyProduct product : getSelectedItems())
            ids.add(product.productId);
        return ids;
    }

    /** Selects every product tile (the other tiles cannot be selected). */
    public void selectAll() {
        // setSelected turns true into false for tiles that are not products, so no type check is
        // needed here.
        for (FamilyProductGridItem item : items)
            item.setSelected(true);
        adapter.notifyDataSetChanged();
    }

    public void selectNone() {
        for (FamilyProductGridItem item : items)
            item.setSelected(false);
        adapter.notifyDataSetChanged();
    }

    /** Forgets the decoded image of the product, so its tile shows its new image or colour. */
    public void updateImage(FamilyProduct product) {
        if (product == null)
            return;
        // Dropping the entry makes getImage decode the bytes again on the next draw. A tile is
        // rebound when it holds this very object or, when the argument is a product, when its
        // entry has the same productId; a folder passed in matches only itself.
        imagesCache.remove(product.productId);
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).getProduct() == product || items.get(i).getProduct().productId == product.productId && product.isProduct)
                adapter.notifyItemChanged(i);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tile heights come from the view height, so a size change rebinds every tile. Posting
        // defers the rebind until the current layout pass ends, since RecyclerView rejects adapter
        // changes made while it lays out.
        if (w != oldw || h != oldh)
            post(adapter::notifyDataSetChanged);
    }

    private int getTileHeight() {
        // Before the view is measured its height is 0, so a scaled 600 is divided instead. With a
        // scale of 1: 600 over 4 rows gives 150, and 200 over 5 rows gives 40, which is raised to
        // the minimum of 60.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0)
            height = ScreenHelper.getScaled(600);
        return Math.max(ScreenHelper.getScaled(60), height / Math.max(1, rowCount));
    }

    private void onTileClick(int position) {
        // getAdapterPosition gives NO_POSITION (-1) for a tile being removed or not yet laid out,
        // so such touches are dropped.
        if (position < 0 || position >= items.size())
            return;
        FamilyProductGridItem item = items.get(position);
        // Only product tiles toggle. Every kind of tile is still reported, the "+", back and
        // folders included, and a product is reported after the toggle, so the listener sees the
        // new state.
        if (item.getType() == FamilyProductGridItem.Type.PRODUCT) {
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);
        }
        if (listener != null)
            listener.OnFamilyProductItemClick(item);
    }

    private void sendPositionsChanged() {
        if (listener == null)
            return;
        // The "+" and back tiles are left out, and each list keeps the grid order left by the
        // drag.
        List<FamilyProduct> subFamilies = new ArrayList<>();
        List<FamilyProduct> products = new ArrayList<>();
        for (FamilyProductGridItem item : items) {
            if (item.getType() == FamilyProductGridItem.Type.FOLDER)
                subFamilies.add(item.getProduct());
            else if (item.getType() == FamilyProductGridItem.Type.PRODUCT)
                products.add(item.getProduct());
        }
        listener.OnPositionChanged(subFamilies, products);
    }

    /** Subfamilies move among subfamilies and products among products; "+" and back stay. */
    private class DragCallback extends ItemTouchHelper.SimpleCallback {

        DragCallback() {
            // All four drag directions because tiles move across both rows and columns; 0 means no
            // swipe.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        private FamilyProductGridItem.Type typeAt(ViewHolder holder) {
            // A holder being removed has position -1, which gives null here, and null is not
            // movable.
            int position = holder.getAdapterPosition();
            return position >= 0 && position < items.size() ? items.get(position).getType() : null;
        }

        private boolean isMovable(FamilyProductGridItem.Type type) {
            return type == FamilyProductGridItem.Type.FOLDER || type == FamilyProductGridItem.Type.PRODUCT;
        }

        @Override
        public int getDragDirs(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // Returning 0 keeps the "+" and back tiles from being picked up at all.
            return isMovable(typeAt(viewHolder)) ? super.getDragDirs(recyclerView, viewHolder) : 0;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
            FamilyProductGridItem.Type type = typeAt(viewHolder);
            // The target must be of the same type, so a product dragged over a folder stays where
            // it is; returning false tells ItemTouchHelper nothing moved.
            if (!isMovable(type) || type != typeAt(target))
                return false;
            int from = viewHolder.getAdapterPosition(), to = target.getAdapterPosition();
            // Swapping one step at a time shifts each tile between the two places by one, which is
            // the change notifyItemMoved describes. Example: from 2 to 5 puts the dragged tile at
            // 5 and moves the tiles at 3, 4 and 5 to 2, 3 and 4.
            if (from < to)
                for (int i = from; i < to; i++)
                    Collections.swap(items, i, i + 1);
            else
                for (int i = from; i > to; i--)
                    Collections.swap(items, i, i - 1);
            adapter.notifyItemMoved(from, to);
            orderChanged = true;
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
            // no swipe directions are given
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The dragged tile is dimmed while held; clearView sets it back to opaque.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null)
                viewHolder.itemView.setAlpha(0.7f);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // clearView runs when the drag ends, so the new order is sent once, on drop.
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setAlpha(1f);
            if (orderChanged) {
                orderChanged = false;
                sendPositionsChanged();
            }
        }
    }

    private String getPriceText(FamilyProduct product) {
        // getPriceString writes the amount with decimalCount decimals; an empty amount, or empty
        // initials, is returned without initials. Example: amount "3.50" with initials "EUR"
        // placed after gives "3.50 EUR".
        String amount = product.getPriceString(product.getPrice(), decimalCount);
        if (amount.isEmpty() || currencyInitials.isEmpty())
            return amount;
        return initialsBefore ? currencyInitials + " " + amount : amount + " " + currencyInitials;
    }

    private Bitmap getImage(FamilyProduct product) {
        byte[] image = product.getImage();
        if (image == null || image.length == 0)
            return null;
        // A modified product's image is decoded again even if it is cached, and the flag is
        // cleared afterwards so later draws use the cache. If decoding fails, null is returned and
        // nothing is cached, so the tile shows its colour and the bytes are decoded again on each
        // draw.
        Bitmap bitmap = product.imageModified ? null : imagesCache.get(product.productId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            product.imageModified = false;
            if (bitmap != null)
                imagesCache.put(product.productId, bitmap);
        }
        return bitmap;
    }

    private class TileAdapter extends RecyclerView.Adapter<TileHolder> {

        @NonNull
        @Override
        public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The listener reads the holder's position at touch time instead of keeping the one it
            // was bound with, since drags move holders to other positions.
            TileView view = new TileView(parent.getContext());
            TileHolder holder = new TileHolder(view);
            view.setOnClickListener(v -> onTileClick(holder.getAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull TileHolder holder, int position) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Each bind sets the height from getTileHeight, which is why row or size changes
            // rebind every tile; the width fills the column.
            int height = getTileHeight();
            // A new view has no layout params before its first bind.
            if (params == null)
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = height;
            }
            holder.itemView.setLayoutParams(params);
            ((TileView) holder.itemView).setItem(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class TileHolder extends RecyclerView.ViewHolder {
        TileHolder(View view) {
            super(view);
        }
    }

    /** Draws one tile: a folder, the way back, the "+" or a product with its image or colour. */
    private class TileView extends View {

        private FamilyProductGridItem item;
        /**
         * Paints are kept per tile view and reused on every draw; their colour, size and alpha are
         * changed while drawing, so each step sets what it needs.
         */
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Rect source = new Rect();
        private final RectF target = new RectF();

        TileView(Context context) {
            super(context);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(1);
            textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        }

        void setItem(FamilyProductGridItem item) {
            this.item = item;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (item == null)
                return;
            // The tile's box is inset by a scaled 5 on each side, and all drawing happens inside
            // it.
            int margin = ScreenHelper.getScaled(5);
            float left = margin, top = margin, right = getWidth() - margin, bottom = getHeight() - margin;
            FamilyProduct product = item.getProduct();

            borderPaint.setColor(0xFF888888);
            canvas.drawRect(left, top, right, bottom, borderPaint);

            switch (item.getType()) {
                case ADD:
                    drawCentredBitmap(canvas, addBitmap, left, top, right, bottom);
                    break;
                case BACK:
                    // A scaled 30 is kept at the bottom for the name, below the icon.
                    drawCentredBitmap(canvas, previousFolderBitmap, left, top, right, bottom - ScreenHelper.getScaled(30));
                    drawName(canvas, product.getName(), left, bottom - ScreenHelper.getScaled(30), right, bottom, 0xFF777777);
                    break;
                case FOLDER:
                    drawCentredBitmap(canvas, folderBitmap, left, top, right, bottom - ScreenHelper.getScaled(30));
                    drawName(canvas, product.getName(), left, bottom - ScreenHelper.getScaled(30), right, bottom, 0xFF777777);
                    break;
                case PRODUCT:
                default:
                    drawProduct(canvas, product, left, top, right, bottom);
                    break;
            }

            // The selection frame is drawn last, over the content, with a thick stroke; the stroke
            // is then set back to 1 because the same paint draws the next tile's border.
            if (item.isSelected()) {
                borderPaint.setColor(0xFF70A965);
                borderPaint.setStrokeWidth(ScreenHelper.getScaled(5));
                canvas.drawRect(left, top, right, bottom, borderPaint);
                borderPaint.setStrokeWidth(1);
            }
        }

        private void drawProduct(Canvas canvas, FamilyProduct product, float left, float top, float right, float bottom) {
            // Unavailable or hidden products are drawn faded, at alpha 60 out of 255.
            boolean dim = product.isUnavailable || product.isNotVisible;
            Bitmap bitmap = getImage(product);
            float nameHeight = ScreenHelper.getScaled(36);
            int textColor;
            if (bitmap != null) {
                // The alpha is put back to 255 after the draw because bitmapPaint also draws the
                // icons.
                bitmapPaint.setAlpha(dim ? 60 : 255);
                drawCentredBitmap(canvas, bitmap, left + 2, top + 2, right - 2, bottom - nameHeight);
                textColor = dim ? 0xFFCCCCCC : 0xFF777777;
                bitmapPaint.setAlpha(255);
            } else {
                // Without an image the tile is filled with the product colour, and a colour of 0
                // becomes opaque black; setAlpha then replaces the colour's own alpha with 255 or
                // 60. The name area grows to the lower half and the text turns white.
                int color = (int) product.color;
                if (color == 0)
                    color = 0xFF000000;
                fillPaint.setColor(color);
                fillPaint.setAlpha(dim ? 60 : 255);
                canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, fillPaint);
                textColor = 0xFFFFFFFF;
                nameHeight = (bottom - top) / 2;
            }
            drawName(canvas, product.getName(), left, bottom - nameHeight, right, bottom, textColor);

            String price = getPriceText(product);
            // The price sits in a dark translucent box at the top right, sized from the measured
            // text: the box spans the text plus one pad on each side, is a scaled 24 high, and the
            // baseline is 18 below its top.
            if (!price.isEmpty()) {
                textPaint.setTextSize(ScreenHelper.getScaled(18));
                float width = textPaint.measureText(price);
                float pad = ScreenHelper.getScaled(4);
                fillPaint.setColor(0xAA000000);
                canvas.drawRect(right - width - pad * 3, top + pad, right - pad, top + pad + ScreenHelper.getScaled(24), fillPaint);
                textPaint.setColor(0xFFFFFFFF);
                canvas.drawText(price, right - width - pad * 2, top + pad + ScreenHelper.getScaled(18), textPaint);
            }
        }

        private void drawName(Canvas canvas, String name, float left, float top, float right, float bottom, int color) {
            if (name == null || name.isEmpty())
                return;
            // The width leaves a scaled 3 on each side, matching the translate below, and is at
            // least 1 so the layout can still be built on a tiny tile.
            int width = Math.max(1, (int) (right - left) - ScreenHelper.getScaled(6));
            // Smaller text when there are more than 5 columns, that is with 5x6.
            textPaint.setTextSize(ScreenHelper.getScaled(columnCount > 5 ? 17 : 20));
            textPaint.setColor(color);
            StaticLayout layout = StaticLayout.Builder.obtain(name, 0, name.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setMaxLines(2)
                    .build();
            // The text is centred vertically when it fits; when it is taller it starts at the top
            // and the clip cuts the rest.
            float y = top + Math.max(0, (bottom - top - layout.getHeight()) / 2);
            // save and restore undo the clip and the translate, so later drawing on the canvas is
            // not shifted or cut.
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            canvas.translate(left + ScreenHelper.getScaled(3), y);
            layout.draw(canvas);
            canvas.restore();
        }

        /** Fits the bitmap in the box keeping its proportions, centred. */
        private void drawCentredBitmap(Canvas canvas, Bitmap bitmap, float left, float top, float right, float bottom) {
            // Empty bitmaps or boxes draw nothing, which also keeps the scale from dividing by
            // zero.
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || right <= left || bottom <= top)
                return;
            // The smaller ratio makes the bitmap fit inside the box on both axes; the three icons
            // are never enlarged, while product images may be. Example: a 100x50 image in a
            // 200x200 box scales by 2 to 200x100, with 50 left above and below.
            float scale = Math.min((right - left) / bitmap.getWidth(), (bottom - top) / bitmap.getHeight());
            if (bitmap == addBitmap || bitmap == folderBitmap || bitmap == previousFolderBitmap)
                scale = Math.min(scale, 1f);
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            float x = left + (right - left - w) / 2, y = top + (bottom - top - h) / 2;
            source.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            target.set(x, y, x + w, y + h);
            canvas.drawBitmap(bitmap, source, target, bitmapPaint);
        }
    }
}
