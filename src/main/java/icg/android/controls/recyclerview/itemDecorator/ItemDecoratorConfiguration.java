package icg.android.controls.recyclerview.itemDecorator;

import android.graphics.drawable.Drawable;

import java.util.HashSet;
import java.util.Set;

/**
 * Separation between the items of a CustomRecyclerView: margins in reference units, and an
 * optional drawable painted in the gap, inset by drawableOffset at both ends. With view types
 * listed, only items of those types get the drawable after them.
 */
public class ItemDecoratorConfiguration {
	private int marginHorizontal = 0;
	private int marginVertical = 0;
	private Drawable drawable;
	private int drawableOffset = 0;
	private final Set<Integer> viewTypesWithDivider = new HashSet<>();

	public int getMarginHorizontal() {
		return marginHorizontal;
	}

	public void setMarginHorizontal(int marginHorizontal) {
		this.marginHorizontal = marginHorizontal;
	}

	public int getMarginVertical() {
		return marginVertical;
	}

	public void setMarginVertical(int marginVertical) {
		this.marginVertical = marginVertical;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public int getDrawableOffset() {
		return drawableOffset;
	}

	public void setDrawableOffset(int drawableOffset) {
		this.drawableOffset = drawableOffset;
	}

	public Set<Integer> getViewTypesWithDivider() {
		return viewTypesWithDivider;
	}

	public boolean hasDivider(int viewType) {
		return drawable != null && (viewTypesWithDivider.isEmpty() || viewTypesWithDivider.contains(viewType));
	}
}
