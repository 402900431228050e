/*
 * Draws the tabs as equal-width cells in one row over a grey base line, underlines the selected
 * one in green and turns taps into listener calls. initializeButtons builds the tab list from the
 * configuration and resets selection and scroll; selectItem only moves the underline. A touch
 * either drags the whole row, kept within its bounds, or, if the finger stays within a small
 * distance, selects the tab it went down and came up on.
 */
package icg.android.productBrowser.productGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of tabs under the product grid that chooses its columns. Which tabs there are depends
 * on the license and the modules: kitchen and consumptions for hospitality, duration for
 * hairdressers, tax free with the tax free module, deposits with deposit management and so on.
 * Tabs wider than the bar are reached by dragging it sideways. Item ids are the tab's index.
 */
public class ColumnsToolBar extends View {

	private static final int SELECTED_COLOR = Color.rgb(112, 169, 101);

	/**
	 * Pairs a tab's caption with the grid columns view it opens.
	 */
	private static class ToolbarItem {
		final ColumnsView view;
		final String caption;

		ToolbarItem(ColumnsView view, String caption) {
			this.view = view;
			this.caption = caption;
		}
	}

	private final List<ToolbarItem> items = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private OnColumnsToolbarListener listener;
	private boolean fiscalFieldsVisible = false;
	/**
	 * Index into items of the underlined tab; pressedIndex is the tab under a finger that has not
	 * dragged, or -1 for none.
	 */
	private int selectedIndex = 0;
	private int pressedIndex = -1;
	private int width, height;
	/**
	 * Horizontal offset of the first tab, from getMinimumScroll up to 0; initialX and
	 * initialScroll record where a touch started.
	 */
	private int scroll = 0;
	private int initialX, initialScroll;
	private boolean isDragging = false;
	private final int itemWidth;

	public ColumnsToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		textPaint.setTextAlign(Paint.Align.CENTER);
		itemWidth = ScreenHelper.getScaled(125);
	}

	public void setOnColumnsToolbarListener(OnColumnsToolbarListener listener) {
		this.listener = listener;
	}

	/**
	 * The size is set from outside rather than measured; the layout params are updated too, so the
	 * parent lays the bar out at that size.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs, so until setSize is called the bar measures 0 by 0.
		setMeasuredDimension(width, height);
	}

	/** Call it before initializeButtons: the fiscal fields tab is added only when visible. */
	public void setFiscalFieldsVisibile(boolean visible) {
		this.fiscalFieldsVisible = visible;
	}

	public void initializeButtons(IConfiguration configuration, boolean managingTaxFree) {
		// Tab ids are list positions, so they change with license and modules; callers map views
		// with getIdFromColumnView rather than fixed numbers.
		items.clear();
		boolean isLite = configuration.getLocalConfiguration().isLiteMode;

		items.add(new ToolbarItem(ColumnsView.description_price, MsgCloud.getMessage("Price")));
		items.add(new ToolbarItem(ColumnsView.costs_margin, MsgCloud.getMessage("Cost")));
		if (!isLite)
			items.add(new ToolbarItem(ColumnsView.price_lists, MsgCloud.getMessage("PriceLists")));
		items.add(new ToolbarItem(ColumnsView.taxes, MsgCloud.getMessage("Taxes")));
		if (configuration.isHospitalityLicense())
			items.add(new ToolbarItem(ColumnsView.kitchen, MsgCloud.getMessage("Kitchen")));
		items.add(new ToolbarItem(ColumnsView.modifiers, MsgCloud.getMessageByAppType("Modifiers")));
		items.add(new ToolbarItem(ColumnsView.charges, MsgCloud.getMessage("Charges")));
		if (configuration.isHospitalityLicense())
			items.add(new ToolbarItem(ColumnsView.consumptions, MsgCloud.getMessage("Consumptions")));
		if (configuration.isHairDresserLicense())
			items.add(new ToolbarItem(ColumnsView.duration, MsgCloud.getMessage("Duration")));
		// Hairdresser licenses get duration and all others get weight, so exactly one of the two
		// tabs is added.
		if (!configuration.isHairDresserLicense())
			items.add(new ToolbarItem(ColumnsView.weight, MsgCloud.getMessage("Weight")));
		if (managingTaxFree)
			items.add(new ToolbarItem(ColumnsView.taxFree_categories, MsgCloud.getMessage("TaxFree")));
		if (configuration.getShopConfiguration().useDepositManagement)
			items.add(new ToolbarItem(ColumnsView.product_deposit, MsgCloud.getMessage("Deposits")));
		if (!isLite)
			items.add(new ToolbarItem(ColumnsView.iso_codes, MsgCloud.getMessage("IsoCode")));
		if (fiscalFieldsVisible)
			items.add(new ToolbarItem(ColumnsView.fiscal_fields, MsgCloud.getMessage("FiscalFields")));
		if (!configuration.getShop().getCompanyB2BPassword().isEmpty())
			items.add(new ToolbarItem(ColumnsView.b2b, MsgCloud.getMessage("B2B")));
		if (!isLite)
			items.add(new ToolbarItem(ColumnsView.productProperties, MsgCloud.getMessage("Properties")));

		// The old index may point at a different tab, or past the end of the new list.
		selectedIndex = 0;
		scroll = 0;
		invalidate();
	}

	/** The id of the tab that shows the view, or 0 (the first tab) when there is none. */
	public int getIdFromColumnView(ColumnsView columnsView) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).view == columnsView)
				return i;
		}
		return 0;
	}

	/** Marks the tab as the current one without telling the listener. */
	public void selectItem(int id) {
		if (id >= 0 && id < items.size()) {
			selectedIndex = id;
			invalidate();
		}
	}

	private int getMinimumScroll() {
		// Negative when the tabs are wider than the bar: a width of 600 and 8 tabs of 125 give
		// -400, so scroll ranges from -400 to 0.
		return Math.min(0, width - items.size() * itemWidth);
	}

	private int getItemAt(int x) {
		int index = (x - scroll) / itemWidth;
		// Integer division rounds toward zero, so without the sign check a point just left of the
		// first tab would give 0.
		return x - scroll >= 0 && index < items.size() ? index : -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At least 2 pixels, so the underline stays visible at small scales.
		int lineHeight = Math.max(2, ScreenHelper.getScaled(4));
		paint.setColor(0xFFDDDDDD);
		canvas.drawRect(0, height - Math.max(1, ScreenHelper.getScaled(2)), width, height, paint);

		// A baseline that centers the text vertically in the space above the underline strip.
		float textY = (height - lineHeight) / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = 0; i < items.size(); i++) {
			int left = scroll + i * itemWidth;
			if (left + itemWidth < 0 || left > width)
				continue;
			boolean selected = i == selectedIndex;
			if (i == pressedIndex) {
				paint.setColor(0xFFEEEEEE);
				canvas.drawRect(left, 0, left + itemWidth, height, paint);
			}
			if (selected) {
				paint.setColor(SELECTED_COLOR);
				canvas.drawRect(left + ScreenHelper.getScaled(4), height - lineHeight, left + itemWidth - ScreenHelper.getScaled(4), height, paint);
			}
			textPaint.setColor(selected ? 0xFF333333 : 0xFF888888);
			// Captions longer than the tab width minus 10 pixels of padding are cut with an
			// ellipsis.
			CharSequence caption = TextUtils.ellipsize(items.get(i).caption, textPaint, itemWidth - ScreenHelper.getScaled(10), TextUtils.TruncateAt.END);
			canvas.drawText(caption, 0, caption.length(), left + itemWidth / 2f, textY, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialX = x;
				initialScroll = scroll;
				isDragging = false;
				pressedIndex = getItemAt(x);
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the finger moves past 10 scaled pixels, the rest of the gesture is a drag
				// and no tab stays pressed.
				if (isDragging || Math.abs(x - initialX) > ScreenHelper.getScaled(10)) {
					isDragging = true;
					pressedIndex = -1;
					scroll = Math.max(getMinimumScroll(), Math.min(0, initialScroll + x - initialX));
				}
				break;
			case MotionEvent.ACTION_UP:
				int index = getItemAt(x);
				// A tap selects only when the finger comes up on the tab it went down on and never
				// dragged; the index is updated before the listener hears of it.
				if (!isDragging && index != -1 && index == pressedIndex) {
					selectedIndex = index;
					if (listener != null)
						listener.onColumnsViewChanged(items.get(index).view);
				}
				pressedIndex = -1;
				isDragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				pressedIndex = -1;
				isDragging = false;
				break;
		}
		invalidate();
		// Returning true for ACTION_DOWN is what makes the view receive the moves and the up that
		// follow.
		return true;
	}
}
