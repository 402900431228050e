/*
 * Receives a control's new checked state, with that control.
 */
package icg.android.controls.form;

public interface OnCheckChangedListener {
	void onCheckChanged(Object sender, boolean isChecked);
}
