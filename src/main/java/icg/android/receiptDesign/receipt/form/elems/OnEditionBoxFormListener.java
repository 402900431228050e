package icg.android.receiptDesign.receipt.form.elems;

/**
 * Events of an EditionBoxForm or a MemoBoxForm: id is the view id of the box, index the row
 * touched (0 for a memo box).
 */
public interface OnEditionBoxFormListener {

    /** The text of the row was touched. */
    void onEditBoxClicked(int id, int index);

    /** The edition button of the row was touched. */
    void onEditBoxProperties(int id, int index);

    /** The trash button of the row was touched. */
    void onEditBoxDeleted(int id, int index);
}
