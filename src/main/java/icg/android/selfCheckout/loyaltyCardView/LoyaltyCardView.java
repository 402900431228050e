/*
 * Paints a one-row summary of a loyalty card: the customer name, card type, balance, points, any
 * discount or promotion, the payment mean, and a separator line. The size comes from setSize and
 * onMeasure reports it back, whatever the parent's measure specs are. setLoyaltyCard and clear
 * swap the card and request a redraw. onDraw draws nothing while no card is set; otherwise it
 * picks a mirrored layout from the language direction. Both layouts share the paints and image
 * built in the constructor and place everything in scaled pixels measured from
 * ScreenHelper.screenWidth, not from this view's own width.
 */
package icg.android.selfCheckout.loyaltyCardView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.resources.ResourcesUtils;
import icg.android.scaleApp.scaleDisplay.DrawHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class LoyaltyCardView extends View{
	/**
	 * namePaint is bold black and used for the name and the amounts; infoPaint is green and used
	 * for labels and secondary lines.
	 */
	private TextPaint namePaint, infoPaint;
	private LoyaltyCard loyaltyCard;
	/**
	 * These stay zero until setSize is called, so until then onMeasure reports a 0x0 view.
	 */
	private int width, height;
	private Bitmap image;
	
	public LoyaltyCardView(Context context) {
		super(context);
		
		namePaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG);
		namePaint.setTypeface(CustomTypeFace.getMontserratTypeface());
		namePaint.setTextSize(ScreenHelper.getScaled(26));
		namePaint.setColor(Color.BLACK);
		namePaint.setFakeBoldText(true);

		infoPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG);
		infoPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		infoPaint.setColor(0xFF70A965);
		infoPaint.setTextSize(ScreenHelper.getScaled(21));

		// The drawable is looked up by its resource name, and the bitmap is loaded once and reused
		// on every draw.
		int imageResource = ResourcesUtils.getResourceId(getContext(),"self_card", "drawable");
		image = ImageLibrary.INSTANCE.getImage(getContext(), imageResource);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

		// Setting the measured size here takes effect at once; the next measure pass gets the same
		// values again from onMeasure.
		setMeasuredDimension(width, height);
	}

	public void setMargins(int left, int top) {
		// The view's layout params must be RelativeLayout.LayoutParams or this cast throws; if the
		// view has no params yet, the margins are not applied.
		RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
		
		if (marginParams != null)
			marginParams.setMargins(left, top, 0, 0);
	}

	/**
	 * The incoming specs are ignored, so the parent cannot shrink or stretch this view.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
		this.loyaltyCard = loyaltyCard;
		invalidate();
	}
	
	public void clear() {
		this.loyaltyCard = null;
		invalidate();
	}
	@Override
	protected void onDraw(final Canvas canvas) {
		// With no card set, the view stays blank.
		if (loyaltyCard != null) {
			if (LanguageUtils.isRightToLeftLanguage())
				drawLoyaltyCardRightToLeft(canvas);
			else
				drawLoyaltyCardLeftToRight(canvas);
		}
	}
	
	private void drawLoyaltyCardLeftToRight(final Canvas canvas) {
		// Left-to-right layout: the icon sits at the left, and the name column starts at 95
		// scaled, just right of it.
		int x = ScreenHelper.getScaled(30);
		int y = ScreenHelper.getScaled(14);

		DrawHelper.drawScaledImage(canvas, image, x, y, ScreenHelper.getScaled(40));
		x = ScreenHelper.getScaled(95);

		int maxWide = ScreenHelper.getScaled(400);
		DrawHelper.drawText(canvas, loyaltyCard.getCustomerName(), x, y, maxWide, ScreenHelper.getScaled(35), namePaint, Alignment.ALIGN_NORMAL);
		y += ScreenHelper.getScaled(40);
		DrawHelper.drawText(canvas, loyaltyCard.getLoyaltyCardTypeName(), x, y, maxWide, ScreenHelper.getScaled(35), infoPaint, Alignment.ALIGN_NORMAL);

		// The amounts column is 240 scaled wide and starts 290 scaled from the screen's right
		// edge; ALIGN_OPPOSITE pushes its text against the box's right side, 50 scaled from that
		// edge.
		y = ScreenHelper.getScaled(20);
		x = ScreenHelper.screenWidth - ScreenHelper.getScaled(290);
		maxWide = ScreenHelper.getScaled(240);
		// A block is drawn only for a strictly positive value, and when the balance is hidden the
		// points move up to its place. With both shown and getScaled as identity, the rows land at
		// y 20, 40, 80 and 100.
		if (loyaltyCard.getBalance().compareTo(BigDecimal.ZERO) > 0) {
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Balance"), x, y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_OPPOSITE);
			y += ScreenHelper.getScaled(20);
			DrawHelper.drawText(canvas, DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), 2, true), x, y, maxWide, ScreenHelper.getScaled(31), namePaint, Alignment.ALIGN_OPPOSITE);
			y += ScreenHelper.getScaled(40);
		}
		if (loyaltyCard.getPoints().compareTo(BigDecimal.ZERO) > 0) {
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Points"), x, y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_OPPOSITE);
			y += ScreenHelper.getScaled(20);
			DrawHelper.drawText(canvas, DecimalUtils.getAmountAsString(loyaltyCard.getPoints(), 2, false), x, y, maxWide, ScreenHelper.getScaled(31), namePaint, Alignment.ALIGN_OPPOSITE);
		}

		// The discount block starts at y 85, under the card type line, and each line is drawn 20
		// scaled further right, at 110.
		x = ScreenHelper.getScaled(90);
		y = ScreenHelper.getScaled(85);
		maxWide = ScreenHelper.getScaled(240);
		// An amount discount needs promotion type 1 and a positive amount. Otherwise the
		// percentage is shown if it is positive, so type 1 with a zero amount can still show a
		// percentage.
		if (loyaltyCard.getHospitalityPromotionType() == 1 && loyaltyCard.getHospitalityDiscountAmount().compareTo(BigDecimal.ZERO) > 0) {
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Discount") + ": " + DecimalUtils.getAmountAsString(loyaltyCard.getHospitalityDiscountAmount(), 2), x + ScreenHelper.getScaled(20), y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_NORMAL);
		} else if (loyaltyCard.getDiscountPercentage() > 0) {
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Discount") + ": " + DecimalUtils.getDoubleAsString(loyaltyCard.getDiscountPercentage(), 2, false) + " %", x + ScreenHelper.getScaled(20), y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_NORMAL);
		}

		// This line is always 25 below y 85, even when no discount line was drawn above it, which
		// leaves a gap in that case.
		if (loyaltyCard.getHospitalityPromotionType() == 2) {
			y += ScreenHelper.getScaled(25);
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Promotion") + ": " + loyaltyCard.getHospitalityProductName() + " " + DecimalUtils.getAmountAsString(loyaltyCard.getHospitalityProductDiscount(), 2) + "%", x + ScreenHelper.getScaled(20), y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_NORMAL);
		}

		// A payment mean is listed only when its id is positive and not 1000000.
		if (loyaltyCard.getPaymentMeanId() > 0 && loyaltyCard.getPaymentMeanId() != 1000000) {
			y += ScreenHelper.getScaled(25);
			DrawHelper.drawText(canvas, loyaltyCard.getPaymentMeanName(), x + ScreenHelper.getScaled(20), y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_NORMAL);
		}

		// The separator sits at a fixed 140 scaled, however many lines were drawn, and runs 20
		// scaled in from both screen edges.
		y = ScreenHelper.getScaled(140);
		DrawHelper.drawLine(canvas, ScreenHelper.getScaled(20), y, ScreenHelper.screenWidth - ScreenHelper.getScaled(20), y, 0xFFAAAAAA);
	}
	
	private void drawLoyaltyCardRightToLeft(final Canvas canvas) {
		// Right-to-left layout mirrors the one above: the icon is placed near the right edge,
		// offset by half the bitmap's unscaled width.
		int x = ScreenHelper.screenWidth - ScreenHelper.getScaled(25) - image.getWidth() / 2;
		int y = ScreenHelper.getScaled(14);

		DrawHelper.drawScaledImage(canvas, image, x, y, ScreenHelper.getScaled(40));
		// The name box runs from 500 to 100 scaled from the right edge; ALIGN_OPPOSITE puts the
		// text at its right end, next to the icon.
		x = ScreenHelper.screenWidth - ScreenHelper.getScaled(500);

		int maxWide = ScreenHelper.getScaled(400);
		DrawHelper.drawText(canvas, loyaltyCard.getCustomerName(), x, y, maxWide, ScreenHelper.getScaled(35), namePaint, Alignment.ALIGN_OPPOSITE);
		y += ScreenHelper.getScaled(40);
		DrawHelper.drawText(canvas, loyaltyCard.getLoyaltyCardTypeName(), x, y, maxWide, ScreenHelper.getScaled(35), infoPaint, Alignment.ALIGN_OPPOSITE);

		y = ScreenHelper.getScaled(20);
		// The amounts move to the left edge at 40 scaled and use ALIGN_NORMAL, mirroring the
		// right-hand column of the other layout.
		x = ScreenHelper.getScaled(40);
		maxWide = ScreenHelper.getScaled(240);
		if (loyaltyCard.getBalance().compareTo(BigDecimal.ZERO) > 0) {
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Balance"), x, y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_NORMAL);
			y += ScreenHelper.getScaled(20);
			DrawHelper.drawText(canvas, DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), 2, true), x, y, maxWide, ScreenHelper.getScaled(31), namePaint, Alignment.ALIGN_NORMAL);
			y += ScreenHelper.getScaled(40);
		}
		if (loyaltyCard.getPoints().compareTo(BigDecimal.ZERO) > 0) {
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Points"), x, y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_NORMAL);
			y += ScreenHelper.getScaled(20);
			DrawHelper.drawText(canvas, DecimalUtils.getAmountAsString(loyaltyCard.getPoints(), 2, false), x, y, maxWide, ScreenHelper.getScaled(31), namePaint, Alignment.ALIGN_NORMAL);
		}

		// The text is drawn 20 scaled further left, so the box spans from 360 to 120 scaled from
		// the right edge and its text is right-aligned.
		x = ScreenHelper.screenWidth - ScreenHelper.getScaled(340);
		y = ScreenHelper.getScaled(85);
		maxWide = ScreenHelper.getScaled(240);
		if (loyaltyCard.getHospitalityPromotionType() == 1 && loyaltyCard.getHospitalityDiscountAmount().compareTo(BigDecimal.ZERO) > 0) {
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Discount") + ": " + DecimalUtils.getAmountAsString(loyaltyCard.getHospitalityDiscountAmount(), 2), x - ScreenHelper.getScaled(20), y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_OPPOSITE);
		} else if (loyaltyCard.getDiscountPercentage() > 0) {
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Discount") + ": " + DecimalUtils.getDoubleAsString(loyaltyCard.getDiscountPercentage(), 2, false) + " %", x - ScreenHelper.getScaled(20), y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_OPPOSITE);
		}

		if (loyaltyCard.getHospitalityPromotionType() == 2) {
			y += ScreenHelper.getScaled(25);
			DrawHelper.drawText(canvas, MsgCloud.getMessage("Promotion") + ": " + loyaltyCard.getHospitalityProductName() + " " + DecimalUtils.getAmountAsString(loyaltyCard.getHospitalityProductDiscount(), 2) + "%", x - ScreenHelper.getScaled(20), y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_OPPOSITE);
		}

		if (loyaltyCard.getPaymentMeanId() > 0 && loyaltyCard.getPaymentMeanId() != 1000000) {
			y += ScreenHelper.getScaled(25);
			DrawHelper.drawText(canvas, loyaltyCard.getPaymentMeanName(), x - ScreenHelper.getScaled(20), y, maxWide, ScreenHelper.getScaled(31), infoPaint, Alignment.ALIGN_OPPOSITE);
		}

		// The separator is the same as in the left-to-right layout, so switching direction does
		// not move it.
		y = ScreenHelper.getScaled(140);
		DrawHelper.drawLine(canvas, ScreenHelper.getScaled(20), y, ScreenHelper.screenWidth - ScreenHelper.getScaled(20), y, 0xFFAAAAAA);
	}
}
