package icg.android.external.dynamic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;

/**
 * A screen that edits the dynamic fields of its entity: it opens the edition of a field, hosts the
 * options popup of the fields with a list of values, and gives the activity, the date and time
 * listeners and the message box the edition uses.
 */
public interface OnDynamicFieldEditListener {

	/**
	 * Opens the edition of the dynamic field (a combo or check of the screen was touched).
	 */
	void showDynamicEdition(int attributeId);

	MessageBox getMessageBox();

	/**
	 * The form the options popup of the fields is added to.
	 */
	RelativeLayoutForm getFrame();

	/**
	 * The activity of the form, unless the screen tells another.
	 */
	default Activity getOwnerActivity() {
		Context context = getFrame().getContext();
		return context instanceof Activity ? (Activity) context : null;
	}

	default Activity getActivity() {
		return getOwnerActivity();
	}

	/**
	 * The activity hears the chosen date, when it listens to dates.
	 */
	default DatePickerDialog.OnDateSetListener getDateListener() {
		Activity activity = getOwnerActivity();
		return activity instanceof DatePickerDialog.OnDateSetListener ? (DatePickerDialog.OnDateSetListener) activity : null;
	}

	default TimePickerDialog.OnTimeSetListener getTimeListener() {
		Activity activity = getOwnerActivity();
		return activity instanceof TimePickerDialog.OnTimeSetListener ? (TimePickerDialog.OnTimeSetListener) activity : null;
	}

	/**
	 * The screen hears the options chosen in the popup, when it listens to options popups.
	 */
	default OnOptionsPopupListener getOptionsPopupListener() {
		return this instanceof OnOptionsPopupListener ? (OnOptionsPopupListener) this : null;
	}

	/**
	 * Told before the edition of a field opens: the fields block it belongs to, the entity being
	 * edited and the field. Screens that prepare nothing ignore it.
	 */
	default void manageDynamicFieldEdition(Object sender, Object entity, int attributeId) {
		// nothing to prepare unless the screen overrides it
	}
}
