/*
 * Builds in code the portrait home view: a padded vertical column of three header texts and four
 * coloured tiles, with an AppMainMenu laid over the whole frame and hidden. Tile clicks report
 * their option constant to the listener set in initialize, which also fills the header from the
 * configuration and user and prepares the menu. Until initialize runs, the header is empty and
 * clicks are dropped. The activity opens, closes and checks the overlay menu through showMainMenu,
 * hideMainMenu and isMainMenuVisible.
 */
package icg.android.distribution.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.fonts.CustomTypeFace;
import icg.android.sale.controls.appMainMenu.AppMainMenu;
import icg.cloud.messages.MsgCloud;

import java.text.DateFormat;
import java.util.Date;

/**
 * Home of the distribution app (portrait): the shop, the seller and the day on top, and large
 * buttons to sell ({@link #SELL}), open the main menu of the app ({@link #MENU}), synchronize
 * ({@link #SYNCHRONIZE}) and leave ({@link #EXIT}). The main menu is the one of the sale screen,
 * laid over the frame; its options go to the menu listener given in {@link #initialize}.
 */
public class DistributionFrame extends RelativeLayout {

    /**
     * Codes sent to the listener, one per tile.
     */
    public static final int SELL = 1;
    public static final int MENU = 2;
    public static final int SYNCHRONIZE = 3;
    public static final int EXIT = 4;

    public interface OnDistributionFrameListener {
        void onDistributionOptionSelected(int option);
    }

    private final TextView shopText;
    private final TextView sellerText;
    private final TextView dateText;
    private final AppMainMenu mainMenu;
    private OnDistributionFrameListener listener;

    public DistributionFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2F2F2);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // One scaled padding on all four sides of the column.
        int padding = ScreenHelper.getScaled(40);
        content.setPadding(padding, padding, padding, padding);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Header sizes are reference units turned into pixels; the texts stay empty until
        // initialize.
        shopText = newText(context, 44, 0xFF70A965, true);
        sellerText = newText(context, 30, 0xFF555555, false);
        dateText = newText(context, 26, 0xFF999999, false);
        content.addView(shopText);
        content.addView(sellerText);
        content.addView(dateText);

        // Tiles stack in this order below the header.
        content.addView(newTile(context, SELL, MsgCloud.getMessage("Sell"), 0xFF70A965));
        content.addView(newTile(context, MENU, MsgCloud.getMessage("Menu"), 0xFF3D7EAA));
        content.addView(newTile(context, SYNCHRONIZE, MsgCloud.getMessage("Synchronization"), 0xFF8E8E8E));
        content.addView(newTile(context, EXIT, MsgCloud.getMessage("Exit"), 0xFFC0504D));

        // Added after the column, so it is drawn above it and catches touches when shown; it stays
        // hidden until showMainMenu.
        mainMenu = new AppMainMenu(context, null);
        addView(mainMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainMenu.hideMenu();
    }

    private static TextView newText(Context context, int size, int color, boolean bold) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        text.setTypeface(CustomTypeFace.getSegoeCondensedTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
        // Set in exact pixels, so the system font scale does not enlarge it again.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        return text;
    }

    private TextView newTile(Context context, int option, String caption, int color) {
        TextView tile = newText(context, 36, Color.WHITE, true);
        tile.setText(caption);
        tile.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(ScreenHelper.getScaled(12));
        tile.setBackground(background);
        // The listener is read at click time, so tiles built before initialize report to it once
        // it is set, and do nothing before that.
        tile.setOnClickListener(v -> {
            if (listener != null)
                listener.onDistributionOptionSelected(option);
        });
        // Each tile is a full-width 150-unit bar with a 30-unit gap above it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(150));
        params.topMargin = ScreenHelper.getScaled(30);
        tile.setLayoutParams(params);
        return tile;
    }

    /** Fills the header and the main menu for the user; menu options go to menuListener. */
    public void initialize(IConfiguration configuration, User user, OnDistributionFrameListener listener, MenuListener menuListener, String programVersion) {
        this.listener = listener;
        // The date is formatted once here, in the device locale's full style, and is not updated
        // later.
        shopText.setText(configuration.getShop().getName());
        sellerText.setText(user.getSellerName());
        dateText.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()));

        // Configuration, listener and version are handed to the menu before initializeMenu builds
        // it for the user.
        mainMenu.setConfiguration(configuration);
        mainMenu.setListener(menuListener);
        mainMenu.setProgramVersion(programVersion);
        mainMenu.initializeMenu(user);
    }

    public void showMainMenu() {
        mainMenu.showMenu();
    }

    public void hideMainMenu() {
        mainMenu.hideMenu();
    }

    public boolean isMainMenuVisible() {
        // Only VISIBLE counts as open; INVISIBLE or GONE both read as closed.
        return mainMenu.getVisibility() == VISIBLE;
    }
}
