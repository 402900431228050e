/*
 * Draws one side-menu entry on each call, taking the item's surface bounds with the scroll
 * applied. An entry is laid out from the left as image, then radio button or check box, then
 * caption, and from the right as value, then collapse arrow; the caption gets the width left
 * between them. getItemHeight gives the row height by item type and getItemWidth a fixed menu
 * width. Fonts and paints are fields whose colours are rewritten on each draw, so one template
 * instance draws one entry at a time.
 */
package icg.android.surfaceControls.menus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

/**
 * The entries of a side menu: groups as headers (with an arrow when collapsable), items as rows
 * with their image and caption and, by control type, a radio button, a check box or the value.
 */
public class SideMenuItemTemplate implements IMenuItemTemplate {

	private final SceneTemplate drawHelper = new SceneTemplate();
	private final SceneTextFont groupFont = new SceneTextFont(CustomTypeFace.getSegoeCondensedTypeface(), ScreenHelper.getScaled(22), 0xFFFFFFFF, Layout.Alignment.ALIGN_NORMAL, true);
	private final SceneTextFont itemFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(19), 0xFFEFEFEF, Layout.Alignment.ALIGN_NORMAL, false);
	private final SceneTextFont valueFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(19), 0xFFBBBBBB, Layout.Alignment.ALIGN_OPPOSITE, false);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideMenuItemTemplate(Context context) {
		fillPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(ScreenHelper.getScaled(2));
	}

	@Override
	public void draw(Canvas canvas, int scrollX, int scrollY, SceneMenuItem item, boolean isRightAligned) {
		// The Rect is the item's own reused object, so it holds these values only until the next
		// getDrawBounds call on the same item.
		Rect bounds = item.getDrawBounds(scrollX, scrollY);
		int padding = ScreenHelper.getScaled(10);
		boolean isGroup = item.getItemType() == SceneMenuItem.ItemType.group;

		// Groups always get a header fill, and a touched entry gets the touch colour, which takes
		// precedence even on a group.
		if (isGroup || item.isTouched) {
			fillPaint.setColor(item.isTouched ? 0xFF70A965 : 0xFF4A4A4A);
			canvas.drawRect(bounds, fillPaint);
		}
		linePaint.setColor(0xFF777777);
		// A separator along the bottom edge of every entry, group or item.
		canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, linePaint);

		int alpha = item.isEnabled ? 255 : 90;
		// Items sit two paddings further right than groups; with padding 10, a group starts at
		// left + 10 and an item at left + 30.
		int x = bounds.left + padding + (isGroup ? 0 : padding * 2);
		// Row height less both paddings, capped at a scaled 26; a 50-high item with padding 10
		// gives min(30, 26) = 26, centred vertically by controlTop.
		int controlSize = Math.min(bounds.height() - padding * 2, ScreenHelper.getScaled(26));
		int controlTop = bounds.centerY() - controlSize / 2;

		if (item.getImage() != null) {
			drawHelper.drawScaledImage(canvas, x, controlTop, controlSize, controlSize, item.getImage(), alpha);
			x += controlSize + padding;
		}
		if (!isGroup) {
			switch (item.getControlType()) {
				case radioButton:
					// The alpha goes into the top byte, so a disabled item (alpha 90) draws the
					// outline as 0x5AEFEFEF.
					linePaint.setColor((alpha << 24) | 0x00EFEFEF);
					canvas.drawCircle(x + controlSize / 2f, bounds.centerY(), controlSize / 2f, linePaint);
					if (item.isSelected) {
						fillPaint.setColor((alpha << 24) | 0x0070A965);
						canvas.drawCircle(x + controlSize / 2f, bounds.centerY(), controlSize / 4f, fillPaint);
					}
					x += controlSize + padding;
					break;
				case checkBox:
					linePaint.setColor((alpha << 24) | 0x00EFEFEF);
					canvas.drawRect(x, controlTop, x + controlSize, controlTop + controlSize, linePaint);
					if (item.isSelected) {
						fillPaint.setColor((alpha << 24) | 0x0070A965);
						canvas.drawRect(x + controlSize / 4f, controlTop + controlSize / 4f, x + controlSize * 3 / 4f, controlTop + controlSize * 3 / 4f, fillPaint);
					}
					x += controlSize + padding;
					break;
				default:
					break;
			}
		}

		SceneTextFont font = isGroup ? groupFont : itemFont;
		// Keeps the font's RGB and replaces only its alpha.
		font.setTextColor((alpha << 24) | (font.getTextColor() & 0x00FFFFFF));
		int textHeight = (int) (font.getTextSize() * 1.3f);
		int textRight = bounds.right - padding;
		// Only a text box with a non-empty value gets the right half of the row for that value,
		// which pulls the caption's right edge back to the middle.
		if (!isGroup && item.getControlType() == SceneMenuItem.ControlType.textBox && !item.getValue().isEmpty()) {
			int valueWidth = bounds.width() / 2;
			drawHelper.drawText(canvas, item.getValue(), textRight - valueWidth, bounds.centerY() - textHeight / 2, valueWidth, textHeight, valueFont);
			textRight -= valueWidth;
		}
		// The arrow shows the collapsed state and takes a controlSize-wide slot at the right,
		// before the caption width is computed.
		if (isGroup && item instanceof SceneMenuGroup && ((SceneMenuGroup) item).isCollapsable) {
			String arrow = ((SceneMenuGroup) item).isCollapsed ? "\u25B8" : "\u25BE";
			drawHelper.drawText(canvas, arrow, textRight - controlSize, bounds.centerY() - textHeight / 2, controlSize, textHeight, groupFont);
			textRight -= controlSize;
		}
		// The width is clamped at zero for when the image and control push x past textRight.
		drawHelper.drawText(canvas, item.getCaption(), x, bounds.centerY() - textHeight / 2, Math.max(0, textRight - x), textHeight, font);
	}

	@Override
	public int getItemHeight(SceneMenuItem item) {
		// Group headers are 6 scaled units taller than item rows.
		return ScreenHelper.getScaled(item.getItemType() == SceneMenuItem.ItemType.group ? 56 : 50);
	}

	@Override
	public int getItemWidth() {
		return ScreenHelper.getScaled(300);
	}
}
