/*
 * Builds a vertical screen in code: a title bar with the title, a price-list button and a close
 * button, then a scrolling column built from a list of modifier groups. Data comes in through
 * setDataSource, which keeps the list and calls refresh. Refresh discards every row and creates
 * one header per group and one touchable row per modifier. Touches on the price-list button, the
 * close button or a row go to the single listener, and are dropped while no listener is set.
 */
package icg.android.modifiers.modifiersFile;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.List;

/**
 * The modifier file: the modifier groups, each with its modifiers and the price they have in the
 * price list shown at the top. Touching a price, or the price list, is reported to the listener.
 */
public class ModifiersFileSurface extends LinearLayout {

    /**
     * Kept as fields because they are used after the constructor: setPriceListName sets the
     * button's text later, and refresh empties and refills rows each time.
     */
    private final TextView priceListButton;
    private final LinearLayout rows;
    private OnModifiersFileSurfaceListener listener;
    /**
     * The list last given to setDataSource. Refresh reads it again, so changes made to that same
     * list appear once refresh is called.
     */
    private List<ModifierGroup> groups;

    public ModifiersFileSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFEFEFEF);
        int padding = ScreenHelper.getScaled(20);
        setPadding(padding, padding / 2, padding, padding);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = createText(MsgCloud.getMessage("Modifiers").toUpperCase(), ScreenHelper.isHorizontal ? 40 : 50, 0xFF70A965);
        title.setTypeface(CustomTypeFace.getBebasTypeface());
        // Zero width with weight 1 lets the title take all the width the two buttons leave, which
        // pushes them to the right edge.
        titleBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        priceListButton = createText("", ScreenHelper.isHorizontal ? 24 : 34, 0xFF555555);
        priceListButton.setBackgroundColor(0xFFF5F5F5);
        priceListButton.setPadding(padding, padding / 2, padding, padding / 2);
        priceListButton.setOnClickListener(v -> {
            // The listener is read when the touch happens, so a listener set after construction
            // still receives the event.
            if (listener != null)
                listener.onPriceListClicked();
        });
        titleBar.addView(priceListButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView closeButton = new ImageView(context);
        closeButton.setImageBitmap(ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_close));
        closeButton.setContentDescription(MsgCloud.getMessage("Close"));
        closeButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onCloseClicked();
        });
        int buttonSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
        LayoutParams closeParams = new LayoutParams(buttonSize, buttonSize);
        closeParams.leftMargin = padding;
        titleBar.addView(closeButton, closeParams);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scrollView.addView(rows, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the scroll view fill the height the title bar leaves, so
        // a long list scrolls inside the surface instead of making it taller.
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        scrollParams.topMargin = padding / 2;
        addView(scrollView, scrollParams);
    }

    public void setOnModifiersFileSurfaceListener(OnModifiersFileSurfaceListener listener) {
        this.listener = listener;
    }

    public void setPriceListName(String name) {
        priceListButton.setText(name == null ? "" : name);
    }

    public void setDataSource(List<ModifierGroup> groups) {
        this.groups = groups;
        refresh();
    }

    /**
     * Shows again the groups and the prices of their modifiers.
     */
    public void refresh() {
        // The rows are cleared before the null check, so passing null to setDataSource empties the
        // list on screen.
        rows.removeAllViews();
        if (groups == null)
            return;
        int rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 65);
        for (ModifierGroup group : groups) {
            TextView groupName = createText(group.name == null ? "" : group.name, ScreenHelper.isHorizontal ? 26 : 36, 0xFF70A965);
            LayoutParams groupParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            groupParams.topMargin = ScreenHelper.getScaled(15);
            rows.addView(groupName, groupParams);
            for (ModifierProduct modifier : group.getModifiers()) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setBackgroundColor(0xFFFFFFFF);
                int padding = ScreenHelper.getScaled(10);
                row.setPadding(padding, 0, padding, 0);
                row.addView(createText(modifier.getName(), ScreenHelper.isHorizontal ? 22 : 32, 0xFF555555), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                // A modifier without a price shows an empty cell; any other price is formatted by
                // DecimalUtils with 2 decimals.
                String price = modifier.getPrice() == null ? "" : DecimalUtils.getAmountAsString(modifier.getPrice(), 2);
                TextView priceView = createText(price, ScreenHelper.isHorizontal ? 22 : 32, 0xFF333333);
                priceView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                row.addView(priceView, new LayoutParams(ScreenHelper.getScaled(200), LayoutParams.WRAP_CONTENT));
                // The lambda captures this iteration's group and modifier, so each row reports its
                // own pair.
                row.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onModifierPriceClicked(group, modifier);
                });
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
                // A one-pixel gap between the white rows lets the surface's grey background show
                // as a separator line.
                rowParams.topMargin = 1;
                rows.addView(row, rowParams);
            }
        }
    }

    /**
     * The size is given in design units and scaled by ScreenHelper, then applied as raw pixels, so
     * the system font-size setting is not applied on top of it.
     */
    private TextView createText(String text, int size, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        view.setTextColor(color);
        view.setSingleLine(true);
        return view;
    }
}
