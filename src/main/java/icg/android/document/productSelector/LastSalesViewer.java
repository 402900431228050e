/*
 * Builds its rows as plain views inside one vertical LinearLayout. setDataSource rebuilds that
 * list from the documents, and addRow makes each row from two TextViews created by createText.
 * getAmount picks how a line's amount is formatted, using the configuration set beforehand. Only
 * line rows get a click handler, which forwards the DocumentLine to the listener.
 */
package icg.android.document.productSelector;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * The customer's last sales, newest first: a band with the date, number and total of each sale,
 * and its lines under it. Touching a line offers it to be sold again.
 */
public class LastSalesViewer extends ScrollView {

	private final LinearLayout rows;
	private OnLastSalesViewerListener listener;
	private IConfiguration configuration;

	public LastSalesViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView takes a single child, so every row goes into this layout rather than into
		// the ScrollView itself.
		addView(rows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnLastSalesViewerListener(OnLastSalesViewerListener listener) {
		this.listener = listener;
	}

	/** Amounts show the shop's currency when known. */
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setDataSource(List<Document> documents) {
		// Old rows are dropped on every call; a null list leaves the view empty.
		rows.removeAllViews();
		if (documents == null)
			return;
		for (Document document : documents) {
			// The header row text is the date, then the series and number joined by a dash.
			String title = document.getHeader().getDateAsString() + "   " + document.getHeader().getSerie() + "-" + document.getHeader().getDocumentNumberAsString();
			addRow(title, document.getHeader().getNetAsString(true), true, null);
			for (DocumentLine line : document.getLines()) {
				// Weighed products show units with three decimals; others show whole units.
				String units = DecimalUtils.getAmountAsString(BigDecimal.valueOf(line.getUnits()), line.isProductByWeight ? 3 : 0);
				addRow(units + "  " + line.getProductSizeName(), getAmount(document, line), false, line);
			}
		}
		// Scrolls back to the top so a new list starts from its first sale.
		scrollTo(0, 0);
	}

	private String getAmount(Document document, DocumentLine line) {
		// The configured default currency takes priority; without one, the document header formats
		// the amount.
		if (configuration != null && configuration.getDefaultCurrency() != null)
			return DecimalUtils.getAmountAsString(line.getNetAmount(), configuration.getDefaultCurrency());
		return document.getHeader().getAmountAsString(line.getNetAmount(), true);
	}

	private void addRow(String text, String amount, boolean isHeader, DocumentLine line) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		int padding = ScreenHelper.getScaled(8);
		row.setPadding(padding * 2, padding, padding * 2, padding);
		row.setBackgroundColor(isHeader ? 0xFFEEEEEE : Color.WHITE);
		// Width 0 with weight 1 lets the text take whatever space the amount leaves, so a long
		// name is cut with an ellipsis and the amount stays whole.
		row.addView(createText(text, isHeader, Gravity.START), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(createText(amount, isHeader, Gravity.END), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (line != null)
			row.setOnClickListener(v -> {
				if (listener != null)
					listener.onDocumentLineSelected(line);
			});
		rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView createText(String text, boolean isHeader, int gravity) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setGravity(gravity);
		view.setTypeface(isHeader ? CustomTypeFace.getSegoeCondensedTypeface() : CustomTypeFace.getSegoeTypeface());
		view.setTextColor(isHeader ? 0xFF777777 : 0xFF444444);
		// The size is given in pixels from the scaled value, so the system font scale is not
		// applied on top.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(isHeader ? 18 : 20));
		return view;
	}
}
