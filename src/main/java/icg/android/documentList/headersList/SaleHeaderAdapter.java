/*
 * Turns a list of DocumentHeader into four-column rows: title, start time, seller with service
 * type, and net amount. newRow builds each row once and getView refills it through setCell, which
 * finds cells by child index, so the column order in newRow and the indexes in getView must stay
 * in step. currentPosition marks the highlighted row and goes back to -1 whenever new headers are
 * set.
 */
package icg.android.documentList.headersList;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the list of documents on hold: alias (or room and table), start time, seller and total;
 * the selected row is highlighted. The kind of documents (sales, purchases) decides whether the
 * alias or the number leads.
 */
public class SaleHeaderAdapter extends BaseAdapter {

	private final Context context;
	private final ServiceTypeManager serviceTypeManager;
	private final String countryIsoCode;
	/**
	 * setHeaders keeps the caller's list itself, not a copy, so later changes to that list show on
	 * the next refresh.
	 */
	private List<DocumentHeader> headers = new ArrayList<>();
	/**
	 * -1 means no row is selected; no position equals it, so every row gets the alternating
	 * colours.
	 */
	private int currentPosition = -1;
	private int documentsType;

	public SaleHeaderAdapter(Context context, ServiceTypeManager serviceTypeManager, String countryIsoCode) {
		this.context = context;
		this.serviceTypeManager = serviceTypeManager;
		this.countryIsoCode = countryIsoCode;
	}

	public void setHeaders(List<DocumentHeader> headers) {
		this.headers = headers == null ? new ArrayList<>() : headers;
		// New headers drop the old selection, because the same index would now point at a
		// different document.
		currentPosition = -1;
		notifyDataSetChanged();
	}

	public List<DocumentHeader> getHeaders() {
		return headers;
	}

	/**
	 * There is no range check: a position outside the list simply matches no row.
	 */
	public void setSelected(int position) {
		currentPosition = position;
		notifyDataSetChanged();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/** The kind of documents listed, as the list screen names it (sales, purchases...). */
	public void setDocumentsType(int documentsType) {
		this.documentsType = documentsType;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return headers.size();
	}

	@Override
	public Object getItem(int position) {
		return headers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a LinearLayout, which is the only kind this
		// adapter creates.
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
		DocumentHeader header = headers.get(position);
		boolean selected = position == currentPosition;
		// The selected row is green; the others alternate white for even and light grey for odd
		// positions, so positions 0, 1 and 2 give white, grey and white.
		row.setBackgroundColor(selected ? 0xFF70A965 : (position % 2 == 0 ? Color.WHITE : 0xFFF4F4F4));

		// The title is the alias when it has text, else serie and number. When a room and table is
		// present it leads instead, with " - alias" added only if there is an alias, so the number
		// is dropped; room "Terrace 4" with alias "Ana" gives "Terrace 4 - Ana".
		String title = header.alias != null && !header.alias.isEmpty() ? header.alias : header.getSerieAndNumber();
		if (header.getRoomAndTable() != null && !header.getRoomAndTable().isEmpty())
			title = header.getRoomAndTable() + (header.alias != null && !header.alias.isEmpty() ? " - " + header.alias : "");
		String seller = header.seller != null && header.seller.getName() != null ? header.seller.getName() : "";
		// The service type name is looked up only for positive ids and only when a manager was
		// given; otherwise the seller cell shows the seller alone.
		String serviceType = serviceTypeManager != null ? (header.serviceTypeId > 0 ? serviceTypeManager.getServiceTypeNameFromLocal(header.serviceTypeId, MsgCloud.getLanguageId(), countryIsoCode) : "") : "";
		Currency currency = header.getCurrency();
		String amount = currency != null ? DecimalUtils.getAmountAsString(header.getNetAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore)
				: DecimalUtils.getAmountAsString(header.getNetAmount(), 2);

		setCell(row, 0, title, selected);
		setCell(row, 1, header.getStartTimeAsString(), selected);
		// Two spaces separate seller and service type; a null or empty service type name adds
		// nothing.
		setCell(row, 2, seller + (serviceType == null || serviceType.isEmpty() ? "" : "  " + serviceType), selected);
		setCell(row, 3, amount, selected);
		return row;
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 80));
		int padding = ScreenHelper.getScaled(12);
		row.setPadding(padding, 0, padding, 0);
		// Zero base widths share the row in the ratio 3 : 1.2 : 2.5 : 1.8, so a column's width
		// does not depend on its text; every cell stays on one line.
		float[] weights = {3, 1.2f, 2.5f, 1.8f};
		for (int i = 0; i < weights.length; i++) {
			TextView cell = new TextView(context);
			cell.setSingleLine(true);
			cell.setTypeface(i == 0 ? CustomTypeFace.getSegoeTypeface() : CustomTypeFace.getSegoeCondensedTypeface());
			// Sizes are raw pixels that are already scaled: 24 for the title column and 20 for the
			// others.
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(i == 0 ? 24 : 20));
			// Only the last column, the amount, is aligned to the end.
			cell.setGravity(i == weights.length - 1 ? Gravity.END : Gravity.START);
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weights[i]));
		}
		return row;
	}

	private void setCell(LinearLayout row, int index, String text, boolean selected) {
		TextView cell = (TextView) row.getChildAt(index);
		cell.setText(text == null ? "" : text);
		// Text is white on the selected green row; otherwise the title is dark grey and the other
		// columns a lighter grey.
		cell.setTextColor(selected ? Color.WHITE : (index == 0 ? 0xFF333333 : 0xFF777777));
	}
}
