package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Base of the bakery's drawn controls. A control is placed in its RelativeLayout parent by the
 * rectangle it takes (setLayout), and draws itself within getBounds(): its own size from (0, 0).
 */
public class CustomView extends View implements ICustomLayout {

	private final Rect bounds = new Rect();
	private Size size = new Size(0, 0);

	/**
	 * Position in the parent, applied with the size.
	 */
	protected int left;
	protected int top;

	public CustomView(Context context) {
		super(context);
	}

	/**
	 * Places the control at the rectangle, in its parent's coordinates.
	 */
	@Override
	public void setLayout(Rect layout) {
		setLayout(layout.left, layout.top, layout.width(), layout.height());
	}

	public void setLayout(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		setSize(width, height);
	}

	/**
	 * Gives the control that size, keeping its position.
	 */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams current = getLayoutParams();
		RelativeLayout.LayoutParams params = current instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) current
				: new RelativeLayout.LayoutParams(width, height);
		params.width = width;
		params.height = height;
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);

		size = new Size(width, height);
		bounds.set(0, 0, width, height);
		invalidate();
	}

	/**
	 * The size given by the last setLayout.
	 */
	public Size getSize() {
		return size;
	}

	/**
	 * The control's own area: (0, 0) to its size.
	 */
	public Rect getBounds() {
		return bounds;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}
}
