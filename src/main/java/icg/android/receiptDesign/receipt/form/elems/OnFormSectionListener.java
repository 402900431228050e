package icg.android.receiptDesign.receipt.form.elems;

/**
 * Events of a FormSection.
 */
public interface OnFormSectionListener {

    /** The button of the title (set with setSectionButton) was touched; sectionID is its id. */
    void onTitleButtonClicked(int sectionID);

    /**
     * An option of a combo of the section was picked: index is its position in the list and key
     * the key it was given with (its position again for a combo built from a plain list). A
     * section without combos never reports it.
     */
    default void onComboChanged(int id, int index, int key) {
        // ignored by the listeners of sections without combos
    }
}
