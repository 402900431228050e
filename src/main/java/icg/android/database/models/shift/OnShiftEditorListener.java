package icg.android.database.models.shift;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.schedule.AbsenceReason;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.shop.Pos;

import java.util.List;

/**
 * Answers of the shift editors (ShiftEditor, ShiftExceptionEditor, EmployeePlanningEditor), given
 * on a worker thread; failures arrive through onException. A screen overrides the answers of the
 * editors it uses.
 */
public interface OnShiftEditorListener extends OnExceptionListener {

    default void onShiftsLoaded(List<ScheduleShift> shifts) {
    }

    default void onShiftExceptionsLoaded(List<ShiftException> exceptions) {
    }

    /** The planning and absences of the sellers for the days asked. */
    default void onEmployeePlanningLoaded(List<SellerScheduleException> planning) {
    }

    default void onAbsenceReasonsLoaded(List<AbsenceReason> reasons) {
    }

    /** The terminals a shift can be limited to. */
    default void onPosListLoaded(List<Pos> posList) {
    }

    /** The changes of the editor were saved in the cloud. */
    default void onChangesSaved() {
    }
}
