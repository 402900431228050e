/*
 * Draws one terminal (Pos) row of a list box. The row has a nine-patch frame, the terminal's name,
 * and for the current terminal a smaller "(this terminal)" suffix. The frame is green when the row
 * is selected or focused and white otherwise. The text colour depends on the selected and pressed
 * flags. A terminal numbered 0 shows a message label instead of a name, chosen by its modules
 * code. All sizes and positions go through ScreenHelper scaling.
 */
package icg.android.posList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.Pos;

public class PosListBoxTemplate extends ListBoxItemTemplate {
	/**
	 * Both frames and the paint are built once in the constructor and reused for every row this
	 * template draws.
	 */
	private final NinePatchDrawable background;
	private final NinePatchDrawable selectedBackground;
	/**
	 * This paint is shared across rows and across both labels of a row, so draw sets its size and
	 * colour before each use.
	 */
	private final TextPaint textPaint;

	public PosListBoxTemplate(Context context) {
		background = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.whiteframe);
		selectedBackground = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.greenframe);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public int getWidth() {
		// The row is 270 by 60 scaled pixels, and the frame bounds below are computed from these
		// values.
		return ScreenHelper.getScaled(270);
	}

	@Override
	public int getHeight() {
		return ScreenHelper.getScaled(60);
	}

	@Override
	public void draw(Canvas canvas, boolean selected, boolean pressed, boolean isInFocus, Object PosObject) {
		final Pos pos = (Pos)PosObject;

		if (pos != null) {
			if (selected || isInFocus) {
				// The frame is inset 2 scaled pixels on every side, so at scale 1 it spans (2,2)
				// to (268,58).
				selectedBackground.setBounds(ScreenHelper.getScaled(2), ScreenHelper.getScaled(2), getWidth() - ScreenHelper.getScaled(2), getHeight() - ScreenHelper.getScaled(2));
				selectedBackground.draw(canvas);				
			}
			else {
				background.setBounds(ScreenHelper.getScaled(2), ScreenHelper.getScaled(2), getWidth() - ScreenHelper.getScaled(2), getHeight() - ScreenHelper.getScaled(2));
				background.draw(canvas);
			}

			CharSequence text;
			// Terminal number 0 has no name of its own. If its modules code starts with the
			// ECOMMERCE license code it shows "ECommerce", otherwise "OnLineOrders", and null
			// modules also falls to "OnLineOrders".
			if (pos.posNumber == 0) {
				if (pos.modules != null && pos.modules.startsWith(LicenseType.getCodeFromLicenseType(LicenseType.ECOMMERCE)))
					text = MsgCloud.getMessage("ECommerce");
				else
					text = MsgCloud.getMessage("OnLineOrders");	
			}
			else {
				text = pos.getPosName();
			}

			// The size is reset to 22 on every call because the current-terminal branch below
			// leaves it at 17.
			textPaint.setTextSize(ScreenHelper.getScaled(22));
			if (selected)
				textPaint.setColor(0xffffffff); //white
			else if (pressed)
					textPaint.setColor(0xff666666);
			else
				textPaint.setColor(0xffbbbbbb);		
			// The name starts at x 15 and the suffix at x 160, so the name is cut with an ellipsis
			// to 160 − 15 = 145 scaled pixels so it does not run into the suffix.
			if (pos.isCurrentPos) {
				// leave room for the "(this terminal)" label
				CharSequence sequence = TextUtils.ellipsize(text, textPaint, ScreenHelper.getScaled(160) - ScreenHelper.getScaled(15), TextUtils.TruncateAt.END);
				text = sequence;
			}
			// Both labels share the baseline y 38, so the suffix sits on the same line as the
			// name.
			canvas.drawText(text.toString(), ScreenHelper.getScaled(15), ScreenHelper.getScaled(38), textPaint);

			if (pos.isCurrentPos) {
				String thisPosText = MsgCloud.getMessage("ThisTerminal"); 
				textPaint.setTextSize(ScreenHelper.getScaled(17));
				if (selected)
					textPaint.setColor(0xffdddddd);
				else if (pressed)
					textPaint.setColor(0xff999999);
				else
					textPaint.setColor(0xffcdcdcd);
				canvas.drawText("(" + thisPosText + ")", ScreenHelper.getScaled(160), ScreenHelper.getScaled(38), textPaint);
			}
		}
	}
}
