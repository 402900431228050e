/*
 * Paints the three cash count steps as numbered labels and fills the block of the one matching the
 * selected frame constant. In horizontal mode each step is a block a fixed scaled 80 tall, stacked
 * down the view, with left-aligned text. Otherwise the width is split into three equal blocks with
 * centered text.
 */
package icg.android.cashcount.frames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.cashcount.CashCountZActivity;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The steps of the Z cash count (declaration, cash control, report) with the current one marked;
 * a column in landscape, a row in portrait.
 */
public class SummaryFrame extends View {

	private static final int[] STEPS = {CashCountZActivity.DECLARATION_FRAME, CashCountZActivity.CASH_CONTROL_FRAME, CashCountZActivity.REPORT_FRAME};
	private static final String[] STEP_KEYS = {"Declaration", "CashControl", "Report"};

	private final TextPaint textPaint;
	private final Paint selectedPaint;
	/**
	 * Starts on NONE; a step is highlighted only when its frame constant equals the selected
	 * value.
	 */
	private int selectedFrame = CashCountZActivity.NONE;
	private boolean isHorizontal = true;

	public SummaryFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEDEDED);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(26));
		selectedPaint = new Paint();
		selectedPaint.setColor(0xFF70A965);
	}

	public void setHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
		invalidate();
	}

	public void setItemSelected(int frame) {
		selectedFrame = frame;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// In the other mode a view 900 wide gives blocks of 300, so the second block starts at
		// 300.
		int itemSize = isHorizontal ? ScreenHelper.getScaled(80) : getWidth() / STEPS.length;
		for (int i = 0; i < STEPS.length; i++) {
			int left = isHorizontal ? 0 : i * itemSize;
			int top = isHorizontal ? i * itemSize : 0;
			int right = isHorizontal ? getWidth() : left + itemSize;
			int bottom = isHorizontal ? top + itemSize : getHeight();
			boolean selected = STEPS[i] == selectedFrame;
			if (selected)
				canvas.drawRect(left, top, right, bottom, selectedPaint);
			textPaint.setColor(selected ? Color.WHITE : 0xFF777777);
			textPaint.setTextAlign(isHorizontal ? Paint.Align.LEFT : Paint.Align.CENTER);
			// Steps are numbered from one, with "1. " before the translated name.
			String text = (i + 1) + ". " + MsgCloud.getMessage(STEP_KEYS[i]);
			// The baseline sits at the block's vertical center plus a scaled 9.
			canvas.drawText(text, isHorizontal ? left + ScreenHelper.getScaled(20) : (left + right) / 2f, (top + bottom) / 2f + ScreenHelper.getScaled(9), textPaint);
		}
	}
}
