package icg.android.receiptDesign.receipt.form.elems;

/**
 * Events of a CheckBoxForm, reported with the id the check was added with.
 */
public interface OnCheckBoxFormListener {

    /** The user checked or unchecked the check. */
    void onCheckChanged(int id, boolean isChecked);

    /** The selector beside the check (added with addCheckWithSelector) was touched. */
    void onSelectorClicked(int id);

    /** The edition button beside the check (added with addCheckWithEditionButton) was touched. */
    void onEditionButtonClicked(int id);
}
