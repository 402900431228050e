package icg.android.shiftConfiguration.employeePlanning;

import icg.android.database.models.shift.EmployeePlanningEditor;
import icg.android.database.models.shift.OnShiftEditorListener;
import icg.tpv.entities.schedule.SellerScheduleException;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The hours a seller works on a day: what he has planned is loaded, and the new hours replace it.
 * Answers come through the OnShiftEditorListener.
 */
public class PlanningController {

    private final EmployeePlanningEditor editor;

    @Inject
    public PlanningController(EmployeePlanningEditor editor) {
        this.editor = editor;
    }

    public void setOnShiftEditorListener(OnShiftEditorListener listener) {
        editor.setOnShiftEditorListener(listener);
    }

    /** onEmployeePlanningLoaded follows. */
    public void loadPlanning(int sellerId, Date date) {
        editor.loadEmployeePlanning(sellerId, date, date);
    }

    /** The working hours loaded of the seller on the day. */
    public List<SellerScheduleException> getPlanning(int sellerId, Date date) {
        List<SellerScheduleException> result = new ArrayList<>();
        for (SellerScheduleException entry : editor.getPlanning(sellerId, date))
            if (entry.isLaborable)
                result.add(entry);
        return result;
    }

    /** onChangesSaved follows. */
    public void savePlanning(int sellerId, Date date, Time startTime, Time endTime) {
        editor.savePlanning(sellerId, date, startTime, endTime);
    }
}
