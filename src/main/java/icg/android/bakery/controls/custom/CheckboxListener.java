package icg.android.bakery.controls.custom;

/**
 * Told when a CustomCheckbox is checked or unchecked; commandId tells which box.
 */
public interface CheckboxListener {

	void onCheckboxChanged(int commandId, boolean isChecked);
}
