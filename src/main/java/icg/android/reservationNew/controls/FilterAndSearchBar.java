/*
 * Builds a white bar in code with three children: a rounded search box, a clear cross laid over
 * the box's right end, and a filter button. Each child sends its command constant, with a null
 * argument, to the one listener that has been set. The box shows the stored search text, or a
 * placeholder when that text is empty, and the cross is visible only while the text is non-empty.
 * Until the owner calls initializeToolbar with the bar's width, the children keep the default
 * params that addView gave them.
 */
package icg.android.reservationNew.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The bar over the reservation lists: a search box showing the text searched (touching it asks for
 * the text, command SEARCH), a cross that clears it (CLEAR_SEARCH), and the filter button, drawn
 * active while filters are applied (FILTER).
 */
public class FilterAndSearchBar extends RelativeLayout {

    /**
     * Command codes passed to onCommand, so the listener tells the three touches apart by value.
     */
    public static final int SEARCH = 30;
    public static final int FILTER = 32;
    public static final int CLEAR_SEARCH = 33;

    private final TextView searchButton;
    private final ImageButton clearButton;
    private final ImageButton filterButton;
    private CommandListener commandListener;
    /**
     * Never null, because setStringButtonSearch turns null into an empty string; the placeholder
     * shown in the box is never stored here.
     */
    private String searchText = "";

    public FilterAndSearchBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Poppins-Regular.ttf");

        searchButton = new TextView(context);
        searchButton.setTypeface(font);
        searchButton.setTextColor(0xFF585858);
        searchButton.setGravity(Gravity.CENTER_VERTICAL);
        searchButton.setSingleLine(true);
        searchButton.setEllipsize(TextUtils.TruncateAt.END);
        // The image is drawn at its own size to the left of the text; the gap between them is set
        // later by setCompoundDrawablePadding in initializeToolbar.
        searchButton.setCompoundDrawablesWithIntrinsicBounds(ImageLibrary.INSTANCE.getDrawable(context, R.drawable.lupa), null, null, null);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF2F2F2);
        background.setCornerRadius(ScreenHelper.scale(8));
        searchButton.setBackground(background);
        searchButton.setOnClickListener(view -> sendCommand(SEARCH));
        addView(searchButton);

        clearButton = new ImageButton(context);
        clearButton.setBackground(ImageLibrary.INSTANCE.getDrawable(context, R.drawable.creu_eliminar));
        // INVISIBLE, unlike GONE, keeps the cross's place in the layout while it is hidden.
        clearButton.setVisibility(INVISIBLE);
        clearButton.setOnClickListener(view -> sendCommand(CLEAR_SEARCH));
        addView(clearButton);

        filterButton = new ImageButton(context);
        filterButton.setOnClickListener(view -> sendCommand(FILTER));
        addView(filterButton);

        // Sets the empty state (placeholder text, hidden cross, filter drawn inactive); it must
        // run after all three views exist, because both calls touch them.
        setStringButtonSearch("");
        thereFiltersApplied(false);
    }

    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    /**
     * With no listener the touch is dropped silently.
     */
    private void sendCommand(int command) {
        if (commandListener != null)
            commandListener.onCommand(command, null);
    }

    /** Places the search box and the buttons across the width given. */
    public void initializeToolbar(int width) {
        // Worked example, taking margin 10, buttonSize 36, boxHeight 40 and width 400: the filter
        // sits at left 354, top 10; the box is 324 wide at left 10, top 8; the cross is 24 square
        // at left 305, top 16.
        int margin = ScreenHelper.scale(10);
        int buttonSize = ScreenHelper.isHorizontal ? ScreenHelper.scale(36, 30) : ScreenHelper.scale(60, 30);
        int boxHeight = ScreenHelper.isHorizontal ? ScreenHelper.scale(40, 34) : ScreenHelper.scale(66, 34);

        LayoutParams filterParams = new LayoutParams(buttonSize, buttonSize);
        filterParams.leftMargin = width - buttonSize - margin;
        filterParams.topMargin = margin;
        filterButton.setLayoutParams(filterParams);

        // The box ends a distance of two margins before the filter button; for example, 10 + 324 =
        // 334 against a filter left of 354.
        LayoutParams searchParams = new LayoutParams(width - buttonSize - margin * 4, boxHeight);
        searchParams.leftMargin = margin;
        // Centres the taller box on the button; this goes negative when the box is more than two
        // margins taller than the button.
        searchParams.topMargin = margin - (boxHeight - buttonSize) / 2;
        searchButton.setLayoutParams(searchParams);
        // Right padding as wide as a button keeps long text from running under the cross.
        searchButton.setPadding(margin, 0, buttonSize, 0);
        searchButton.setCompoundDrawablePadding(margin);
        // COMPLEX_UNIT_PX takes the value as raw pixels, with no further density scaling.
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.isHorizontal ? ScreenHelper.scale(16, 14) : ScreenHelper.scale(28, 14));

        int clearSize = buttonSize * 2 / 3;
        LayoutParams clearParams = new LayoutParams(clearSize, clearSize);
        // Puts the cross's right edge half a margin inside the box's right edge, and centres it
        // vertically on the box.
        clearParams.leftMargin = margin + searchParams.width - clearSize - margin / 2;
        clearParams.topMargin = searchParams.topMargin + (boxHeight - clearSize) / 2;
        clearButton.setLayoutParams(clearParams);
        // Moves the cross last among the children, so it draws over the search box added before it
        // and gets touches first.
        clearButton.bringToFront();
    }

    public String getStringButtonSearch() {
        return searchText;
    }

    /** The text searched; empty shows what can be searched. */
    public void setStringButtonSearch(String text) {
        // Besides changing the text, this switches the text colour and the cross's visibility
        // together, so the three always agree.
        searchText = text == null ? "" : text;
        if (searchText.isEmpty()) {
            searchButton.setText(MsgCloud.getMessage("SearchByNamePhoneOrEmail"));
            searchButton.setTextColor(0xFFAAAAAA);
            clearButton.setVisibility(INVISIBLE);
        } else {
            searchButton.setText(searchText);
            searchButton.setTextColor(0xFF585858);
            clearButton.setVisibility(VISIBLE);
        }
    }

    public void thereFiltersApplied(boolean filtersApplied) {
        // Swaps the whole background drawable; the constructor calls this with false, so the
        // button starts drawn inactive.
        filterButton.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), filtersApplied ? R.drawable.filter_active : R.drawable.filter_unactive));
    }
}
