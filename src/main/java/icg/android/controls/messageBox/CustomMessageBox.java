/*
 * Shows a dimmed full-screen layer with a centred rounded box holding a title and rows of text,
 * and hides it again on a timer or on a touch. show turns the fields into rows through buildRows
 * and then makes the view visible, and onDraw lays the box out from the current rows on every
 * draw. showAndHide posts hideRunnable on a main-looper handler. show and hide both cancel that
 * runnable, so a pending timer from an earlier message never hides a newer one early.
 */
package icg.android.controls.messageBox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.label.field.MessageField;
import icg.tpv.entities.label.field.MessageFields;

import java.util.ArrayList;
import java.util.List;

/**
 * A message box that shows a title and a list of fields (a left text and, on the same row, a
 * right aligned text), and hides itself after a while or on a touch. Used for the tendered and
 * change amounts after a sale.
 */
public class CustomMessageBox extends View {

	/**
	 * One drawn line of the box; an empty string means that slot is not drawn, so the three texts
	 * can share a row.
	 */
	private static class Row {
		String left = "";
		String right = "";
		String center = "";
	}

	private int width, height;
	private String title = "";
	private final List<Row> rows = new ArrayList<>();

	private final Paint backgroundPaint;
	private final Paint boxPaint;
	private final TextPaint titlePaint;
	private final TextPaint textPaint;
	private final RectF boxBounds = new RectF();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hideRunnable = this::hide;

	public CustomMessageBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(0x45000000);

		boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boxPaint.setColor(0xF0323232);

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
		titlePaint.setColor(0xFFFFFFFF);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		textPaint.setColor(0xFFDDDDDD);

		setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		setVisibility(INVISIBLE);
	}

	/**
	 * The stored size is what onMeasure always reports, whatever the parent asks for; the
	 * constructor sets it to the whole screen.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		setMeasuredDimension(width, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	public void show(String title, MessageFields fields) {
		// Drops any hide still pending from an earlier showAndHide, so the new contents stay for
		// their own full time.
		handler.removeCallbacks(hideRunnable);
		this.title = title == null ? "" : title;
		buildRows(fields);
		setVisibility(VISIBLE);
		bringToFront();
		invalidate();
	}

	/** Shows the box and hides it after the given milliseconds. */
	public void showAndHide(String title, MessageFields fields, long milliseconds) {
		// show cancels the previous timer before this one is posted, so only the latest delay
		// counts.
		show(title, fields);
		handler.postDelayed(hideRunnable, milliseconds);
	}

	public void hide() {
		handler.removeCallbacks(hideRunnable);
		setVisibility(INVISIBLE);
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	/** A left text opens a row; a right text goes to the current row while its right side is free. */
	private void buildRows(MessageFields fields) {
		// Rows are rebuilt from scratch on each show; null fields leave only the title.
		rows.clear();
		if (fields == null)
			return;

		Row current = null;
		for (MessageField field : fields) {
			String text = field.getText() == null ? "" : field.getText();
			// the entity's alignment, named in full: View.TextAlignment would hide it here
			icg.tpv.entities.font.TextAlignment alignment = field.getAlignment();
			if (alignment == icg.tpv.entities.font.TextAlignment.RIGHT) {
				// A centred row also counts as taken, so a right text after it opens a row of its
				// own. For example, LEFT "Total", RIGHT "10.00", RIGHT "2.00" gives two rows:
				// "Total … 10.00" and a second row with only "2.00" on the right.
				if (current == null || !current.right.isEmpty() || !current.center.isEmpty()) {
					current = new Row();
					rows.add(current);
				}
				current.right = text;
			} else if (alignment == icg.tpv.entities.font.TextAlignment.CENTER) {
				current = new Row();
				current.center = text;
				rows.add(current);
			} else {
				current = new Row();
				current.left = text;
				rows.add(current);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, width, height, backgroundPaint);

		int rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 60);
		int margin = ScreenHelper.getScaled(30);
		int titleHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 100);
		int boxWidth = Math.min(width - 2 * margin, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 500 : 800));
		// The box grows with the rows. For example, if getScaled returns 70, 40 and 30 for the
		// title height, row height and margin, two rows give 70 + 80 + 60 = 210 pixels, centred
		// vertically.
		int boxHeight = titleHeight + rows.size() * rowHeight + 2 * margin;
		float left = (width - boxWidth) / 2f;
		float top = (height - boxHeight) / 2f;
		boxBounds.set(left, top, left + boxWidth, top + boxHeight);

		float radius = ScreenHelper.getScaled(8);
		canvas.drawRoundRect(boxBounds, radius, radius, boxPaint);

		titlePaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 26 : 38));
		titlePaint.setTextAlign(Paint.Align.LEFT);
		// The title is cut with an ellipsis to fit between the side margins, instead of running
		// past the box.
		CharSequence shownTitle = TextUtils.ellipsize(title, titlePaint, boxWidth - 2 * margin, TextUtils.TruncateAt.END);
		canvas.drawText(shownTitle.toString(), left + margin, top + margin + titlePaint.getTextSize(), titlePaint);

		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 34));
		float y = top + margin + titleHeight;
		for (Row row : rows) {
			// ascent is negative, so this puts the middle of the text on the middle of the row.
			float baseline = y + rowHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
			if (!row.center.isEmpty()) {
				// textPaint is shared by all three slots, so the alignment is set again before
				// each text.
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(row.center, boxBounds.centerX(), baseline, textPaint);
			}
			if (!row.left.isEmpty()) {
				textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(row.left, left + margin, baseline, textPaint);
			}
			if (!row.right.isEmpty()) {
				textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(row.right, boxBounds.right - margin, baseline, textPaint);
			}
			y += rowHeight;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, so nothing under the box reacts. Lifting the finger closes it
		// early.
		if (event.getAction() == MotionEvent.ACTION_UP)
			hide();
		return true;
	}
}
