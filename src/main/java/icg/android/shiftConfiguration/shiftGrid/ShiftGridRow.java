/*
 * Draws one grid record as a strip of cells, one per column, and fills them from the record.
 * setRecord must come first: it keeps the record, rebuilds the cells from the column list at the
 * same x positions the header uses, and then calls refresh. refresh writes the values by fixed
 * column ids, for a ScheduleShift or a ShiftException, and can be called again after the record
 * changes to redraw it in the same cells.
 */
package icg.android.shiftConfiguration.shiftGrid;

import android.content.Context;
import android.text.Layout.Alignment;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * One record of the shift grid (a ScheduleShift or a ShiftException) with the cells of the
 * columns of the grid.
 */
public class ShiftGridRow extends CustomViewerPart {

    /**
     * The object handed to the grid listener on each touch; it is null until setRecord is called.
     */
    private Object record;

    public ShiftGridRow(Context context) {
        super(context);
    }

    public Object getRecord() {
        return record;
    }

    public void setRecord(Object record, List<ShiftGridColumn> columns) {
        this.record = record;
        // Removes the cells of any earlier record, so setRecord can be called again on the same
        // row.
        clear();
        int rowHeight = ShiftGridColumn.getRowHeight();
        int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 26);
        int x = 0;
        // x adds up the scaled widths, so each cell starts at the same x as its caption in the
        // header.
        for (ShiftGridColumn column : columns) {
            int width = column.getWidth();
            switch (column.kind) {
                case EDITION:
                    addEdition(column.id, x + ScreenHelper.getScaled(2), 3, width - ScreenHelper.getScaled(4), rowHeight - 6, Alignment.ALIGN_NORMAL, fontSize, true);
                    break;
                case CHECK:
                    int size = ScreenHelper.getScaled(30);
                    // The box is centred in its column. At scale 1, with width 55 and row height
                    // 45, the 30-pixel box sits at x + 12 and y 7, because integer division drops
                    // the half pixel.
                    addCheckBox(column.id, x + (width - size) / 2, (rowHeight - size) / 2, size, size, "");
                    break;
                case BUTTON:
                    addFlatButton(column.id, "", x + ScreenHelper.getScaled(4), 4, width - ScreenHelper.getScaled(8), rowHeight - 8);
                    break;
                case DELETE:
                    addButton(column.id, x, 3, width, rowHeight - 6, R.drawable.ico_small_delete);
                    break;
            }
            x += width;
        }
        refresh();
    }

    /** Shows the values of the record again. */
    public void refresh() {
        if (record instanceof ScheduleShift) {
            ScheduleShift shift = (ScheduleShift) record;
            setEditionValue(100, shift.name == null ? "" : shift.name);
            setEditionValue(101, getTime(shift.startTime));
            setEditionValue(102, getTime(shift.endTime));
            for (int day = 0; day < 7; day++)
                setCheckBoxValue(103 + day, shift.isWorkedOn(day));
            setEditionValue(110, shift.priceListName == null ? "" : shift.priceListName);
            setEditionValue(112, getSituationsCount(shift.situations));
            // The Terminals button exists only when the columns include id 113, hence the null
            // check before setting its caption.
            if (getButton(113) != null)
                getButton(113).setCaption(shift.posIds == null || shift.posIds.isEmpty() ? MsgCloud.getMessage("All") : String.valueOf(shift.posIds.size()));
        } else if (record instanceof ShiftException) {
            ShiftException exception = (ShiftException) record;
            setEditionValue(300, exception.date == null ? "" : DateUtils.getDateAsString(exception.date));
            setCheckBoxValue(302, exception.isLaborable);
            setEditionValue(303, getTime(exception.startTime));
            setEditionValue(304, getTime(exception.endTime));
            setEditionValue(305, exception.priceListName == null ? "" : exception.priceListName);
        }
        invalidate();
    }

    /**
     * A missing time gives an empty cell, and any other time shows as 24-hour hours and minutes,
     * so 9:05 in the evening shows as 21:05.
     */
    private static String getTime(Date time) {
        return time == null ? "" : DateUtils.getTimeAsString(time, "HH:mm");
    }

    /** The number of situations chosen: one '1' each in the mask. */
    private static String getSituationsCount(String situations) {
        // A null mask, or one with no '1', means no situation was chosen and shows All. Otherwise
        // the '1's are counted, so "01101" gives 3.
        if (situations == null || situations.indexOf('1') < 0)
            return MsgCloud.getMessage("All");
        int count = 0;
        for (int i = 0; i < situations.length(); i++)
            if (situations.charAt(i) == '1')
                count++;
        return String.valueOf(count);
    }
}
