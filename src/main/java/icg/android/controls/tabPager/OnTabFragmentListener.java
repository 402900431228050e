package icg.android.controls.tabPager;

import icg.android.controls.Combo;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.external.dynamic.DynamicFields;

/** Edits made in the fragments of a TabPager, reported to the screen that owns the pager. */
public interface OnTabFragmentListener {
	void onComboBoxClicked(FormComboBox comboBox);

	void onCheckBoxChanged(FormCheckBox checkBox);

	void onComboItemSelected(Combo combo, int selectedIndex, String selectedValue);

	/** A check-mode combo was pushed; checked is its new state. */
	void onComboClick(Object source, int id, boolean checked);

	/** A field of a module's dynamic fields (attribute id) was touched: its edition opens. */
	void showDynamicField(int attributeId, DynamicFields dynamicFields);
}
