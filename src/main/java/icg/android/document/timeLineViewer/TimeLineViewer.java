/*
 * Draws the day's services as rows on a time line and lets touches toggle them. setServices copies
 * and sorts the list; onDraw puts service i in row i, and onTouchEvent maps a touch back to a row
 * through the same rowHeight. The toggle writes isSelected on the service objects the caller
 * passed in, so the caller's objects change too. After each toggle the listener gets every
 * selected service, in time order.
 */
package icg.android.document.timeLineViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.schedule.ScheduleService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The services of the day along a time line, one band each from its start time, with its
 * product, seller and customer. Touching a band selects or unselects the service.
 */
public class TimeLineViewer extends View {

	/**
	 * A list owned by the view, but its entries are the caller's objects and are changed in place
	 * on touch.
	 */
	private final List<ScheduleService> services = new ArrayList<>();
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect band = new Rect();
	/**
	 * Times as hour and minute in 24-hour form, in the default locale.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	/**
	 * Used both to place rows when drawing and to find the touched row, so the two always agree.
	 */
	private final int rowHeight = ScreenHelper.getScaled(70);
	private OnTimeLineViewerListener listener;

	public TimeLineViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
	}

	public void setOnTimeLineViewerListener(OnTimeLineViewerListener listener) {
		this.listener = listener;
	}

	/** The services to show; they are ordered by their start time. */
	public void setServices(List<ScheduleService> services) {
		this.services.clear();
		if (services != null)
			this.services.addAll(services);
		// Orders by start time with null times last: 10:00, null, 09:00 become 09:00, 10:00, null.
		this.services.sort((a, b) -> {
			if (a.startTime == null || b.startTime == null)
				return a.startTime == null ? (b.startTime == null ? 0 : 1) : -1;
			return a.startTime.compareTo(b.startTime);
		});
		invalidate();
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int padding = ScreenHelper.getScaled(10);
		int timeWidth = ScreenHelper.getScaled(70);
		for (int i = 0; i < services.size(); i++) {
			ScheduleService service = services.get(i);
			int top = i * rowHeight;
			// The band starts after a time column of 70 units and leaves half the padding free
			// above and below, so neighbouring bands stay apart.
			band.set(timeWidth, top + padding / 2, getWidth() - padding, top + rowHeight - padding / 2);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(service.isSelected ? 0xFF70A965 : 0xFFEEEEEE);
			canvas.drawRect(band, paint);

			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTextSize(ScreenHelper.getScaled(18));
			textPaint.setColor(0xFF777777);
			if (service.startTime != null)
				canvas.drawText(timeFormat.format(service.startTime), padding, top + rowHeight / 2f, textPaint);

			textPaint.setColor(service.isSelected ? 0xFFFFFFFF : 0xFF444444);
			textPaint.setTextSize(ScreenHelper.getScaled(20));
			int textWidth = band.width() - 2 * padding;
			// Product name, then the size after a space only when there is one; a null product
			// name gives empty text.
			String title = (service.productName == null ? "" : service.productName) + (service.sizeName == null || service.sizeName.isEmpty() ? "" : " " + service.sizeName);
			// Cut with an ellipsis to the band's width minus the padding on both sides.
			CharSequence shown = TextUtils.ellipsize(title, textPaint, textWidth, TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), band.left + padding, band.top + ScreenHelper.getScaled(26), textPaint);
			textPaint.setTextSize(ScreenHelper.getScaled(16));
			// Seller, then the customer after a separator when there is one.
			String detail = (service.sellerName == null ? "" : service.sellerName) + (service.customerName == null ? "" : "  ·  " + service.customerName);
			shown = TextUtils.ellipsize(detail, textPaint, textWidth, TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), band.left + padding, band.bottom - ScreenHelper.getScaled(10), textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only when the finger lifts; returning true for every event keeps the view receiving
		// the rest of the gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The row is the touch height divided by rowHeight: at a height of 150 pixels with
			// 70-pixel rows it is row 2. Touches below the last row change nothing.
			int index = (int) (event.getY() / rowHeight);
			if (index >= 0 && index < services.size()) {
				ScheduleService service = services.get(index);
				service.isSelected = !service.isSelected;
				invalidate();
				if (listener != null) {
					// Built by walking the sorted list, so the selection reaches the listener in
					// time order.
					List<ScheduleService> selected = new ArrayList<>();
					for (ScheduleService s : services) {
						if (s.isSelected)
							selected.add(s);
					}
					listener.onSelectionChanged(selected);
				}
			}
			// Reports the touch as a click, which Android's accessibility checks expect from views
			// that handle touches.
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
