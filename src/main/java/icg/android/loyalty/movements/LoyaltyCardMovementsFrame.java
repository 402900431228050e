/*
 * Shows a loyalty card's movements in a scrolling list below the main menu. A grey no-data label
 * sits in the same place when there are none. setMovements hands the list to the ScrollListBox,
 * which draws each entry through MovementTemplate. Each row shows the date, then the shop and
 * document number, on the left half. The balance moved (two decimals) and the points (no decimals)
 * are right-aligned. The list and its template share the same 800 scaled-pixel width.
 */
package icg.android.loyalty.movements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCardMovement;
import icg.tpv.entities.utilities.DecimalUtils;

import java.text.DateFormat;
import java.util.List;

/**
 * The movements of a loyalty card, newest as the cloud gives them: date, shop and document on the
 * left, the balance and points each one moved on the right.
 */
public class LoyaltyCardMovementsFrame extends RelativeLayout {

	private final ScrollListBox listBox;
	private final TextView emptyLabel;

	public LoyaltyCardMovementsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The menu height depends on orientation, so the list always starts 30 scaled pixels under
		// the menu, whichever way the screen is turned.
		int menuHeight = ScreenHelper.isHorizontal ? MainMenu.MENU_HEIGHT : MainMenu.VERTICAL_MODE_HEIGHT;
		int margin = ScreenHelper.getScaled(40);

		listBox = new ScrollListBox(context, null);
		listBox.setItemTemplate(new MovementTemplate());
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listParams.setMargins(margin, menuHeight + ScreenHelper.getScaled(30), 0, 0);
		addView(listBox, listParams);
		// The list height is the screen less the menu and 70 scaled pixels: the 30 of top gap plus
		// 40 left free at the bottom.
		listBox.setSize(ScreenHelper.getScaled(800), ScreenHelper.screenHeight - menuHeight - ScreenHelper.getScaled(70));

		emptyLabel = new TextView(context);
		emptyLabel.setTypeface(CustomTypeFace.getSegoeTypeface());
		emptyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		emptyLabel.setTextColor(0xFF888888);
		emptyLabel.setText(MsgCloud.getMessage("NoData"));
		emptyLabel.setVisibility(View.INVISIBLE);
		// The label reuses the list's layout params, so it sits at the list's top-left corner,
		// over the empty list.
		addView(emptyLabel, listParams);
	}

	public void setMovements(List<LoyaltyCardMovement> movements) {
		listBox.setItemsSource(movements);
		// A null or empty list shows the label; the list box still receives that null or empty
		// source.
		emptyLabel.setVisibility(movements == null || movements.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	/** A movement in the list. */
	private static class MovementTemplate extends ListBoxItemTemplate {

		private final TextPaint mainPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		private final TextPaint detailPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		private final Paint linePaint = new Paint();
		private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

		MovementTemplate() {
			mainPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			mainPaint.setTextSize(ScreenHelper.getScaled(24));
			mainPaint.setColor(0xFF333333);
			detailPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			detailPaint.setTextSize(ScreenHelper.getScaled(20));
			detailPaint.setColor(0xFF777777);
			linePaint.setColor(0xFFDDDDDD);
		}

		@Override
		public int getWidth() {
			return ScreenHelper.getScaled(800);
		}

		@Override
		public int getHeight() {
			return ScreenHelper.getScaled(80);
		}

		@Override
		public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
			if (!(item instanceof LoyaltyCardMovement))
				return;
			LoyaltyCardMovement movement = (LoyaltyCardMovement) item;
			int width = getWidth();
			int left = ScreenHelper.getScaled(10);
			// The left-hand detail is cut at half the row width less the left padding, so it stays
			// clear of the right-aligned amounts.
			int half = width / 2;

			String date = movement.date == null ? "" : dateFormat.format(movement.date);
			canvas.drawText(date, left, ScreenHelper.getScaled(34), mainPaint);
			// A null shop leaves only the two spaces before the document number, and trim then
			// drops them.
			String where = (movement.shopName == null ? "" : movement.shopName) + "  " + movement.getDocumentNumber();
			CharSequence detail = TextUtils.ellipsize(where.trim(), detailPaint, half - left, TextUtils.TruncateAt.END);
			canvas.drawText(detail, 0, detail.length(), left, ScreenHelper.getScaled(64), detailPaint);

			// detailPaint is shared by every row, so right alignment is set only for the two
			// amounts and reset to left afterwards; otherwise the next row's detail would be drawn
			// right-aligned from its left x.
			detailPaint.setTextAlign(Paint.Align.RIGHT);
			if (movement.amount != null)
				canvas.drawText(MsgCloud.getMessage("Balance") + ": " + DecimalUtils.getAmountAsString(movement.amount, 2), width - left, ScreenHelper.getScaled(34), detailPaint);
			if (movement.points != null)
				canvas.drawText(MsgCloud.getMessage("Points") + ": " + DecimalUtils.getAmountAsString(movement.points, 0), width - left, ScreenHelper.getScaled(64), detailPaint);
			detailPaint.setTextAlign(Paint.Align.LEFT);

			// Separator on the last pixel row of the 80 scaled-pixel item.
			canvas.drawLine(0, getHeight() - 1, width, getHeight() - 1, linePaint);
		}
	}
}
