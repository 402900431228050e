/*
 * Draws and lays out a white toolbar with one wide "sales on hold" button on top and two equal
 * buttons for customer search and card below it. The constructor builds the two button styles and
 * registers the three buttons with the base view. onMeasure then computes their bounds from the
 * measured size, and onDraw paints the wide button entirely by hand before outlining the two lower
 * ones. The shared paint and Rect are reused on every draw, so each drawing step resets the style
 * and colour it needs before painting.
 */
package icg.android.controls.superMarket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.controls.baseView.BaseView;
import icg.android.distribution.controls.baseView.BaseViewStyle;
import icg.android.distribution.controls.baseView.ButtonType;
import icg.android.distribution.controls.baseView.VirtualButton;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class TopMarketOptionsToolbar extends BaseView {

    /**
     * Spacing values in scaled pixels; onMeasure uses them to place the three buttons.
     */
    private final int MARGIN_X = ScreenHelper.scale(10);
    private final int MARGIN_Y = ScreenHelper.scale(13);
    private final int MARGIN_BOTTOM = ScreenHelper.scale(3);
    private final int MARGIN_BETWEEN_BUTTONS = ScreenHelper.scale(7);

    /**
     * Allocated once and reused in onDraw for the square patch over the strip's right edge, so
     * drawing allocates nothing.
     */
    private final Rect Rect;
    /**
     * Shared by every shape drawn in onDraw, so each step sets its own colour, style and stroke
     * first.
     */
    private final Paint paint;

    BaseViewStyle.ButtonStyle normalButtonStyle;
    BaseViewStyle.ButtonStyle longButtonStyle;
    VirtualButton goOnHoldButton;
    VirtualButton searchCustomerButton;
    VirtualButton cardButton;

    public TopMarketOptionsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        getStyle().BACKGROUND_COLOR = Color.WHITE;

        BaseViewStyle.TextStyle buttonTextStyle = new BaseViewStyle.TextStyle(AppFont.PRegular18.typeface, AppFont.PRegular22.size, 0xff585858, Color.WHITE);
        BaseViewStyle.TextStyle superButtonOneTextStyle = new BaseViewStyle.TextStyle(AppFont.PRegular18.typeface, AppFont.PRegular20.size, 0xff585858, Color.DKGRAY);

        // Style for the two lower buttons; corner radius and font size are overridden just after.
        normalButtonStyle = new BaseViewStyle.ButtonStyle(0, 0, 0, 0, 0, Color.WHITE, 0xff668d1e, 0xffd8d9d5, buttonTextStyle);
        normalButtonStyle.corner_radius = scale(7, 7);
        normalButtonStyle.textStyle.fontSize = ScreenHelper.getScaled(16);

        // Style for the hold button, whose text and image onDraw draws itself.
        longButtonStyle = new BaseViewStyle.ButtonStyle(0, 0, ScreenHelper.getScaled(30), 0, 0, Color.WHITE, 0xff8aab4f, 0xff8aab4f, superButtonOneTextStyle);
        longButtonStyle.corner_radius = scale(7, 7);
        // Only the hold button uses this style.
        longButtonStyle.rightImage = false;

        // Only this button goes through addPersonalizedButton, so it is the one the loop in onDraw
        // paints by hand.
        goOnHoldButton = addPersonalizedButton(153, null, null, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_park_white2), null, null, 0, 0, longButtonStyle);
        cardButton = addButton(314, ButtonType.IMAGE_AND_TEXT_VERTICAL, MsgCloud.getMessage("Card"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_card_gray_small), null, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_card_white_small), 0, 0, normalButtonStyle);
        searchCustomerButton = addButton(302, ButtonType.IMAGE_AND_TEXT_VERTICAL, MsgCloud.getMessage("CustomerSearch"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_search_grey_small), null, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_search_white_small), 0, 0, normalButtonStyle);

        Rect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Paints the hold button as an outlined rounded box with a filled green strip on its left, an
     * image over that strip and two lines of text to its right.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (VirtualButton button : super.getPersonalizedButtons()) {
            // A lateral margin of 0 in the style falls back to a scaled 25.
            int margin = button.getButtonStyle().lateralMargin != 0 ? button.getButtonStyle().lateralMargin : scale(25, 25);

            if (button.isVisible()) {

                // Picks the image for the state: pressed or selected, then disabled, each falling
                // back to the normal image when no state image is set.
                if (button.isEnabled()) {
                    if (button.isPressed() || button.isSelected()) {
                        paint.setColor(button.getButtonStyle().pressedColor);
                        image = button.getPressedImage() != null ? button.getPressedImage() : button.getImage();
                    } else {
                        paint.setColor(button.getButtonStyle().color);
                        image = button.getImage();
                    }
                } else {
                    paint.setColor(button.getButtonStyle().disabledColor);
                    image = button.getDisabledImage() != null ? button.getDisabledImage() : button.getImage();
                }

                paint.setStyle(button.isPressed() ? Paint.Style.FILL : Paint.Style.STROKE);

                paint.setColor(0xff8aab4f);
                paint.setStrokeWidth(scale(1, 1));
                // Outline of the full button; it is filled instead when the button is pressed.
                rectF.set(button.getBounds().left, button.getBounds().top, button.getBounds().right, button.getBounds().bottom);
                canvas.drawRoundRect(rectF, button.getButtonStyle().corner_radius, button.getButtonStyle().corner_radius, paint);

                // Green strip covering the first 95 scaled pixels of the button, rounded at both
                // ends.
                rectF.set(button.getBounds().left, button.getBounds().top, button.getBounds().left + scale(95, 95), button.getBounds().bottom);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xff8aab4f);
                canvas.drawRoundRect(rectF, button.getButtonStyle().corner_radius, button.getButtonStyle().corner_radius, paint);

                // Square patch from 80 to 95, inset one pixel top and bottom so the outline stays
                // visible. Painted white, it leaves the strip ending at 80 with a straight edge;
                // painted green while pressed, it blends into the filled button.
                Rect.set(button.getBounds().left + scale(80, 80), button.getBounds().top + 1, button.getBounds().left + scale(95, 95), button.getBounds().bottom - 1);
                paint.setColor(button.isPressed() ? 0xff8aab4f : 0xffffffff);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(Rect, paint);

                int circleImageSize = scale(22, 22);
                // The image's vertical position comes from half the button height, not from its
                // top.
                int circleY = button.getBounds().height() / 2 + scale(5, 5);
                float circleX = button.getBounds().left + margin + scale(6, 4);
                if (image != null)
                    drawScaledImage(canvas, image, (int) circleX, circleY, circleImageSize, imagePaint);

                float centreY;
                textTitlePaint.setTextSize(button.getButtonStyle().textStyle.fontSize);
                textTitlePaint.setTypeface(button.getButtonStyle().textStyle.typeface);
                textTitlePaint.setColor(button.isPressed() ? 0xffffffff : 0xff585858);
                textTitlePaint.setTextAlign(Paint.Align.LEFT);
                // Text room is the style width minus the style height, the margin and a scaled 10.
                float maxTextWidth = button.getButtonStyle().width - button.getButtonStyle().height - margin - scale(10, 10);
                centreY = button.getBounds().top + scale(30, 30);

                // Both text lines start at a scaled 105, just past the strip.
                float dx = button.getBounds().left + scale(105, 105);

                // The text size is set again here, so the style's font size set above does not
                // apply.
                textTitlePaint.setTextSize(AppFont.PRegular18.size);
                canvas.drawText(TextUtils.ellipsize(MsgCloud.getMessage("SalesOnHold"), textTitlePaint, maxTextWidth, TextUtils.TruncateAt.END).toString(), dx, centreY, textTitlePaint);

                // The second line sits 19 scaled pixels above the bottom, in a lighter grey.
                centreY = button.getBounds().bottom - scale(19, 19);
                textTitlePaint.setTextSize(AppFont.PRegular17.size);
                textTitlePaint.setColor(button.isPressed() ? 0xffffffff : 0xff989898);
                canvas.drawText(TextUtils.ellipsize(MsgCloud.getMessage("GetSale"), textTitlePaint, maxTextWidth, TextUtils.TruncateAt.END).toString(), dx, centreY, textTitlePaint);
            }
        }

        // Outlines the two lower buttons after the base view has drawn them.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scale(1, 1));
        paint.setColor(0xff8aab4f);

        rectF.set(searchCustomerButton.getBounds().left, searchCustomerButton.getBounds().top, searchCustomerButton.getBounds().right, searchCustomerButton.getBounds().bottom);
        canvas.drawRoundRect(rectF, searchCustomerButton.getButtonStyle().corner_radius, searchCustomerButton.getButtonStyle().corner_radius, paint);

        rectF.set(cardButton.getBounds().left, cardButton.getBounds().top, cardButton.getBounds().right, cardButton.getBounds().bottom);
        canvas.drawRoundRect(rectF, cardButton.getButtonStyle().corner_radius, cardButton.getButtonStyle().corner_radius, paint);
    }

    /**
     * Example at scale 1 with a 600×200 view: the hold button gets x 10, y 13, width 580 and
     * height 91 (100−3−6). The lower row starts at y 113 (13+91+7+2) with height 80
     * ((201/2)−13−7). Each lower button is 286 wide ((600−20−7)/2), at x 10 and x 303.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int bWidth, bHeight, bX, bY;
        width = getMeasuredWidth();
        height = getMeasuredHeight();


        bWidth = width - MARGIN_X * 2;
        bX = MARGIN_X;
        bY = MARGIN_Y;
        // The top button takes a bit less than half the view height.
        bHeight = height / 2 - MARGIN_BOTTOM - ScreenHelper.getScaled(6);

        // Places the hold button's text relative to its height, so it must be set before
        // updateButton.
        longButtonStyle.text_top_position = bHeight / 2 + ScreenHelper.getScaled(7);
        longButtonStyle.text_left_position = ScreenHelper.getScaled(175);

        updateButton(goOnHoldButton, bX, bY, bWidth, bHeight);

        // The extra scaled 2 adds space between the top button and the lower row.
        int gap = bHeight + MARGIN_BETWEEN_BUTTONS + ScreenHelper.getScaled(2);
        bY += gap;

        // Adding 1 before halving rounds odd heights up.
        bHeight = (height + ScreenHelper.getScaled(1)) / 2 - MARGIN_Y - MARGIN_BETWEEN_BUTTONS;
        // Two buttons share the inner width, less one gap between them.
        bWidth = (width - MARGIN_X * 2 - MARGIN_BETWEEN_BUTTONS) / 2;

        gap = bWidth + MARGIN_BETWEEN_BUTTONS;
        bX = MARGIN_X;
        updateButton(searchCustomerButton, bX, bY, bWidth, bHeight);
        bX += gap;
        updateButton(cardButton, bX, bY, bWidth, bHeight);
    }


}
