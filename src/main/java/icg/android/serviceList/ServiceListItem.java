/*
 * Draws one row of a service list on a canvas from a ScheduleService, in one of two layouts chosen
 * by the date-line flag. setService and setDateLine store their value and invalidate, so onDraw
 * repaints from the current fields. setSize writes width and height into the existing layout
 * params, or into new LinearLayout params when none are set yet. The paints and the rectangle are
 * fields reused on every draw, so each block of onDraw sets typeface, size and colour before it
 * draws.
 */
package icg.android.serviceList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

/**
 * A row of the page of services: the time, the customer, the service and the seller, in the
 * colour of its state, with the mark at the top right corner that picks it. As a date line it
 * shows only the date the services under it start on.
 */
public class ServiceListItem extends View {

	private ScheduleService service;
	private boolean isDateLine = false;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint statePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final RectF rect = new RectF();

	public ServiceListItem(Context context) {
		super(context);
		linePaint.setColor(0xFFDDDDDD);
	}

	public void setService(ScheduleService service) {
		this.service = service;
		invalidate();
	}

	public ScheduleService getService() {
		return service;
	}

	public void setDateLine(boolean isDateLine) {
		this.isDateLine = isDateLine;
		invalidate();
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// A view not yet added to a parent has no params; the new ones already carry the size, and
		// the two assignments below matter for the existing-params case.
		if (params == null)
			params = new LinearLayout.LayoutParams(width, height);
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn in either layout until a service is set.
		if (service == null)
			return;
		int width = getWidth();
		int height = getHeight();
		int margin = ScreenHelper.getScaled(8);

		if (isDateLine) {
			textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
			textPaint.setTextSize(ScreenHelper.getScaled(24));
			textPaint.setColor(0xFF535353);
			// A date line with no start date draws an empty string but still draws its bottom
			// separator.
			String date = service.getStartDate() == null ? "" : DateUtils.getDateAsString(service.getStartDate());
			canvas.drawText(date, margin, height - ScreenHelper.getScaled(10), textPaint);
			canvas.drawLine(0, height - 1, width, height - 1, linePaint);
			return;
		}

		statePaint.setColor(ServiceState.getColor(service.state));
		// A bar 6 units wide at the left edge, inset 4 units at top and bottom, coloured by the
		// service state.
		rect.set(0, ScreenHelper.getScaled(4), ScreenHelper.getScaled(6), height - ScreenHelper.getScaled(4));
		canvas.drawRect(rect, statePaint);

		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(22));
		textPaint.setColor(0xFF333333);
		// The time reads start and end in HH:mm joined by " - "; with no start but an end it
		// begins with " - ", and with neither it is empty.
		String time = service.startTime == null ? "" : DateUtils.getTimeAsString(service.startTime, "HH:mm");
		if (service.endTime != null)
			time += " - " + DateUtils.getTimeAsString(service.endTime, "HH:mm");
		int left = ScreenHelper.getScaled(16);
		canvas.drawText(time, left, ScreenHelper.getScaled(28), textPaint);

		String customer = service.customerName == null ? "" : service.customerName;
		// The customer name is cut with an ellipsis to half the row width and drawn from the
		// middle of the row, shifted 20 units left.
		CharSequence customerText = TextUtils.ellipsize(customer, textPaint, width / 2f, TextUtils.TruncateAt.END);
		canvas.drawText(customerText, 0, customerText.length(), width / 2f - ScreenHelper.getScaled(20), ScreenHelper.getScaled(28), textPaint);

		textPaint.setTextSize(ScreenHelper.getScaled(19));
		textPaint.setColor(0xFF777777);
		// The size follows the product after a space only when it is non-empty, so "Product Size"
		// or just "Product"; the seller segment is dropped when empty, but the state description
		// is always appended after a middle dot.
		String product = (service.productName == null ? "" : service.productName) + (service.sizeName == null || service.sizeName.isEmpty() ? "" : " " + service.sizeName);
		String seller = service.sellerName == null ? "" : service.sellerName;
		// The detail line may use the row width minus the left indent and four margins before it
		// is ellipsized.
		CharSequence detail = TextUtils.ellipsize(product + (seller.isEmpty() ? "" : "  \u00B7  " + seller) + "  \u00B7  " + ServiceState.getStateDescripton(service.state), textPaint, width - left - margin * 4, TextUtils.TruncateAt.END);
		canvas.drawText(detail, 0, detail.length(), left, ScreenHelper.getScaled(60), textPaint);

		// the mark that picks the service
		float markSize = ScreenHelper.getScaled(18);
		// A filled circle 18 units across, inset 4 units from the top and right edges, in a fixed
		// colour that does not depend on the state.
		rect.set(width - markSize - ScreenHelper.getScaled(4), ScreenHelper.getScaled(4), width - ScreenHelper.getScaled(4), ScreenHelper.getScaled(4) + markSize);
		statePaint.setColor(0xFF70A965);
		canvas.drawOval(rect, statePaint);

		// The separator is drawn last, so it lies over anything drawn near the bottom edge.
		canvas.drawLine(0, height - 1, width, height - 1, linePaint);
	}
}
