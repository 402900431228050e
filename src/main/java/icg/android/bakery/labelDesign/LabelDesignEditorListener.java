/*
 * Receives LabelDesignEditor's reports of loads, saves, edits, progress and errors; calls made
 * from loadLabelDesigns, loadLabelDesign and saveLabelDesign arrive on background threads.
 */
package icg.android.bakery.labelDesign;

import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.label.field.LabelField;

public interface LabelDesignEditorListener {
    void onLabelDesignListLoaded(LabelDesignList designList);
    void onLabelDesignLoaded(LabelDesign labelDesign);
    /**
     * finishEditor carries the closeOnSave flag given to saveLabelDesign.
     */
    void onLabelDesignSaved(boolean finishEditor);
    void onLabelDesignChanged(LabelDesign labelDesign);
    /**
     * Called with true before and false after each list load or save.
     */
    void onProgress(boolean progress);
    void onException(Exception ex);
    void onLabelFieldAdded(LabelField field);
    void onLabelFieldDeleted(LabelField field);
    void onLabelFieldChanged(LabelField field);
}
