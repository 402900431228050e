package icg.android.bakery.controls.inputToolbar;

/**
 * Told of the changes of an InputToolbar's text inputs (by id) and of its buttons' commands.
 */
public interface InputToobarListener {

	void onTextChanged(int inputId, String newValue);

	void onTextEnterDone(int inputId);

	void onCommand(int commandId, Object data);
}
