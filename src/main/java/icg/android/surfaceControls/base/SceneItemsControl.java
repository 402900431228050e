package icg.android.surfaceControls.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A control made of other controls (labels, images, buttons, lists...), placed relative to it.
 * It draws its background and then its items in the order they were added; touches go to the
 * visible items, the last added first, and the first item that takes a touch keeps it until the
 * touch ends.
 */
public class SceneItemsControl extends SceneControl {

	private final List<SceneControl> items = Collections.synchronizedList(new ArrayList<>());
	private final List<Rect> backgrounds = new ArrayList<>();
	private final List<Integer> backgroundColors = new ArrayList<>();
	private final Paint backgroundPaint = new Paint();
	private SceneControl touchedItem;

	public SceneItemsControl() {
		super();
		backgroundPaint.setStyle(Paint.Style.FILL);
	}

	public List<SceneControl> getItems() {
		synchronized (items) {
			return new ArrayList<>(items);
		}
	}

	/** The scroll a scrolling container gave its items (they all get the same). */
	@Override
	public int getCurrentScrollY() {
		List<SceneControl> list = getItems();
		return list.isEmpty() ? 0 : list.get(0).getScrollY();
	}

	@Override
	public void setSceneBuilder(SceneBuilder sceneBuilder) {
		super.setSceneBuilder(sceneBuilder);
		for (SceneControl item : getItems())
			item.setSceneBuilder(sceneBuilder);
	}

	/** Adds the control at (x, y) inside this one. */
	public <T extends SceneControl> T addItem(int x, int y, T control) {
		control.setParent(this);
		control.setPosition(x, y);
		control.setSceneBuilder(sceneBuilder);
		items.add(control);
		invalidate();
		return control;
	}

	public void removeItem(SceneControl control) {
		items.remove(control);
		if (touchedItem == control)
			touchedItem = null;
		invalidate();
	}

	public SceneLabel addLabel(String text, int x, int y, int width, int height, SceneTextFont font) {
		SceneLabel label = new SceneLabel(width, height, font);
		label.setText(text);
		return addItem(x, y, label);
	}

	/** An image at its own size; a null image can be set later with setImage. */
	public SceneImage addImage(Bitmap image, int x, int y) {
		SceneImage sceneImage = new SceneImage();
		sceneImage.setImage(image);
		return addItem(x, y, sceneImage);
	}

	/** An image drawn at scale times its own size. */
	public SceneImage addImageScaled(Bitmap image, int x, int y, double scale) {
		SceneImage sceneImage = new SceneImage();
		sceneImage.setImage(image);
		if (image != null)
			sceneImage.setImageSize((int) (image.getWidth() * scale), (int) (image.getHeight() * scale));
		return addItem(x, y, sceneImage);
	}

	public SceneTextBox addTextBox(int x, int y, int width, int height) {
		SceneTextBox textBox = new SceneTextBox();
		textBox.setSize(width, height);
		return addItem(x, y, textBox);
	}

	public MulticolorSceneCheckBox addMulticolorCheckBox(Context context, int x, int y, int width, int height, String text, String text2, boolean isChecked) {
		MulticolorSceneCheckBox checkBox = new MulticolorSceneCheckBox();
		checkBox.setSize(width, height);
		checkBox.setText(text);
		checkBox.setText2(text2);
		checkBox.isChecked = isChecked;
		return addItem(x, y, checkBox);
	}

	/** A text box was tapped: it becomes the selected one. */
	protected void textBoxSelected(SceneTextBox selectedTextBox) {
		for (SceneControl item : getItems()) {
			if (item instanceof SceneTextBox)
				((SceneTextBox) item).setSelected(item == selectedTextBox);
		}
	}

	/** A button already built (with its size and template) placed at (x, y). */
	public SceneButton addBuiltButton(int x, int y, SceneButton button) {
		return addItem(x, y, button);
	}

	/** A rectangle of colour drawn under the items, in coordinates relative to this control. */
	public void addBackground(int left, int top, int right, int bottom, int color) {
		backgrounds.add(new Rect(left, top, right, bottom));
		backgroundColors.add(color);
		invalidate();
	}

	/** Called by an item that was clicked; zone tells which part of it. */
	public void onSceneControlClick(SceneControl control, int zone) {
		if (getParent() instanceof SceneItemsControl)
			((SceneItemsControl) getParent()).onSceneControlClick(control, zone);
	}

	@Override
	protected void draw(Canvas canvas) {
		int left = getLeft(), top = getTop();
		for (int i = 0; i < backgrounds.size(); i++) {
			Rect rect = backgrounds.get(i);
			backgroundPaint.setColor(backgroundColors.get(i));
			canvas.drawRect(left + rect.left, top + rect.top, left + rect.right, top + rect.bottom, backgroundPaint);
		}
		for (SceneControl item : getItems()) {
			if (item.isVisible())
				item.draw(canvas);
		}
	}

	@Override
	protected void touchDown(int x, int y) {
		super.touchDown(x, y);
		touchedItem = null;
		List<SceneControl> list = getItems();
		for (int i = list.size() - 1; i >= 0; i--) {
			SceneControl item = list.get(i);
			if (item.isVisible() && item.isEnabled() && item.getBounds().contains(x, y)) {
				item.touchDown(x, y);
				if (item.isTouched()) {
					touchedItem = item;
					return;
				}
			}
		}
	}

	@Override
	protected void touchMove(int x, int y) {
		super.touchMove(x, y);
		if (touchedItem != null)
			touchedItem.touchMove(x, y);
	}

	@Override
	protected void touchUp(int x, int y) {
		super.touchUp(x, y);
		if (touchedItem != null) {
			SceneControl item = touchedItem;
			touchedItem = null;
			item.touchUp(x, y);
		}
	}

	@Override
	protected void touchCancel(int x, int y) {
		super.touchCancel(x, y);
		if (touchedItem != null) {
			SceneControl item = touchedItem;
			touchedItem = null;
			item.touchCancel(x, y);
		}
	}

	@Override
	public boolean isTouched() {
		return touchedItem != null || super.isTouched();
	}

	@Override
	protected boolean isInAnimation() {
		if (super.isInAnimation())
			return true;
		for (SceneControl item : getItems()) {
			if (item.isVisible() && item.isInAnimation())
				return true;
		}
		return false;
	}

	@Override
	protected Rect updateAnimation() {
		Rect rect = new Rect(super.updateAnimation());
		for (SceneControl item : getItems()) {
			if (item.isVisible() && item.isInAnimation())
				rect.union(item.updateAnimation());
		}
		return rect;
	}
}
