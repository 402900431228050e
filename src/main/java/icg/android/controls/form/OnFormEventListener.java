/*
 * Receives a typed form event with an item id and value.
 */
package icg.android.controls.form;

public interface OnFormEventListener {
	void onFormEvent(Object sender, FormEventType formEventType, int itemId, Object value);
}
