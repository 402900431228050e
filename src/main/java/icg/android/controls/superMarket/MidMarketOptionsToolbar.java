/*
 * Lays out and paints a white toolbar with three buttons: read-coupons and intervention side by
 * side in the top half, and a full-width options button in the bottom half. The first two are
 * ordinary buttons drawn by the base view. The options button is added as a personalized button
 * and painted here by drawVirtualButtons after super.onDraw. onMeasure sizes all three from the
 * measured size and also writes text positions into longButtonStyle. Drawing reuses the base
 * view's paint, image, rectF and textTitlePaint fields, so colour and style are set again for each
 * button.
 */
package icg.android.controls.superMarket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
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

public class MidMarketOptionsToolbar extends BaseView {
    private final int MARGIN_X = ScreenHelper.scale(11);
    private final int MARGIN_Y = ScreenHelper.scale(3);
    private final int MARGIN_BETWEEN_BUTTONS = ScreenHelper.scale(7);

    VirtualButton optionsButton;
    VirtualButton interventionButton;
    VirtualButton readCouponButton;

    BaseViewStyle.ButtonStyle longButtonStyle;
    BaseViewStyle.ButtonStyle interventionButtonStyle;
    BaseViewStyle.ButtonStyle articlesButtonStyle;


    private final Rect rect;

    public MidMarketOptionsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        getStyle().BACKGROUND_COLOR = Color.WHITE;

        BaseViewStyle.TextStyle textStyle = new BaseViewStyle.TextStyle(AppFont.PRegular18.typeface, AppFont.PRegular22.size, Color.WHITE, Color.WHITE);
        BaseViewStyle.TextStyle textStyle1 = new BaseViewStyle.TextStyle(AppFont.PRegular20.typeface, AppFont.PRegular20.size, 0xFF585858, Color.DKGRAY);

        interventionButtonStyle = new BaseViewStyle.ButtonStyle(0, 0, 0, 0, 0, 0xFF8AAB4F, 0xFF668D1E, 0xFFC9D4B5, textStyle);
        interventionButtonStyle.corner_radius = scale(7,7);
        interventionButtonStyle.textStyle.fontSize = ScreenHelper.getScaled(16);

        articlesButtonStyle = new BaseViewStyle.ButtonStyle(0, 0, 0, 0, 0, 0xFF8AAB4F, 0xFF668D1E, 0xFFC9D4B5, textStyle);
        articlesButtonStyle.corner_radius = scale(7,7);
        articlesButtonStyle.textStyle.fontSize = ScreenHelper.getScaled(16);

        // Used only by the options button; its text offsets are filled in by onMeasure once the
        // row height is known.
        longButtonStyle = new BaseViewStyle.ButtonStyle(0, 0, ScreenHelper.getScaled(24), 0, 0, Color.WHITE, 0xFF8AAB4F, 0xFFD8D9D5, textStyle1);
        longButtonStyle.corner_radius = scale(7, 7);
        longButtonStyle.rightImage = false;

        // Added as a personalized button with no caption: its label is the "Options" message drawn
        // in drawVirtualButtons, not text from the button.
        optionsButton = addPersonalizedButton(
                R.id.mid_market_options_toolbar_options_btn,
                null,
                null,
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_more_options_white),
                null, null, 0, 0, longButtonStyle);


        interventionButton = addButton(
                R.id.mid_market_options_toolbar_intervention_btn,
                ButtonType.IMAGE_AND_TEXT_VERTICAL,
                MsgCloud.getMessage("Intervention"),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_intervention_white),
                null, null, 0, 0, interventionButtonStyle);

        readCouponButton = addButton(
                R.id.mid_market_options_toolbar_read_coupon_btn,
                ButtonType.IMAGE_AND_TEXT_VERTICAL,
                MsgCloud.getMessage("ReadCoupons"),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_card_white_small),
                null, null, 0, 0, articlesButtonStyle);

        rect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Personalized buttons are painted after the base drawing, so they appear on top of it.
        drawVirtualButtons(canvas);
    }

    private void drawVirtualButtons(Canvas canvas) {
        for (VirtualButton button : getPersonalizedButtons()) {
            // The image offset defaults to 25 scaled units unless the button style has a non-zero
            // lateralMargin.
            float imageLeftMargin = scale(25, 25);
            if (button.getButtonStyle().lateralMargin != 0)
                imageLeftMargin = button.getButtonStyle().lateralMargin;

            // Invisible buttons are skipped. Colour and image follow the state: normal uses the
            // base colour and image; pressed or selected uses pressedColor and the pressed image;
            // disabled uses disabledColor and the disabled image. A null alternate image falls
            // back to the plain image.
            if (button.isVisible()) {
                if (button.isEnabled()) {
                    if (!button.isPressed() && !button.isSelected()) {
                        paint.setColor(button.getButtonStyle().color);
                        image = button.getImage();
                    } else {
                        paint.setColor(button.getButtonStyle().pressedColor);
                        if (button.getPressedImage() != null)
                            image = button.getPressedImage();
                        else
                            image = button.getImage();
                    }
                } else {
                    paint.setColor(button.getButtonStyle().disabledColor);
                    if (button.getDisabledImage() != null)
                        image = button.getDisabledImage();
                    else
                        image = button.getImage();
                }
                int strokeWidth = scale(1,1);
                int imageWidth = scale(80, 80);

                // Right edge of the image strip, a fixed 80 scaled units from the button's left
                // edge.
                int rightMargin = button.getBounds().left + imageWidth;

                float radius = button.getButtonStyle().corner_radius;

                // A pressed or selected button is first filled across its whole rounded bounds
                // with pressedColor.
                if (button.isPressed() || button.isSelected()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(button.getButtonStyle().pressedColor);
                    rectF.set(button.getBounds().left, button.getBounds().top, button.getBounds().right, button.getBounds().bottom);
                    canvas.drawRoundRect(rectF, radius, radius, paint);
                }

                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rect, paint);
                paint.setColor(0xFF8AAB4F);

                // Left part of the button holding the image: only the left corners are rounded
                Path path = new Path();
                RectF pathRect = new RectF(button.getBounds().left, button.getBounds().top, rightMargin, button.getBounds().bottom);
                path.addRoundRect(pathRect, new float[] { radius, radius, 0, 0, 0, 0, radius, radius }, Path.Direction.CW);
                canvas.drawPath(path, paint);

                // A one-unit outline in the same green goes around the full bounds and is drawn
                // after the fills so it stays visible.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(0xFF8AAB4F);
                rectF.set(button.getBounds().left, button.getBounds().top, button.getBounds().right, button.getBounds().bottom);

                canvas.drawRoundRect(rectF, radius, radius, paint);

                // The image box is the style height minus the top and bottom image margins,
                // enlarged by 1.3; a height of 60 with a margin of 10 gives (60 - 20) * 1.3 = 52.
                int imageHeight = (int) ((button.getButtonStyle().height - button.getButtonStyle().image_top_margin * 2) * 1.3f);
                int imageTopMargin = button.getBounds().top + button.getButtonStyle().image_top_margin;
                float imageLeftMarginTmp;


                // The extra 3 scaled units shift the image slightly right of the lateral margin.
                imageLeftMarginTmp = button.getBounds().left + imageLeftMargin + scale(3, 3);

                if (image != null)
                    drawScaledImage(canvas, image, (int) imageLeftMarginTmp, imageTopMargin, imageHeight, imagePaint);

                textTitlePaint.setTextSize(button.getButtonStyle().textStyle.fontSize);
                textTitlePaint.setTypeface(button.getButtonStyle().textStyle.typeface);

                // Title text is white while pressed and dark grey otherwise, drawn left aligned.
                textTitlePaint.setColor(button.isPressed() ? Color.WHITE : 0xFF585858);
                textTitlePaint.setTextAlign(Paint.Align.LEFT);

                // Text room is the style width less its height, the image margin and 10 scaled
                // units; with scaling returning its input, a width of 400, height of 60 and margin
                // of 25 leave 305, and longer text is cut with an ellipsis at the end.
                float textMaxWidth = button.getButtonStyle().width - button.getButtonStyle().height - imageLeftMargin - scale(10,10);

                // Text starts 105 scaled units right of the button's left edge, past the image
                // strip, with its baseline 40 below the top.
                float textLeftMargin = button.getBounds().left + scale(105, 105);
                float textTopMargin = button.getBounds().top + scale(40, 40);
                String text = TextUtils.ellipsize(MsgCloud.getMessage("Options"), textTitlePaint, textMaxWidth, TextUtils.TruncateAt.END).toString();

                canvas.drawText(text, textLeftMargin, textTopMargin, textTitlePaint);
                // The paint is left as a fill in the base colour, so the next pass or later
                // drawing does not inherit the stroke settings.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(button.getButtonStyle().color);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        int x = MARGIN_X;
        int y = MARGIN_Y;
        // The two top buttons share the width left after both side margins and the gap; with
        // scaling returning its input and a width of 400, integer division gives (400 - 22 - 7) /
        // 2 = 185.
        int buttonWidth = (width - MARGIN_X * 2 - (MARGIN_BETWEEN_BUTTONS + ScreenHelper.getScaled(1) / 2)) / 2;
        // Each row gets just under half the height, less the top margin and half the gap, times
        // 0.95; a height of 200 gives (100 - 3 - 3) * 0.95 = 89 after truncation.
        int buttonHeight = (int) ((height / 2f - MARGIN_Y - MARGIN_BETWEEN_BUTTONS / 2) * 0.95f);

        updateButton(readCouponButton, x, y, buttonWidth, buttonHeight);

        // The intervention button starts half a gap right of the centre, at 203 for the 400 width
        // above, so it ends at 388.
        x = width / 2 + MARGIN_BETWEEN_BUTTONS / 2;
        updateButton(interventionButton, x, y, buttonWidth, buttonHeight);
        x = MARGIN_X;
        // The options row starts half a gap below the middle, has the same height as the top row
        // and spans the full width between the side margins.
        y = height / 2 + MARGIN_BETWEEN_BUTTONS / 2;
        buttonWidth = width - 2 * MARGIN_X;
        // These text offsets depend on buttonHeight, so they are recomputed on every measure and
        // are set before the options button is updated.
        longButtonStyle.text_top_position = buttonHeight / 2 + ScreenHelper.getScaled(7);
        longButtonStyle.text_left_position = ScreenHelper.getScaled(175);

        updateButton(optionsButton, x, y, buttonWidth, buttonHeight);

    }
}
