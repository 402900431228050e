package icg.android.controls.form;

/** What happened in a Form; the event's value depends on it. */
public enum FormEventType {
	/** A filter or combo was touched: the value is 1 when its delete icon was touched, else 0. */
	ComboClick,
	/** A check box changed: the value is the new checked state. */
	CheckBoxValueChanged
}
