/*
 * A scene control that either paints itself as a rounded rectangle with a centred caption or hands
 * painting to a template, and reports taps. Each setter stores its value and asks the scene to
 * repaint. touchDown, touchUp and touchCancel also repaint, so the pressed colours follow the
 * touch state kept by SceneControl. A click is reported only for a touch that went down on the
 * button and ends inside it while it is enabled and visible.
 */
package icg.android.surfaceControls.base;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;

/**
 * A button of the scene: a rounded rectangle with a caption, in its pressed colours while it is
 * touched. A template draws it differently (and may show the document and currency given).
 * A tap (down and up on the button) tells the OnSceneButtonClickListener.
 */
public class SceneButton extends SceneControl {

	private final SceneTemplate drawHelper = new SceneTemplate();
	/**
	 * Shared with templates through getFont; drawCaption overwrites its text colour on every call.
	 */
	private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(24), 0xFFFFFFFF, Layout.Alignment.ALIGN_CENTER, false);
	private String caption = "";
	private int backgroundColor = 0xFF7FA047;
	private int selectedBackgroundColor = 0xFF9ABF58;
	private int textColor = 0xFFFFFFFF;
	private int selectedTextColor = 0xFFFFFFFF;
	private ISceneButtonTemplate template;
	private OnSceneButtonClickListener listener;
	/**
	 * The currency and document are only stored and returned for templates; the default drawing
	 * does not use them.
	 */
	private Currency currency;
	private Document dataSource;

	public SceneButton(Context context) {
		super();
		// Starts at 200 by 60 scaled units.
		setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(60));
	}

	public void setOnSceneButtonClickListener(OnSceneButtonClickListener listener) {
		this.listener = listener;
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	public String getCaption() {
		return caption;
	}

	public void setFont(SceneTextFont font) {
		this.font.assign(font);
		invalidate();
	}

	public SceneTextFont getFont() {
		return font;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		invalidate();
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setSelectedBackgroundColor(int color) {
		this.selectedBackgroundColor = color;
		invalidate();
	}

	public int getSelectedBackgroundColor() {
		return selectedBackgroundColor;
	}

	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}

	public int getTextColor() {
		return textColor;
	}

	public void setSelectedTextColor(int color) {
		this.selectedTextColor = color;
		invalidate();
	}

	public int getSelectedTextColor() {
		return selectedTextColor;
	}

	public void setTemplate(ISceneButtonTemplate template) {
		this.template = template;
		invalidate();
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		invalidate();
	}

	public Currency getCurrency() {
		return currency;
	}

	/** The document whose total a template may show. */
	public void setDataSource(Document document) {
		this.dataSource = document;
		invalidate();
	}

	public Document getDataSource() {
		return dataSource;
	}

	/** Pressed and not yet released. */
	public boolean isPressed() {
		return isTouched();
	}

	public SceneTemplate getDrawHelper() {
		return drawHelper;
	}

	@Override
	protected void draw(Canvas canvas) {
		// A template replaces the whole default drawing, including the pressed and disabled
		// colours.
		if (template != null) {
			template.draw(canvas, this);
			return;
		}
		boolean pressed = isPressed();
		int color = pressed ? selectedBackgroundColor : backgroundColor;
		if (!isEnabled())
			color = (color & 0x00FFFFFF) | 0x66000000;
		drawHelper.drawRoundRect(canvas, getLeft(), getTop(), getRight(), getBottom(), 0, color, ScreenHelper.getScaled(8));
		drawCaption(canvas, pressed ? selectedTextColor : textColor);
	}

	/** The caption centred in the button, in the button font and the given colour. */
	public void drawCaption(Canvas canvas, int color) {
		font.setTextColor(color);
		// The text height is taken as 1.3 times the text size; in a button shorter than that, the
		// caption starts at the top.
		int textHeight = (int) (font.getTextSize() * 1.3f);
		int top = getTop() + Math.max(0, (getHeight() - textHeight) / 2);
		drawHelper.drawText(canvas, caption, getLeft(), top, getWidth(), getBottom() - top, font);
	}

	@Override
	protected void touchDown(int x, int y) {
		super.touchDown(x, y);
		// Repaints only when the touch was taken, to show the pressed colours.
		if (isTouched())
			invalidate();
	}

	@Override
	protected void touchUp(int x, int y) {
		// Read before super.touchUp so the state of this touch is kept.
		boolean wasTouched = isTouched();
		super.touchUp(x, y);
		// Always repaints, so the pressed colours go even when no click follows.
		invalidate();
		if (wasTouched && isEnabled() && isVisible() && getBounds().contains(x, y) && listener != null)
			listener.onButtonClick(this);
	}

	@Override
	protected void touchCancel(int x, int y) {
		super.touchCancel(x, y);
		// A cancelled touch repaints the button unpressed and reports no click.
		invalidate();
	}
}
