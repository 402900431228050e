package icg.android.shiftConfiguration.shiftGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of the shift configuration (the shop shifts or the shop holidays), one ShiftGridRow
 * each, with the columns of the header. Touches on a row reach the OnShiftGridListener with the
 * record of the row.
 */
public class ShiftGrid extends CustomViewer {

    private final List<ShiftGridRow> rows = new ArrayList<>();
    private ShiftGridConfiguration gridConfiguration;
    private ShiftGridHeader header;
    private OnShiftGridListener listener;

    public ShiftGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfiguration(ShiftGridConfiguration gridConfiguration) {
        this.gridConfiguration = gridConfiguration;
    }

    public void setHeader(ShiftGridHeader header) {
        this.header = header;
    }

    public void setOnShiftGridListener(OnShiftGridListener listener) {
        this.listener = listener;
    }

    /** Shows the records, with the columns of the current type of the header. */
    public void setItems(List<?> records) {
        clear();
        if (records != null)
            for (Object record : records)
                addRecord(record);
    }

    /** Adds a record at the end and scrolls to it. */
    public void addItem(Object record) {
        addRecord(record);
        post(() -> fullScroll(FOCUS_DOWN));
    }

    private void addRecord(Object record) {
        ShiftGridRow row = new ShiftGridRow(getContext());
        addViewerPart(row, ShiftGridColumn.getRowHeight());
        row.setRecord(record, gridConfiguration != null ? gridConfiguration.getColumns() : header.getConfiguration().getColumns());
        rows.add(row);
    }

    @Override
    public void clear() {
        super.clear();
        rows.clear();
    }

    /** Shows the values of every record again and leaves no cell selected. */
    public void refresh() {
        unSelectAll();
        for (ShiftGridRow row : rows)
            row.refresh();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private Object getRecord(CustomViewerPart part) {
        return part instanceof ShiftGridRow ? ((ShiftGridRow) part).getRecord() : null;
    }

    @Override
    protected void onEditionSelected(CustomViewerPart part, int type, boolean isSelected) {
        super.onEditionSelected(part, type, isSelected);
        Object record = getRecord(part);
        if (isSelected && record != null && listener != null)
            listener.onEditCell(record, type);
    }

    @Override
    protected void onButtonClick(CustomViewerPart part, int buttonId) {
        super.onButtonClick(part, buttonId);
        Object record = getRecord(part);
        if (record != null && listener != null)
            listener.onGridButtonClick(record, buttonId);
    }

    @Override
    protected void onCheckBoxChanged(CustomViewerPart part, int checkBoxId, boolean isChecked) {
        super.onCheckBoxChanged(part, checkBoxId, isChecked);
        Object record = getRecord(part);
        if (record != null && listener != null)
            listener.onGridCheckChanged(record, checkBoxId, isChecked);
    }
}
