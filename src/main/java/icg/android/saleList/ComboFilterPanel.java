package icg.android.saleList;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter panel of the document lists: one row per filter, a caption and a box with the value.
 * Tapping the box asks for a value; tapping its icon clears a filter that has one (date rows have
 * no clearing, their icon is a calendar). The list screens extend it with their own rows.
 */
public abstract class ComboFilterPanel extends RelativeLayoutForm {

	private final Map<Integer, Boolean> loaded = new HashMap<>();
	private final Map<Integer, Boolean> clearable = new HashMap<>();
	private int nextTop = 0;

	public ComboFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected int getLabelWidth() {
		return ScreenHelper.isHorizontal ? 100 : 140;
	}

	protected int getComboWidth() {
		return ScreenHelper.isHorizontal ? 220 : 290;
	}

	/** Adds a row under the previous ones; clearable rows show a search icon until they have a value. */
	protected FormComboBox addFilterRow(int id, String caption, boolean isClearable) {
		int marginTop = nextTop + (ScreenHelper.isHorizontal ? 20 : 0);
		addFilterCaption(caption, 10, marginTop + (ScreenHelper.isHorizontal ? 6 : 2), getLabelWidth() + 10);
		nextTop += ScreenHelper.isHorizontal ? 55 : 75;
		return addFilterBox(id, isClearable, getLabelWidth() + 15, marginTop, getComboWidth());
	}

	/** Adds a filter as a column of one band, its caption above its box, left and as wide as given. */
	protected FormComboBox addFilterColumn(int id, String caption, boolean isClearable, int left, int width) {
		addFilterCaption(caption, left, 10, width);
		return addFilterBox(id, isClearable, left, 35, width);
	}

	private void addFilterCaption(String caption, int x, int y, int width) {
		TextView label = addLabel(0, x, y, caption, width);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30));
	}

	private FormComboBox addFilterBox(int id, boolean isClearable, int x, int y, int width) {
		FormComboBox combo = addComboBox(id, x, y, width);
		combo.setOrientationMode();
		combo.setImage(ImageLibrary.INSTANCE.getImage(getContext(), isClearable ? R.drawable.ico_small_zoom : R.drawable.ico_small_calendar));
		clearable.put(id, isClearable);
		loaded.put(id, false);
		return combo;
	}

	/** Shows the value of a row; an empty or null value leaves the row without a filter. */
	protected void setFilterValue(int id, String value) {
		boolean hasValue = value != null && !value.isEmpty();
		setComboBoxValue(id, hasValue ? value : "");
		loaded.put(id, hasValue);
		if (Boolean.TRUE.equals(clearable.get(id)))
			setComboBoxImage(id, ImageLibrary.INSTANCE.getImage(getContext(), hasValue ? R.drawable.ico_small_delete : R.drawable.ico_small_zoom));
	}

	@Override
	protected void comboClick(int comboId, int imageId) {
		if (!loaded.containsKey(comboId))
			return;
		if (imageId != 0 && Boolean.TRUE.equals(clearable.get(comboId)) && Boolean.TRUE.equals(loaded.get(comboId)))
			onFilterCleared(comboId);
		else
			onFilterSelected(comboId);
	}

	/** The user wants to choose a value for the row. */
	protected abstract void onFilterSelected(int id);

	/** The user removed the row's value. */
	protected abstract void onFilterCleared(int id);
}
