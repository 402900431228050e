package icg.android.shiftConfiguration.shiftGrid;

/**
 * Touches on the rows of the ShiftGrid. The row is the record the grid row shows (a ScheduleShift
 * or a ShiftException) and the id the one of the column touched.
 */
public interface OnShiftGridListener {

    /** A cell that is edited through an input (a name, a time, a date, a list) was touched. */
    void onEditCell(Object row, int controlId);

    /** A button of the row (delete, terminals) was touched. */
    void onGridButtonClick(Object row, int button);

    /** A check of the row (a day of the week, laborable) changed. */
    void onGridCheckChanged(Object row, int controlId, boolean isChecked);
}
