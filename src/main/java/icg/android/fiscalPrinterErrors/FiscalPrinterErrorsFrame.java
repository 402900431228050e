/*
 * Builds a scrolling table of fiscal module errors. The constructor puts a padded vertical
 * container inside a scroll view. setErrors clears that container and refills it with a bold
 * header row and one row per error. Each row is a horizontal layout whose cells share the width by
 * fixed weights, so the columns line up across rows without measuring any text.
 */
package icg.android.fiscalPrinterErrors;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.FiscalAPIError;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The content of the fiscal printer errors screen, under its menu: one row for each document the
 * fiscal module rejected or warned about, with the day and time it was sent, its serie and number,
 * its state and the module's message.
 */
public class FiscalPrinterErrorsFrame extends RelativeLayout {

	/**
	 * Width weights for the date, document, status and error columns. addRow indexes this array by
	 * cell position, so a row may have at most four values. With weights 2, 2, 1 and 5, which sum
	 * to 10, the message column gets half the width.
	 */
	private static final float[] COLUMN_WEIGHTS = {2, 2, 1, 5};

	private final LinearLayout rows;

	public FiscalPrinterErrorsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF4F4F4);
		ScrollView scrollView = new ScrollView(context);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(20);
		rows.setPadding(padding, padding, padding, padding);
		scrollView.addView(rows);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the errors the module listed; with none, says there are no documents. */
	public void setErrors(List<FiscalAPIError> errors) {
		// Clearing first lets setErrors be called again with a new list without old rows piling
		// up.
		rows.removeAllViews();
		// The list must not be null. An empty list shows a single bold line in place of the
		// header.
		if (errors.isEmpty()) {
			rows.addView(text(MsgCloud.getMessage("NoDocuments"), true));
			return;
		}
		addRow(true, MsgCloud.getMessage("Date"), MsgCloud.getMessage("Document"), MsgCloud.getMessage("Status"), MsgCloud.getMessage("Error"));
		// Both formats are made once per call and reused for every row.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		for (FiscalAPIError error : errors) {
			// A missing date leaves the cell empty even when a time is set. A time is appended,
			// after a space, only when there is a date.
			String sent = error.date == null ? "" : dateFormat.format(error.date) + (error.time == null ? "" : " " + timeFormat.format(error.time));
			// The document cell joins serie and number with a dash, so a null serie with number 12
			// shows "-12".
			addRow(false, sent, (error.serie == null ? "" : error.serie) + "-" + error.number, String.valueOf(error.status),
					error.errorMessage == null ? "" : error.errorMessage);
		}
	}

	private void addRow(boolean isHeader, String... values) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		int padding = ScreenHelper.getScaled(8);
		row.setPadding(0, padding, 0, padding);
		// Cell i gets zero width and weight COLUMN_WEIGHTS[i], so LinearLayout splits the row's
		// width by weight alone.
		for (int i = 0; i < values.length; i++)
			row.addView(text(values[i], isHeader), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, COLUMN_WEIGHTS[i]));
		rows.addView(row);
	}

	private TextView text(String value, boolean bold) {
		TextView textView = new TextView(getContext());
		textView.setText(value);
		textView.setTextColor(0xFF333333);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		return textView;
	}
}
