/*
 * A fixed-size card drawn wholly in onDraw: a white rounded panel with a green strip along its top
 * edge, a title, and the help text wrapped to the card's inner width. It starts invisible. Callers
 * place it with centerInScreen and reveal it with show, which also raises it above its sibling
 * views. A finished touch on it calls hide. onMeasure always reports the fixed size, so the
 * parent's measure specs never change how big it draws.
 */
package icg.android.roomEditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * How the room editor works, shown when a new room is drawn. A tap anywhere closes it.
 */
public class RoomHelpPopup extends View {

	/**
	 * The size depends only on the orientation, which is read once when the view is built.
	 */
	private final int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 560 : 900);
	private final int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 300 : 520);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();

	public RoomHelpPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		titlePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		titlePaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 28 : 44));
		titlePaint.setColor(0xFF70A965);
		textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 32));
		textPaint.setColor(0xFF444444);
		setVisibility(View.INVISIBLE);
	}

	/** Centres the popup on the screen, keeping its size. */
	public void centerInScreen() {
		ViewGroup.LayoutParams params = getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = params instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) params
				: new RelativeLayout.LayoutParams(width, height);
		layoutParams.width = width;
		layoutParams.height = height;
		// Each margin is half of the free space. At a scale of 1 on a 1280 by 800 screen, a 560 by
		// 300 card gets margins of 360 and 250.
		layoutParams.setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2, 0, 0);
		setLayoutParams(layoutParams);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ScreenHelper.getScaled(8);
		rect.set(0, 0, width, height);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(0xFF70A965);
		canvas.drawRect(0, 0, width, ScreenHelper.getScaled(6), paint);

		int padding = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 25 : 40);
		canvas.drawText(MsgCloud.getMessage("Help"), padding, padding + titlePaint.getTextSize(), titlePaint);

		// StaticLayout wraps the text to the width between the paddings. Math.max keeps that width
		// at 1 or more if the padding were ever half the card or larger.
		StaticLayout layout = new StaticLayout(MsgCloud.getMessage("RoomEditorHelp"), textPaint, Math.max(1, width - 2 * padding),
				Layout.Alignment.ALIGN_NORMAL, 1.1f, 0.0f, false);
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		// The text block starts one padding below the title's baseline, which sits at padding plus
		// the title's text size.
		canvas.translate(padding, padding * 2 + titlePaint.getTextSize());
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps the gesture from reaching the views underneath, and
		// only the up event closes the card.
		if (event.getAction() == MotionEvent.ACTION_UP)
			hide();
		return true;
	}
}
