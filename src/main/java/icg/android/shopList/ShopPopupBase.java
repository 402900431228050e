package icg.android.shopList;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * A popup of the shops screen: a white panel with its title and a Close button at the top, in
 * the middle of the screen. Subclasses place their content under the title (getTitleId).
 */
public abstract class ShopPopupBase extends RelativeLayout {

    protected static final int MARGIN = ScreenHelper.getScaled(30);

    private final TextView title;
    private int popupWidth;
    private int popupHeight;

    public ShopPopupBase(Context context, AttributeSet attrs, int width, int height) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
        setClickable(true);
        setElevation(ScreenHelper.getScaled(12));

        title = createText(context, "", 0xFF444444, 0);
        title.setId(View.generateViewId());
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(50));
        titleParams.setMargins(MARGIN, MARGIN, 0, 0);
        addView(title, titleParams);

        TextView closeButton = createText(context, MsgCloud.getMessage("Close"), Color.WHITE, 0xFF707070);
        closeButton.setOnClickListener(view -> hide());
        LayoutParams closeParams = new LayoutParams(ScreenHelper.getScaled(160), ScreenHelper.getScaled(50));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, MARGIN, MARGIN, 0);
        addView(closeButton, closeParams);

        setSize(width, height);
    }

    protected int getTitleId() {
        return title.getId();
    }

    protected void setTitle(String text) {
        title.setText(text == null ? "" : text);
    }

    /** Sizes the popup and puts it in the middle of the screen. */
    public void setSize(int width, int height) {
        popupWidth = width;
        popupHeight = height;
        LayoutParams params = getLayoutParams() instanceof LayoutParams ? (LayoutParams) getLayoutParams() : new LayoutParams(width, height);
        params.width = width;
        params.height = height;
        params.setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2), 0, 0);
        setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // the layout the popup is inflated in gives it its own parameters, so the size is applied
        // again once it is placed
        setSize(popupWidth, popupHeight);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** A text, or a button when it has a background colour. */
    protected static TextView createText(Context context, String text, int textColor, int backgroundColor) {
        TextView view = new TextView(context);
        view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
        view.setTextColor(textColor);
        if (backgroundColor != 0) {
            view.setBackgroundColor(backgroundColor);
            view.setGravity(Gravity.CENTER);
        }
        view.setText(text);
        return view;
    }
}
