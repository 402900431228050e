/*
 * A vertically scrolling grid of family cards, five to a row. setFamilies copies the list,
 * discards every card and builds one per family, with a width taken from the view's current width
 * or, before layout, from the screen width. Each card's click hands its Family to whichever
 * listener is set at that moment.
 */
package icg.android.selfQuiosk.components.families_grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.tpv.entities.product.Family;

/**
 * The families of the self-checkout (the products sold without a barcode, such as fruit), five
 * to a row: a card with the family's picture and name. Touching one tells the listener.
 */
public class SQFamiliesGrid extends ScrollView {

    public static final int COLUMNS = 5;

    /**
     * The grid is the ScrollView's only child, and every card goes inside it.
     */
    private final GridLayout grid;
    /**
     * A private copy, so later changes to the caller's list do not affect the grid;
     * getFamiliesSize counts this copy.
     */
    private final List<Family> families = new ArrayList<>();
    private OnFamilyGridItemListener listener;

    public SQFamiliesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        addView(grid, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnFamilyGridItemListener listener) {
        this.listener = listener;
    }

    public void setFamilies(List<Family> newFamilies) {
        // A null list leaves the grid empty.
        families.clear();
        if (newFamilies != null)
            families.addAll(newFamilies);
        grid.removeAllViews();
        int gap = ScreenHelper.getScaled(10);
        // getWidth() is 0 until the view has been laid out, so the width then falls back to the
        // screen width minus a scaled 60.
        int available = getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight() : ScreenHelper.screenWidth - ScreenHelper.getScaled(60);
        // With 1000 px available and a 10 px gap, each card is 1000 / 5 - 10 = 190 px wide; a card
        // is never narrower than a scaled 100.
        int cardWidth = Math.max(ScreenHelper.getScaled(100), available / COLUMNS - gap);
        for (Family family : families) {
            View card = buildCard(family, cardWidth);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cardWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Half a gap on each side puts one full gap between neighbouring cards.
            params.setMargins(gap / 2, gap / 2, gap / 2, gap / 2);
            grid.addView(card, params);
        }
    }

    public int getFamiliesSize() {
        return families.size();
    }

    private View buildCard(Family family, int width) {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackground(KioskDialogViews.roundedBackground(KioskDialogViews.SECONDARY_COLOR));
        int padding = ScreenHelper.getScaled(10);
        card.setPadding(padding, padding, padding, padding);

        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty image gives no bitmap; BitmapFactory also returns null for bytes it
        // cannot decode.
        Bitmap bitmap = family.image != null && family.image.length > 0 ? BitmapFactory.decodeByteArray(family.image, 0, family.image.length) : null;
        image.setImageBitmap(bitmap);
        int imageSize = width - padding * 2;
        // The image height is three quarters of its width in integer division: a 190 px card with
        // 10 px padding gives 170 * 3 / 4 = 127. With no bitmap it is 0, so the name moves to the
        // top.
        card.addView(image, new LinearLayout.LayoutParams(imageSize, bitmap == null ? 0 : imageSize * 3 / 4));

        TextView name = KioskDialogViews.text(getContext(), family.getName(), 22, true);
        // Names longer than two lines are cut off.
        name.setMaxLines(2);
        card.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The listener is read at click time, so one set after setFamilies is still used; with
        // none, the touch is ignored.
        card.setOnClickListener(v -> {
            if (listener != null)
                listener.onFamilyItemClick(family);
        });
        return card;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
