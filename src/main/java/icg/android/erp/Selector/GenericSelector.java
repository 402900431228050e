/*
 * Lets the user pick records of a dimension from the query left in Utils.LAST_GENERIC_FILTER,
 * which must be set before the activity starts and is read in place. onCreate reads the extras,
 * builds the menu, search box and paged viewer, then shows all rows. Each search edit rebuilds
 * shownRows and hands the viewer its first page; the viewer asks for further pages through
 * onPageRequested. Taps collect rows in selectedRows; single selection returns on the first tap.
 * returnSelection builds the result through fillResult, which subclasses extend after calling
 * super.
 */
package icg.android.erp.Selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the records of a dimension (the rows of Utils.LAST_GENERIC_FILTER) to choose one, or
 * several unless "singleSelection" is set. A text typed in the search box keeps the records holding
 * it. Extras: name (title), dimensionId, PrimaryKeys (the dimension's key attribute ids, as text),
 * filterAttribute (the attribute whose value is the chosen text) and realPK (the attribute the
 * chosen keys are returned as).
 * The result (RESULT_OK) holds selectedCodes and selectedValues (key and text of each chosen
 * record), value and key (those of the first one), specialCodes and specialValues (the hidden
 * attributes of the first one) or, with realPK, only selectedIds: one {"realPK":key} object per
 * record, comma separated.
 */
@AndroidEntryPoint
public class GenericSelector extends Hilt_GenericSelector implements OnMenuSelectedListener, OnCachedPageViewerEventListener {

	private MainMenuBase mainMenu;
	private GenericPageViewer viewer;
	/**
	 * Its headers map attribute ids to positions in each row, and its rows are the records listed.
	 */
	private Query query;
	/**
	 * Single mode shows a close button and returns on the first tap; otherwise taps toggle rows
	 * and Accept returns them.
	 */
	private boolean singleSelection;
	/**
	 * 0 means unset; getText then falls back to the leftmost shown column.
	 */
	private int filterAttribute;
	/**
	 * When above 0, fillResult puts only selectedIds in the result.
	 */
	private int realPK;
	/**
	 * Order matters: getKeyText uses the first of these ids that has a header.
	 */
	private final List<Integer> primaryKeys = new ArrayList<>();
	/**
	 * The rows matching the search text, in query order; every page the viewer gets is sliced from
	 * this list.
	 */
	private final List<List<Object>> shownRows = new ArrayList<>();
	/**
	 * contains and remove compare lists by their elements, so two rows with equal values count as
	 * the same selection.
	 */
	private final List<List<Object>> selectedRows = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		query = Utils.LAST_GENERIC_FILTER;
		singleSelection = intent.getBooleanExtra("singleSelection", false);
		filterAttribute = intent.getIntExtra("filterAttribute", 0);
		realPK = intent.getIntExtra("realPK", 0);
		ArrayList<String> keys = intent.getStringArrayListExtra("PrimaryKeys");
		if (keys != null) {
			for (String key : keys) {
				try {
					// Trimmed so that " 12" parses as 12; entries that do not parse are dropped,
					// and the others keep their order.
					primaryKeys.add(Integer.parseInt(key.trim()));
				} catch (NumberFormatException ignored) {
					// A key that is not an attribute id cannot be looked up.
				}
			}
		}

		createLayout(intent.getStringExtra("name"));
		// Must run after createLayout, because filterRows fills the viewer; the empty text keeps
		// every row.
		filterRows("");
	}

	private void createLayout(String title) {
		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(getResources().getColor(R.color.background));

		mainMenu = new MainMenuBase(this, null);
		mainMenu.setId(Utils.generateViewId());
		if (singleSelection)
			mainMenu.setCloseStyle();
		else
			mainMenu.setAcceptCancelStyle();
		mainMenu.setTitle(title == null ? "" : title);
		mainMenu.setOnMenuSelectedListener(this);
		root.addView(mainMenu, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MainMenu.MENU_HEIGHT));

		EditText search = new EditText(this);
		search.setId(Utils.generateViewId());
		search.setSingleLine(true);
		search.setHint(MsgCloud.getMessage("Search"));
		search.setTypeface(CustomTypeFace.getSegoeTypeface());
		search.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		search.setTextColor(Color.DKGRAY);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filterRows(s.toString());
			}
		});
		RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(500), ScreenHelper.getScaled(60));
		searchParams.addRule(RelativeLayout.BELOW, mainMenu.getId());
		searchParams.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(10), 0, 0);
		root.addView(search, searchParams);

		// At least one column, so a query with no shown header still gets a usable viewer.
		viewer = new GenericPageViewer(this, null, Math.max(1, countShownHeaders()), query.getHeaders());
		viewer.setId(Utils.generateViewId());
		viewer.setMultiselection(!singleSelection);
		viewer.setItemWidth(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 440 : 340));
		viewer.setOnCachedPageViewerEventListener(this);
		RelativeLayout.LayoutParams viewerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		viewerParams.addRule(RelativeLayout.BELOW, search.getId());
		viewerParams.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(10), ScreenHelper.getScaled(20), 0);
		root.addView(viewer, viewerParams);

		setContentView(root);
		// The width subtracts the 20-pixel left and right margins given to the viewer.
		viewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.screenHeight - MainMenu.MENU_HEIGHT - ScreenHelper.getScaled(90));
	}

	private int countShownHeaders() {
		int count = 0;
		for (Column header : query.getHeaders())
			if (header != null && header.getShown())
				count++;
		return count;
	}

	/**
	 * Keeps the rows with a value containing the text (any case); all of them for an empty text.
	 */
	private void filterRows(String text) {
		// Both the filter and each value are lower-cased in the default locale, so "  ana" matches
		// "ANABEL".
		String filter = text.trim().toLowerCase(Locale.getDefault());
		shownRows.clear();
		for (List<Object> row : query.getRows()) {
			if (filter.isEmpty()) {
				shownRows.add(row);
				continue;
			}
			// Null values are skipped, and the break stops at the first match, so each row is
			// added at most once.
			for (Object value : row) {
				if (value != null && value.toString().toLowerCase(Locale.getDefault()).contains(filter)) {
					shownRows.add(row);
					break;
				}
			}
		}
		viewer.clear();
		// Gives the total count but only the first page; e.g. 25 rows with 10 per page hand over
		// rows 0 to 9, and the rest come through onPageRequested.
		viewer.setDataSource(0, shownRows.size(), shownRows.subList(0, Math.min(shownRows.size(), viewer.getItemsToLoadPerPage())));
	}

	@Override
	public void onPageRequested(CachedPageViewer sender, int offset, int count) {
		// Both ends are clamped to the list size, so a request past the end yields an empty page
		// instead of throwing.
		int from = Math.min(offset, shownRows.size());
		int to = Math.min(offset + count, shownRows.size());
		viewer.setDataSource(offset, shownRows.size(), new ArrayList<>(shownRows.subList(from, to)));
	}

	@Override
	public void onDataSourceAssigned(CachedPageViewer sender, int totalPages, Object selectedItem) {
	}

	@Override
	public void onPageChanged(CachedPageViewer sender, int pageIndex) {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onItemSelected(CachedPageViewer sender, Object item, int areaClickId) {
		// Items that are not rows are ignored.
		if (!(item instanceof List))
			return;
		List<Object> row = (List<Object>) item;
		if (singleSelection) {
			// Clearing first keeps the result to the single tapped row.
			selectedRows.clear();
			selectedRows.add(row);
			returnSelection();
		} else if (selectedRows.contains(row))
			selectedRows.remove(row);
		else
			selectedRows.add(row);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Accept with nothing chosen falls through to the next branch and cancels, as Close and
		// Cancel do.
		if (option == MainMenu.ACCEPT && !selectedRows.isEmpty())
			returnSelection();
		else if (option == MainMenu.CLOSE || option == MainMenu.CANCEL || option == MainMenu.ACCEPT) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	private void returnSelection() {
		Intent result = new Intent();
		// fillResult is overridable, so the result also carries any extras a subclass adds.
		fillResult(result, selectedRows);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	/**
	 * Puts the extras of the chosen rows in the result.
	 */
	protected void fillResult(Intent result, List<List<Object>> rows) {
		// Example: realPK 7 with key texts 3 and 9 gives {"7":3},{"7":9}; the key text goes in
		// without quotes.
		if (realPK > 0) {
			StringBuilder ids = new StringBuilder();
			for (List<Object> row : rows) {
				if (ids.length() > 0)
					ids.append(",");
				ids.append("{\"").append(realPK).append("\":").append(getKeyText(row)).append("}");
			}
			result.putExtra("selectedIds", ids.toString());
			return;
		}

		ArrayList<Integer> codes = new ArrayList<>();
		ArrayList<String> values = new ArrayList<>();
		for (List<Object> row : rows) {
			codes.add(getKey(row));
			values.add(getText(row));
		}
		result.putIntegerArrayListExtra("selectedCodes", codes);
		result.putStringArrayListExtra("selectedValues", values);
		// value and key come from the first row; key is sent as text even though selectedCodes
		// holds integers.
		if (!rows.isEmpty()) {
			result.putExtra("value", values.get(0));
			result.putExtra("key", String.valueOf(codes.get(0)));

			ArrayList<Integer> specialCodes = new ArrayList<>();
			ArrayList<String> specialValues = new ArrayList<>();
			for (Column header : query.getHeaders()) {
				// Hidden columns with a positive attribute id that is not a primary key; codes and
				// values are paired by index, and both extras are left out when there are none.
				if (header != null && !header.getShown() && header.getAttributeId() > 0 && !primaryKeys.contains(header.getAttributeId())) {
					specialCodes.add(header.getAttributeId());
					specialValues.add(cellText(rows.get(0), header));
				}
			}
			if (!specialCodes.isEmpty()) {
				result.putIntegerArrayListExtra("specialCodes", specialCodes);
				result.putStringArrayListExtra("specialValues", specialValues);
			}
		}
	}

	/**
	 * The record's value of the first primary key attribute; 0 when it is not a number.
	 */
	protected int getKey(List<Object> row) {
		try {
			// A key text that is not a number, such as "A12" or the "" of an empty row, gives 0.
			return Integer.parseInt(getKeyText(row));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String getKeyText(List<Object> row) {
		// The first primary key that has a header wins; with none, the row's first cell is used,
		// or "" for an empty row.
		for (Integer key : primaryKeys) {
			Column header = findHeader(key);
			if (header != null)
				return cellText(row, header);
		}
		return row.isEmpty() ? "" : String.valueOf(row.get(0));
	}

	/**
	 * The record's text: its value of the filter attribute, or else of its first shown column.
	 */
	protected String getText(List<Object> row) {
		Column header = filterAttribute > 0 ? findHeader(filterAttribute) : null;
		if (header == null) {
			for (Column column : query.getHeaders()) {
				// Among the shown columns the one with the lowest position wins; shown columns at
				// positions 3 and 1 give position 1.
				if (column != null && column.getShown() && (header == null || column.getPosition() < header.getPosition()))
					header = column;
			}
		}
		return header == null ? "" : cellText(row, header);
	}

	private Column findHeader(int attributeId) {
		for (Column header : query.getHeaders())
			if (header != null && header.getAttributeId() == attributeId)
				return header;
		return null;
	}

	private static String cellText(List<Object> row, Column header) {
		// A header whose position is beyond the row, or a null cell, reads as empty text.
		if (header.getPosition() >= row.size() || row.get(header.getPosition()) == null)
			return "";
		String text = row.get(header.getPosition()).toString();
		// A value whose text is "null", such as the JSON null marker, also reads as empty.
		return text.equals("null") ? "" : text;
	}
}
