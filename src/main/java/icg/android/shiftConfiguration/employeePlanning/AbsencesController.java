package icg.android.shiftConfiguration.employeePlanning;

import icg.android.database.models.shift.EmployeePlanningEditor;
import icg.android.database.models.shift.OnShiftEditorListener;
import icg.tpv.entities.schedule.SellerScheduleException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The absences of a seller: the reasons he can be absent for, his absence on a day, and the days
 * he will be absent, which replace what he had planned on them. Answers come through the
 * OnShiftEditorListener.
 */
public class AbsencesController {

    private final EmployeePlanningEditor editor;

    @Inject
    public AbsencesController(EmployeePlanningEditor editor) {
        this.editor = editor;
    }

    public void setOnShiftEditorListener(OnShiftEditorListener listener) {
        editor.setOnShiftEditorListener(listener);
    }

    /** onAbsenceReasonsLoaded follows. */
    public void loadAbsenceReasons() {
        editor.loadAbsenceReasons();
    }

    /** onEmployeePlanningLoaded follows. */
    public void loadAbsences(int sellerId, Date date) {
        editor.loadEmployeePlanning(sellerId, date, date);
    }

    /** The absences loaded of the seller on the day. */
    public List<SellerScheduleException> getAbsences(int sellerId, Date date) {
        List<SellerScheduleException> result = new ArrayList<>();
        for (SellerScheduleException entry : editor.getPlanning(sellerId, date))
            if (!entry.isLaborable)
                result.add(entry);
        return result;
    }

    /** onChangesSaved follows. */
    public void saveAbsence(int sellerId, Date startDate, Date endDate, int absenceReasonId) {
        editor.saveAbsence(sellerId, startDate, endDate, absenceReasonId);
    }
}
