/*
 * A white panel covering its RelativeLayout parent while the bagging area checks a weight. The
 * constructor builds a title and a message, and show() sets the message, recolours the title and
 * raises the panel above its siblings. hide() takes it out of the layout.
 */
package icg.android.selfQuiosk.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;

/**
 * The notice of the self-checkout's sale panel while the bagging area checks a weight: a title
 * and the message of what the customer has to do (put the product in the bag, remove what was
 * not scanned...).
 */
public class SQValidateWeight extends LinearLayout {

    private final TextView titleView;
    private final TextView messageView;

    public SQValidateWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(KioskDialogViews.BACKGROUND_COLOR);
        int padding = ScreenHelper.getScaled(30);
        setPadding(padding, padding, padding, padding);
        // RelativeLayout params that fill the parent, so the panel covers the whole sale area.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // As a clickable view it takes the touches itself, so the views beneath cannot be tapped
        // while it is shown.
        setClickable(true);

        titleView = KioskDialogViews.text(context, "", 34, true);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView = KioskDialogViews.text(context, "", 28, false);
        LayoutParams messageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = ScreenHelper.getScaled(24);
        addView(messageView, messageParams);
        // Sets the title once at construction; callers call refreshLanguage again after a language
        // change.
        refreshLanguage();
    }

    /** The colours follow the shop's theme. */
    public void initialize(IConfiguration configuration) {
        // The title colour comes from ShopTheme's primary colour; show() applies it again, so a
        // later theme change is picked up.
        titleView.setTextColor(ShopTheme.getPrimary());
    }

    public void show(String message) {
        // A null message shows as empty.
        messageView.setText(message == null ? "" : message);
        titleView.setTextColor(ShopTheme.getPrimary());
        setVisibility(VISIBLE);
        // Moves the panel to the end of its parent's child order, so it draws over its siblings
        // and gets touches before them.
        bringToFront();
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden panel takes no space.
        setVisibility(GONE);
    }

    public void refreshLanguage() {
        titleView.setText(MsgCloud.getMessage("WeightValidation"));
    }
}
