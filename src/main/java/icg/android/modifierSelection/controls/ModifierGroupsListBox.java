package icg.android.modifierSelection.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.controls.colorStyle.ColorStyle;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.modifier.ModifierGroup;

/**
 * The modifier groups of the product being edited, one a row; the current group is shown in the
 * colour of the document mode, and a group whose minimum is not reached is marked.
 */
@AndroidEntryPoint
public class ModifierGroupsListBox extends Hilt_ModifierGroupsListBox {

	private final GroupTemplate template = new GroupTemplate();

	public ModifierGroupsListBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		isMultiSelection = false;
		setItemTemplate(template);
	}

	public void setItemSize(int width, int height) {
		template.width = width;
		template.height = height;
		refresh();
	}

	public void setFontSize(int fontSize) {
		template.textPaint.setTextSize(fontSize);
		refresh();
	}

	/** colorStyle is the document mode colour (1 to 8). */
	public void setSelectionColor(int colorStyle) {
		template.selectionColor = ColorStyle.getBackgroundColor(colorStyle);
		refresh();
	}

	/** Scrolls the list so the row of the item is in sight. */
	public void scrollToView(Object item) {
		int index = getValues().indexOf(item);
		if (index < 0)
			return;
		int top = index * template.height;
		int bottom = top + template.height;
		if (top < getScrollY())
			smoothScrollTo(0, top);
		else if (bottom > getScrollY() + getHeight())
			smoothScrollTo(0, bottom - getHeight());
	}

	private static class GroupTemplate extends ListBoxItemTemplate {

		private int width = ScreenHelper.getScaled(150);
		private int height = ScreenHelper.getScaled(45);
		private int selectionColor = 0xFF70A965;
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final Paint backgroundPaint = new Paint();
		private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		GroupTemplate() {
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setTextSize(ScreenHelper.getScaled(17));
			markPaint.setColor(0xFFE0533C);
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
			if (!(item instanceof ModifierGroup))
				return;
			ModifierGroup group = (ModifierGroup) item;
			int gap = ScreenHelper.getScaled(2);
			backgroundPaint.setColor(selected || pressed ? selectionColor : 0xFFE6E6E6);
			canvas.drawRect(0, gap, width, height - gap, backgroundPaint);

			// groups whose minimum is not yet selected carry a red mark on the left
			int markWidth = ScreenHelper.getScaled(6);
			if (group.getMinSelection() > 0 && group.getSelectedUnits() < group.getMinSelection())
				canvas.drawRect(0, gap, markWidth, height - gap, markPaint);

			textPaint.setColor(selected || pressed ? Color.WHITE : 0xFF444444);
			int left = markWidth + ScreenHelper.getScaled(6);
			CharSequence name = TextUtils.ellipsize(group.name == null ? "" : group.name, textPaint, width - left - ScreenHelper.getScaled(4), TextUtils.TruncateAt.END);
			canvas.drawText(name, 0, name.length(), left, (height + textPaint.getTextSize()) / 2 - gap, textPaint);
		}
	}
}
