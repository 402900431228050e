/*
 * Draws the header row of a product size grid: a row-selection bitmap at the left, the size-name
 * caption, and column captions chosen by the current ColumnsView and the isRetail, isHairDresser
 * and isBilledByTime flags. Column captions are shifted by a horizontal offset that scrollRow
 * keeps between a caller-given minimum and zero, while the size caption and bitmap stay fixed. A
 * touch near the left edge cycles the selection state and reports it through onAllRowSelect. The
 * view's size comes only from setSize, because onMeasure reports the stored width and height.
 */
package icg.android.productBrowser.productSizeGrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.productBrowser.productGrid.ColumnsView;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class ProductSizeGridHeader extends View {
	/**
	 * One bitmap per RowSelectionState; onDraw picks the one matching rowSelectionState.
	 */
	private final Bitmap unchecked_bitmap, checked_bitmap, unknown_bitmap;
	private final Paint backgroundPaint;
	private final TextPaint textPaint;
	private ColumnsView currentView;
	private RowSelectionState rowSelectionState;
	private String sizeText; //Header text of the size name column
	private OnProductSizeGridListener listener;
	/**
	 * scroll is the horizontal offset added to every column caption; scrollRow keeps it within
	 * minimumScroll..0.
	 */
	private int width, height, scroll;
	private boolean paintBackground;
	
	/**
	 * Read in onDraw to decide which captions appear; setting them does not redraw, so they take
	 * effect on the next draw.
	 */
	public boolean isSoldByWeight, isRetail, isHairDresser, isBilledByTime;
	
	public void setPaintBackground(boolean paintBackground) {
		this.paintBackground = paintBackground;
	}

	public ProductSizeGridHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		this.currentView = ColumnsView.sizes;
		this.rowSelectionState = RowSelectionState.unchecked;
		this.sizeText = MsgCloud.getMessage("Size");
		this.scroll = 0;
		this.isSoldByWeight = false;
		this.isRetail = false;
		this.isHairDresser = false;
		this.isBilledByTime = false;
		
		this.textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		this.textPaint.setTextSize(ScreenHelper.getScaled(20));
		this.textPaint.setColor(-8947849);
		
		this.unchecked_bitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.check);
		this.checked_bitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.row_selector);
		this.unknown_bitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.row_selector_up);
		
		backgroundPaint = new Paint();
		backgroundPaint.setColor(-1052689);
		backgroundPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Clamps scroll into [minimumScroll, 0] and returns it. Example with minimumScroll -120:
	 * scroll -100 and delta -50 gives -150, clamped to -120, then a redraw; scroll 0 and delta 30
	 * stays 0 without a redraw.
	 */
	public int scrollRow(int delta, int minimumScroll){

		if (this.scroll >= 0 && delta > 0)
			this.scroll = 0;
		else if (this.scroll <= minimumScroll && delta < 0)
			this.scroll = minimumScroll;
		else {
			this.scroll += delta;

			if (this.scroll <= minimumScroll)
				this.scroll = minimumScroll;
			else if (this.scroll >= 0)
				this.scroll = 0;

			this.invalidate();
		}
		return this.scroll;
	}

	/**
	 * Needs layout params of type RelativeLayout.LayoutParams; before the view has layout params
	 * nothing changes.
	 */
	public void setMargins(int leftMargin, int topMargin) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (params != null)
			params.setMargins(leftMargin, topMargin, 0, 0);
	}

	public void setSizeName(String name)
	{
		this.sizeText = name;
	}
	
	public void setOnProductSizeGridListener(OnProductSizeGridListener onProductSizeGridListener) {
		this.listener = onProductSizeGridListener;
	}
	
	/**
	 * The stored width and height also feed onMeasure and the background rectangle's height in
	 * onDraw.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so only setSize decides the view's size.
		setMeasuredDimension(width, height);
	}

	public enum RowSelectionState {
		checked, unchecked, unknown
	}
	
	public void setColumnsView(ColumnsView columnsView) {
		this.currentView = columnsView;
		invalidate();
	}

	public void setRowSelectionChecked() {
		this.rowSelectionState = RowSelectionState.checked;
		invalidate();
	}
	
	public void setRowSelectionUnchecked() {
		this.rowSelectionState = RowSelectionState.unchecked;
		invalidate();
	}
	
	public void setRowSelectionUnknown() {
		this.rowSelectionState = RowSelectionState.unknown;
		invalidate();
	}
	
	/**
	 * Raises the text size from 20 to 30 scaled units; there is no invalidate, so it shows on the
	 * next draw.
	 */
	public void setVerticalMode() {
		this.textPaint.setTextSize(ScreenHelper.getScaled(30));
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		int startX = ScreenHelper.getScaled(10);
		int y = ScreenHelper.getScaled(21);
		Bitmap bitmap = null;
		int pos = 0;
		
		// x where the size caption is drawn: left padding plus the row selector column.
		int size_name_width = startX + ProductSizeGridColumn.ROW_SELECTOR_WIDTH;

		switch (currentView) {
			case sizesWithoutBarCode:
			case sizes:
				textPaint.setTextAlign(Paint.Align.LEFT);
				// First caption starts after the size-name column plus another startX gap, shifted
				// by scroll. Each later caption advances by its column width plus startX, so with
				// a scroll of -40 every caption moves 40 px left together.
				pos = startX + size_name_width + ProductSizeGridColumn.SIZE_NAME_WIDTH + scroll;

				// Time-billed products show neither Measure nor Color. Measure appears only when
				// neither retail nor hairdresser; Color appears only for retail.
				if (!isBilledByTime) {
					if (!isRetail && !isHairDresser) {
						canvas.drawText(MsgCloud.getMessage("Measure"), pos, y, textPaint);
						pos += ProductSizeGridColumn.MEASURE_WIDTH + startX;
					}

					if (isRetail) {
						canvas.drawText(MsgCloud.getMessage("Color"), pos, y, textPaint);
						pos += ProductSizeGridColumn.COLORNAME_WIDTH + startX;
					}
				}

				canvas.drawText(MsgCloud.getMessage("Price"), pos, y, textPaint);
				pos += ProductSizeGridColumn.PRICE_WIDTH + startX;

				canvas.drawText(MsgCloud.getMessage("Discount"), pos, y, textPaint);
				pos += ProductSizeGridColumn.DISCOUNT_WIDTH + startX;

				canvas.drawText(MsgCloud.getMessage("Cost"), pos, y, textPaint);
				pos += ProductSizeGridColumn.COST_WIDTH + startX;

				canvas.drawText(MsgCloud.getMessage("Margin"), pos, y, textPaint);
				pos += ProductSizeGridColumn.MARGIN_WIDTH + startX;

				canvas.drawText("% " + MsgCloud.getMessage("Margin"), pos, y, textPaint);
				pos += ProductSizeGridColumn.MARGIN_PERCENTGE_WIDTH + startX;
				// sizes and sizesWithoutBarCode share this case, so the Barcode caption is drawn
				// only for plain sizes.
				if (!isBilledByTime) {
					if (currentView == ColumnsView.sizes) {
						canvas.drawText(MsgCloud.getMessage("Barcode"), pos, y, textPaint);
						pos += ProductSizeGridColumn.BARCODE_WIDTH + startX;
					}

					if (!isRetail && !isHairDresser) {
						canvas.drawText(MsgCloud.getMessage("IsSold"), pos, y, textPaint);
						pos += ProductSizeGridColumn.IS_SOLD_WIDTH + startX;

						// Last caption of the row, so pos is not advanced.
						canvas.drawText(MsgCloud.getMessage("IsPurchased"), pos, y, textPaint);
					}
				}
				break;
			case formatsWithoutBarCode:
			// Unlike sizes, formats draw Measure whatever the retail or hairdresser flags are, and
			// have no Discount caption.
			case formats:
				textPaint.setTextAlign(Paint.Align.LEFT);
				pos = startX + size_name_width + ProductSizeGridColumn.SIZE_NAME_WIDTH + scroll;

				if (!isBilledByTime)
				{
					canvas.drawText(MsgCloud.getMessage("Measure"), pos, y, textPaint);
					pos += ProductSizeGridColumn.MEASURE_WIDTH + startX;
				}

				canvas.drawText(MsgCloud.getMessage("Price"), pos, y, textPaint);
				pos += ProductSizeGridColumn.PRICE_WIDTH + startX;

				canvas.drawText(MsgCloud.getMessage("Cost"), pos, y, textPaint);
				pos += ProductSizeGridColumn.COST_WIDTH + startX;

				canvas.drawText(MsgCloud.getMessage("Margin"), pos, y, textPaint);
				pos += ProductSizeGridColumn.MARGIN_WIDTH + startX;

				canvas.drawText("% " + MsgCloud.getMessage("Margin"), pos, y, textPaint);
				pos += ProductSizeGridColumn.MARGIN_PERCENTGE_WIDTH + startX;
				if (!isBilledByTime) {
					if (currentView == ColumnsView.formats) {
						canvas.drawText(MsgCloud.getMessage("Barcode"), pos, y, textPaint);
						pos += ProductSizeGridColumn.BARCODE_WIDTH + startX;
					}

					canvas.drawText(MsgCloud.getMessage("IsSold"), pos, y, textPaint);
					pos += ProductSizeGridColumn.IS_SOLD_WIDTH + startX;

					canvas.drawText(MsgCloud.getMessage("IsPurchased"), pos, y, textPaint);
				}
				break;
			case b2b:
				textPaint.setTextAlign(Paint.Align.LEFT);
				pos = startX + size_name_width + ProductSizeGridColumn.SIZE_NAME_WIDTH + scroll;

				canvas.drawText(MsgCloud.getMessage("CentralId"), pos, y, textPaint);
				break;
			// Offer views show only price-related captions after the size column.
			case sizes_offer:
				textPaint.setTextAlign(Paint.Align.LEFT);
				pos = startX + size_name_width + ProductSizeGridColumn.SIZE_NAME_WIDTH + scroll;

				canvas.drawText(MsgCloud.getMessage("Price"), pos, y, textPaint);
				pos += ProductSizeGridColumn.PRICE_WIDTH + startX;

				canvas.drawText(MsgCloud.getMessage("OfferPrice"), pos, y, textPaint);
				break;
			case sizes_offer_range:
				textPaint.setTextAlign(Paint.Align.LEFT);
				pos = startX + size_name_width + ProductSizeGridColumn.SIZE_NAME_WIDTH + scroll;

				canvas.drawText(MsgCloud.getMessage("Price"), pos, y, textPaint);
				pos += ProductSizeGridColumn.PRICE_WIDTH + startX;

				canvas.drawText(MsgCloud.getMessage("OfferRange"), pos, y, textPaint);
				pos += ProductSizeGridColumn.OFFER_DATE_WIDTH + startX;

				canvas.drawText(MsgCloud.getMessage("OfferPrice"), pos, y, textPaint);
				break;
		}
		
		// Drawn after the scrolled captions so the rectangle covers any that slid left under the
		// size column; it reaches 2 scaled px below the stored height.
		if (paintBackground) {
			canvas.drawRect(0, 0, size_name_width + ProductSizeGridColumn.SIZE_NAME_WIDTH + startX, height + ScreenHelper.getScaled(2), backgroundPaint);
		}
		
		// Drawn after the background and without scroll, so the size caption stays fixed and on
		// top.
		canvas.drawText(sizeText, size_name_width, y, textPaint);

		switch (rowSelectionState) {
			case checked:
				bitmap = checked_bitmap;
				break;
			case unchecked:
				bitmap = unchecked_bitmap;
				break;
			case unknown:
				bitmap = unknown_bitmap;
				break;
		}
		
		if (bitmap != null)
			DrawBitmapHelper.drawBitmap(canvas, bitmap, ScreenHelper.getScaled(20), 0, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		
		// Only a press within the left 50 scaled px toggles the state. unknown becomes unchecked,
		// and the listener gets true only when the new state is checked.
		if (event.getAction() == MotionEvent.ACTION_DOWN && x < ScreenHelper.getScaled(50)) {
			switch (rowSelectionState) {
				case checked:
					rowSelectionState = RowSelectionState.unchecked;
					break;
				case unchecked:
					rowSelectionState = RowSelectionState.checked;
					break;
				case unknown:
					rowSelectionState = RowSelectionState.unchecked;
					break;
			}
			
			if (listener != null)
				listener.onAllRowSelect(rowSelectionState == RowSelectionState.checked);
		}
		
		// Every touch event redraws and returns true, so the view consumes all touches, including
		// those outside the toggle area.
		invalidate();
		return true;
	}

	/**
	 * Resets the selection to unchecked without notifying the listener, unlike a touch.
	 */
	public void clear() {
		rowSelectionState = RowSelectionState.unchecked;
		invalidate();
	}
}
