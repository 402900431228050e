package icg.android.shiftConfiguration.employeePlanning;

import icg.android.database.models.shift.EmployeePlanningEditor;
import icg.android.database.models.shift.OnShiftEditorListener;

import java.util.Date;

import javax.inject.Inject;

/**
 * Removes what a seller has planned on a day, hours or absence. onChangesSaved of the
 * OnShiftEditorListener follows.
 */
public class DeletePlanningController {

    private final EmployeePlanningEditor editor;

    @Inject
    public DeletePlanningController(EmployeePlanningEditor editor) {
        this.editor = editor;
    }

    public void setOnShiftEditorListener(OnShiftEditorListener listener) {
        editor.setOnShiftEditorListener(listener);
    }

    public void deletePlanning(int sellerId, Date date) {
        editor.deletePlanning(sellerId, date);
    }
}
