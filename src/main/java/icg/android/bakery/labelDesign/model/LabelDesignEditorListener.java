/*
 * Callbacks a label design editor sends while loading, saving, deleting and editing designs; the
 * field-level events have empty default bodies, so implementers need only supply the design-level
 * ones.
 */
package icg.android.bakery.labelDesign.model;

import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

public interface LabelDesignEditorListener {
    void onProgress(boolean visible);

    void onLabelDesignLoaded(LabelDesign labelDesign);

    void onLabelDesignSaved();

    void onLabelDesignDeleted();

    void onLabelDesignChanged(LabelDesign labelDesign);

    void onException(Exception e);

    default void onLabelFieldChanged(LabelField labelField) {
    }

    default void onLabelFieldDeleted(LabelField labelField) {
    }

    default void onLabelFieldAdded(LabelField labelField) {
    }
}
