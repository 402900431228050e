/*
 * Holds one label design being edited and applies every edit to its grid of column and row axes
 * and to its fields, then tells the registered listeners what changed. Loading, saving and
 * deleting each run on a new thread through a provider built from the configuration, wrapped in
 * progress events. All other edits run on the caller's thread and change the shared design in
 * place. Most methods need a design already set by newLabelDesign, setLabelDesign or a finished
 * load, because until then the design is null. Field positions x and y are column and row indexes,
 * and n axes split the label into n+1 columns or rows.
 */
package icg.android.bakery.labelDesign.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import icg.android.bakery.labelDesign.LabelDesignProvider;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelColumnList;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelRowList;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.barcodeTemplate.BarcodeTemplate;
import icg.tpv.entities.formulas.FormulaData;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Implements the exception callback so the provider can report errors, which are passed on to
 * every listener.
 */
public class LabelDesignEditor implements OnExceptionListener {

    //region Variables

    private final LabelDesignProvider labelDesignProvider;
    /**
     * The design being edited, replaced whole by setLabelDesign or newLabelDesign and read by the
     * worker threads of load, save and delete.
     */
    private LabelDesign labelDesign;
    /**
     * The selected field used by the "current" methods; it is null until set, or when
     * setCurrentField gets an unknown id.
     */
    private LabelField currentField;
    /**
     * Listeners are called in the order they were added, on whichever thread raised the event.
     */
    private final List<LabelDesignEditorListener> listeners = new ArrayList<>();
    /**
     * Source of temporary ids for new fields, counting down from -1 so they stay negative;
     * deleteField relies on this sign to tell unsaved fields from stored ones.
     */
    private int counter = -1;

    //endregion

    //region Public methods

    public LabelDesignEditor(IConfiguration configuration) {
        labelDesignProvider = new LabelDesignProvider(configuration);
        // Until a load replaces it, provider errors reach this editor's onException.
        labelDesignProvider.setListener(this);
    }

    public void addListener(LabelDesignEditorListener listener) {
        // The contains check stops one listener from being added twice and getting every event
        // twice.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void loadLabelDesign(int labelDesignId) {
        // Returns at once; listeners get progress on, then the loaded design, then progress off,
        // all on the worker thread.
        new Thread(() -> {
            var data = (LabelDesign) null;
            try {
                sendOnProgress(true);;
                // Errors the provider reports through its listener now go straight to the
                // listeners, just like errors thrown out of the load call.
                labelDesignProvider.setListener(new OnExceptionListener() {
                    @Override
                    public void onException(Exception exception) {
                        sendOnException(exception);
                    }
                });
                data = labelDesignProvider.loadLabelDesign(labelDesignId);
                setLabelDesign(data);
            } catch (Exception exception) {
                // A load failure is sent to listeners rather than ending the thread, and
                // setLabelDesign is skipped, so the old design stays.
                sendOnException(exception);
            } finally {
               // Runs on success and on failure, so a progress indicator is always switched off.
               sendOnProgress(false);;
            }
        })
                .start();
    }


    public LabelDesign getLabelDesign() {
        return labelDesign;
    }

    public void setLabelDesign(LabelDesign value) {
        labelDesign = value;
        // Sends the loaded event for any value, null included.
        sendLabelDesignLoaded(value);
    }

    public void updateAxes(List<Integer> columnAxes, List<Integer> rowAxes) {
        labelDesign.updateAxes(columnAxes, rowAxes);
        // Sends changed rather than loaded, since the design object itself is the same.
        sendLabelDesignChanged(labelDesign);
    }

    public void saveLabelDesign() {
        // If the provider throws, the saved event is skipped but the finally still sends progress
        // off.
        new Thread(() -> {
            sendOnProgress(true);
            try {
                labelDesignProvider.saveLabelDesign(labelDesign);
                sendLabelDesignSaved();
            } finally {
                sendOnProgress(false);
            }
        })
                .start();
    }


    public void deleteLabelDesign() {
        new Thread(() -> {
            try {
                sendOnProgress(true);
                // A design whose id is not positive was never stored, so only the deleted event is
                // sent for it.
                if (labelDesign.labelDesignId > 0)
                    labelDesignProvider.deleteLabelDesign(labelDesign.labelDesignId);
                sendLabelDesignDeleted();
            } finally {
                sendOnProgress(false);
            }
        }).start();
    }

    public void newLabelDesign() {
        // Builds a default 570 by 350 design with margins of 5 and a grid of three columns and
        // four rows.
        labelDesign = new LabelDesign();
        labelDesign.designType = 1;
        labelDesign.width = 570;
        labelDesign.height = 350;
        labelDesign.leftOffset = 5;
        labelDesign.rightOffset = 5;
        labelDesign.topOffset = 5;
        labelDesign.bottomOffset = 5;
        labelDesign.rotateOnPrint = false;
        // (570 - 5 - 5) / 3 = 186, so the loop adds column axes at 186 and 372.
        var colWidth = (labelDesign.width - labelDesign.leftOffset - labelDesign.rightOffset) / 3;
        for(var i=1; i<3; i++)
            labelDesign.getColumnAxes().add(i * colWidth);
        // (350 - 5 * 2) / 4 = 85, so the loop adds row axes at 85, 170 and 255.
        var rowHeight = (labelDesign.height - labelDesign.topOffset * 2) / 4;
        for(var i=1; i<4; i++)
            labelDesign.getRowAxes().add(i * rowHeight);
        // Goes through setLabelDesign so listeners get the new design as a loaded event.
        setLabelDesign(labelDesign);
    }

    public void reloadFormulas() {
        if(labelDesign != null){
            // Does nothing while no design is set.
            labelDesignProvider.reloadFormulas(labelDesign);
        }
    }

    public String getLabelName() {
        return labelDesign.getDescription();
    }

    public void setLabelName(String value) {
        labelDesign.setDescription(value);
        // Every design property setter marks the design modified before sending changed.
        labelDesign.setModified(true);
        sendLabelDesignChanged(labelDesign);
    }

    public int getColumnCount() {
        return labelDesign.getColumnCount();
    }

    public void setColumnCount(int count) {
        // With no fields, the axes can be rebuilt evenly; for a count of 4 at width 570 and
        // offsets 5, the width is 560 / 4 = 140 and the axes are 145, 285 and 425. A count of zero
        // throws ArithmeticException, and a count of 1 leaves no axes.
        if (labelDesign.getLabelFields().isEmpty()) {
            labelDesign.getColumnAxes().clear();
            var width = (labelDesign.width - labelDesign.leftOffset - labelDesign.rightOffset) / count;
            for(var i=1; i<count; i++)
                labelDesign.getColumnAxes().add(labelDesign.leftOffset + i * width);
        } else {
            // With fields present, existing axes are kept and only trailing axes are added or
            // removed, so fields keep their column indexes.
            var diff = count - labelDesign.getColumnCount();
            if (diff > 0) {
                for (var i = 0; i < diff; i++) {
                    addNewColumn();
                }
            } else if (diff < 0) {
                for (var i = 0; i < Math.abs(diff); i++) {
                    removeColumn();
                }
            }
        }
        // Sends loaded rather than changed after any change to the column count.
        sendLabelDesignLoaded(labelDesign);
    }

    public void setRowCount(int count) {
        if (labelDesign.getLabelFields().isEmpty()) {
            labelDesign.getRowAxes().clear();
            // Unlike columns, these axes start from 0, not from the offset; a count of 4 at height
            // 350 with top offset 5 gives 340 / 4 = 85, so the axes are 85, 170 and 255.
            var height = (labelDesign.height - labelDesign.topOffset * 2) / count;
            for(var i=1; i<count; i++)
                labelDesign.getRowAxes().add(i*height);
            // On the path with no fields, listeners get this loaded event and then the one at the
            // end of the method.
            sendLabelDesignLoaded(labelDesign);
        } else {
            var diff = count - labelDesign.getRowCount();
            if (diff > 0) {
                for (var i = 0; i < diff; i++) {
                    addNewRow();
                }
            } else if (diff < 0) {
                for (var i = 0; i < Math.abs(diff); i++) {
                    removeRow();
                }
            }
        }
        sendLabelDesignLoaded(labelDesign);
    }

    public void addColumn(int inx) {
        // The column list is built from the current design and returns the replacement axes passed
        // to setColumnAxes.
        var columnList = new LabelColumnList(labelDesign);
        labelDesign.setColumnAxes(columnList.addColumn(inx));
        // Shift the fields at or after the new column one column to the right.
        if (inx < columnList.size())
            labelDesign.getLabelFields().stream().filter(lf -> lf.x >= inx).forEach(lf -> lf.x++);
        sendLabelDesignChanged(labelDesign);
    }

    public void deleteColumn(int inx) {
        var columnList = new LabelColumnList(labelDesign);
        // An index of -1 or past the last column leaves the design unchanged and sends no event.
        if (inx == -1) return;
        if (inx > columnList.size() - 1) return;
        labelDesign.setColumnAxes(columnList.deleteColumn(inx));
        // Only fields that start in the deleted column are removed. They are collected first, so
        // the field list is not changed while being streamed.
        var toDelete = labelDesign.getLabelFields().stream().filter(lf -> lf.x == inx).collect(Collectors.toList());
        for (LabelField lf : toDelete) {
            labelDesign.getLabelFields().remove(lf);
        }
        // Fields to the right move one column left so their indexes still match the shorter grid;
        // fields that only span into the deleted column keep their start.
        labelDesign.getLabelFields().stream().filter(lf -> lf.x > inx).forEach(lf -> lf.x--);
        sendLabelDesignChanged(labelDesign);
    }

    public void addRow(int inx) {
        var rowList = new LabelRowList(labelDesign);
        labelDesign.setRowAxes(rowList.addRow(inx));
        // Shift the fields at or after the new row one row down.
        if (inx < rowList.size()) {
            for (var lf : labelDesign.getLabelFields()) {
                if (lf.y >= inx) lf.y++;
            }
        }
        sendLabelDesignChanged(labelDesign);
    }

    public void deleteRow(int inx) {
        var rowList = new LabelRowList(labelDesign);
        // Same guards as deleteColumn: -1 or past the last row means nothing to do and no event.
        if (inx == -1) return;
        if (inx > rowList.size() - 1) return;
        labelDesign.setRowAxes(rowList.deleteRow(inx));
        // Removes only the fields that start in the deleted row; fields below then move up one
        // row.
        var labelFields = labelDesign.getLabelFields().stream()
                .filter(lf -> lf.y == inx)
                .collect(Collectors.toList());
        for (var lf : labelFields) {
            labelDesign.getLabelFields().remove(lf);
        }
        labelDesign.getLabelFields().stream().filter(lf -> lf.y > inx).forEach(lf -> lf.y--);
        sendLabelDesignChanged(labelDesign);
    }

    public void setPushNextRow(int index, Boolean push) {
        // Stores a per-row flag keyed by row index, without firing an event or marking the design
        // modified.
        labelDesign.pushingRows.put(index, push);
    }

    public boolean isPushingRow(int index) {
        // A row with no stored flag counts as false.
        if (labelDesign.pushingRows.containsKey(index))
            return labelDesign.pushingRows.get(index);
        else
            return false;
    }

    /**
     * Places the new axis halfway between the last axis (or the left offset) and the right edge;
     * with axes 186 and 372, width 570 and right offset 5, (570 - 5 - 372) / 2 = 96, so the new
     * axis is 468.
     */
    private void addNewColumn() {
        int orig;
        if (labelDesign.getColumnAxes().size() > 0)
            orig = labelDesign.getColumnAxes().get(labelDesign.getColumnAxes().size()-1);
        else
            orig = labelDesign.leftOffset;
        var width = (labelDesign.width - labelDesign.rightOffset - orig) / 2;
        labelDesign.getColumnAxes().add(orig + width);
    }

    public void removeColumn() {
        // Drops the last axis only; field positions are not adjusted.
        if (labelDesign.getColumnAxes().size() > 0)
            labelDesign.getColumnAxes().remove(labelDesign.getColumnAxes().size() - 1);
    }

    /**
     * Same halving rule as addNewColumn, measured toward the bottom offset; rows 85, 170 and 255
     * at height 350 give (350 - 5 - 255) / 2 = 45, so the new axis is 300.
     */
    public void addNewRow() {
        var cantidad = labelDesign.getRowAxes().size();
        int lastAxes = cantidad > 0 ? labelDesign.getRowAxes().get(cantidad - 1) : labelDesign.topOffset;
        var height = (labelDesign.height - labelDesign.bottomOffset - lastAxes) / 2;
        labelDesign.getRowAxes().add(lastAxes + height);
    }

    public void removeRow() {
        if (labelDesign.getRowAxes().size() > 0)
            labelDesign.getRowAxes().remove(labelDesign.getRowAxes().size() - 1);
    }

    public int getRowCount() {
        return labelDesign.getRowCount();
    }

    public int getLabelsPerRow() {
        return labelDesign.labelsPerRow;
    }

    public void setLabelsPerRow(int count) {
        // Values below 1 are raised to 1.
        if (count < 1) count = 1;
        labelDesign.labelsPerRow = count;
        labelDesign.setModified(true);
        sendLabelDesignChanged(labelDesign);
    }

    public void setLabelWidth(int width) {
        // Changing the size does not move the axes; they keep their absolute positions.
        labelDesign.width = width;
        labelDesign.setModified(true);
        sendLabelDesignChanged(labelDesign);
    }

    public int getLabelWidth() {
        return labelDesign.width;
    }

    public void setLabelHeight(int height) {
        labelDesign.height = height;
        labelDesign.setModified(true);
        sendLabelDesignChanged(labelDesign);
    }

    public int getLabelHeight() {
        return labelDesign.height;
    }

    public void setHorizontalMargin(int margin) {
        // One value sets both side margins; getLabelMargin reports the left one.
        labelDesign.leftOffset = margin;
        labelDesign.rightOffset = margin;
        labelDesign.setModified(true);
        sendLabelDesignChanged(labelDesign);
    }

    public int getLabelMargin() {
        return labelDesign.leftOffset;
    }

    public void setVerticalMargin(int margin) {
        labelDesign.topOffset = margin;
        labelDesign.bottomOffset = margin;
        labelDesign.setModified(true);
        sendLabelDesignChanged(labelDesign);
    }

    public void setRotateLabel(boolean rotate) {
        labelDesign.rotateOnPrint = rotate;
        labelDesign.setModified(true);
        sendLabelDesignChanged(labelDesign);
    }

    public void addNewField(LabelMetadata metadata) {
        var field = new LabelField();
        // Takes the next negative temporary id and moves the counter down.
        field.labelDesignFieldId = counter--;
        field.labelFieldType = metadata.getType();
        // Barcode fields default to EAN-13
        if (field.labelFieldType == 54)
            field.barcodeType = BarcodeType.EAN_13.getId();
        // The field starts in the cell chosen in the metadata, one cell in size, with font size 16
        // and an empty description.
        field.x = metadata.columnIndex;
        field.y = metadata.rowIndex;
        field.setRowSpan(1);
        field.setColumnSpan(1);
        field.fontSize = 16;
        field.setDescription("");
        field.isMultiLine = metadata.isMultiLine();
        field.isRichText = metadata.isRichText();
        field.isAmount = metadata.isAmount();
        field.attributeId = metadata.attributeId;
        field.fieldName = metadata.fieldName;
        field.setNew(true);
        labelDesign.getLabelFields().add(field);
        // The new field is made current before listeners hear of it.
        setCurrentField(field.labelDesignFieldId);
        sendLabelFieldAdded(field);
    }

    /**
     * Formula fields follow the same setup as addNewField, but the formula's id goes in
     * attributeId and its name in fieldName.
     */
    public void addFormulaField(FormulaData data) {
        var field = new LabelField();
        field.labelDesignFieldId = counter--;
        // Formula field type
        field.labelFieldType = 602;
        field.x = data.columnIndex;
        field.y = data.rowIndex;
        field.setRowSpan(1);
        field.setColumnSpan(1);
        field.fontSize = 16;
        field.setDescription("");
        field.isMultiLine = false;
        field.isRichText = false;
        field.isAmount = false;
        field.attributeId = data.formulaId;
        field.fieldName = data.formulaName;
        field.setNew(true);
        labelDesign.getLabelFields().add(field);
        setCurrentField(field.labelDesignFieldId);
        sendLabelFieldAdded(field);
    }

    public void setCurrentField(int id) {
        // An unknown id clears the selection to null.
        currentField = getFieldById(id);
    }

    public void deleteCurrentField() {
        if (currentField != null)
            deleteField(currentField.labelDesignFieldId);
    }

    /**
     * Only fields with a positive id go into the deleted list. Fields with a temporary negative id
     * were never stored, so they are simply dropped.
     */
    public void deleteField(int fieldId) {
        var field = getFieldById(fieldId);
        if (field != null) {
            labelDesign.getLabelFields().remove(field);
            if (field.labelDesignFieldId > 0)
                labelDesign.getDeletedFields().add(fieldId);
        }
        // The deleted event is sent even when no field matched, in which case it carries null.
        sendLabelFieldDeleted(field);
    }

    /**
     * Moves and resizes a field without a bounds check and without sending any event.
     */
    public void setFieldPosition(int fieldId, int x, int y, int columnSpan, int rowSpan) {
        var field = getFieldById(fieldId);
        if (field != null) {
            field.x = x;
            field.y = y;
            field.setColumnSpan(columnSpan);
            field.setRowSpan(rowSpan);
            field.setModified(true);
        }
    }

    /**
     * Returns 0 when no field is selected.
     */
    public int getCurrentFieldFOntSize() {
        if (currentField != null)
            return currentField.fontSize;
        else
            return 0;
    }

    /**
     * Returns an empty string when no field is selected.
     */
    public String getCurrentFieldText() {
        if (currentField != null)
            return currentField.getDescription();
        else
            return "";
    }

    public int getGapWIdth() {
        return labelDesign.gapWidth;
    }

    public void setGapWidth(int value) {
        // Negative gaps are raised to 0.
        if (value < 0) value = 0;
        labelDesign.gapWidth = value;
        sendLabelDesignChanged(labelDesign);
    }

    public void updateCurrentField(int property, Object value) {
        if (currentField != null)
            updateField(currentField.labelDesignFieldId, property, value);
    }

    /**
     * The property code picks what to change. A value of the wrong type, or an unknown code,
     * leaves the field as it was, yet the field is still marked modified and changed is sent.
     */
    public void updateField(int fieldId, int property, Object value) {
        var field = getFieldById(fieldId);
        if (field != null) {
            switch (property) {
                case 291: // barcode template
                    if (value instanceof BarcodeTemplate) {
                        var template = (BarcodeTemplate) value;
                        // Copies the template text with its prefix, its decimal count and its
                        // barcode type into the field together.
                        field.setTemplate(template.getTemplateWithPrefix());
                        field.setBarcodeDecimals(template.getDecimalCount());
                        field.barcodeType = template.getBarCodeType().getId();
                    }
                    break;
                case 313: // image path
                    if (value instanceof String){
                        var path = (String) value;
                        field.setImagePath(path);

                        // The image is reduced to about 256 pixels on its longest side and stored
                        // as PNG bytes; if it cannot be decoded, the path is still set but the
                        // stored bytes are left as they were.
                        var bitmap = getBitmapFromPath(path);
                        if (bitmap != null) {
                            var stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument of 100 does not change the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            field.image = stream.toByteArray();
                        }
                    }
                    break;
                case 511: // rich text
                    if (value instanceof Boolean)
                        field.setRichText((Boolean) value);
                    break;
                case 501: // increase column span
                    addColumnSpan(field);
                    break;
                case 502: // decrease column span
                    removeColumnSpan(field);
                    break;
                case 504: // increase row span
                    addRowSpan(field);
                    break;
                case 505: // decrease row span
                    removeRowSpan(field);
                    break;
                case 301: // multi line
                    if (value instanceof Boolean)
                        field.setMultiLine((Boolean) value);
                    break;
                case 296: // bold
                    if (value instanceof Boolean)
                        field.setIsBold((Boolean) value);
                    break;
                case 297: // italic
                    if (value instanceof Boolean)
                        field.setIsItalic((Boolean) value);
                    break;
                case 298: // underline
                    if (value instanceof Boolean)
                        field.setIsUnderLine((Boolean) value);
                    break;
                case 299: // strikethrough
                    if (value instanceof Boolean)
                        field.setIsStrikethrough((Boolean) value);
                    break;
                case 300: // QR code
                    if (value instanceof Boolean)
                        field.setIsQR((Boolean) value);
                    break;
                case 293: // font size
                    if (value instanceof Integer)
                        field.fontSize = (Integer) value;
                    break;
                case 543: // font type
                    if (value instanceof Integer)
                        field.fontType = (Integer) value;
                    break;
                case 351: // increase font size
                    // Font size has no upper limit here.
                    field.fontSize++;
                    break;
                case 352: // decrease font size, minimum 10
                    field.fontSize = Math.max(field.fontSize - 1, 10);
                    break;
                // Codes 400, 401, 402 and 406 set the horizontal alignment; codes 403, 404 and 405
                // set the vertical alignment.
                case 400:
                    field.textAlignment = Alignment.LEFT.getCode();
                    break;
                case 401:
                    field.textAlignment = Alignment.RIGHT.getCode();
                    break;
                case 402:
                    field.textAlignment = Alignment.CENTER.getCode();
                    break;
                case 406:
                    field.textAlignment = Alignment.JUSTIFY.getCode();
                    break;
                case 403:
                    field.verticalAlignment = VAlignment.TOP.getId();
                    break;
                case 405:
                    field.verticalAlignment = VAlignment.CENTER.getId();
                    break;
                case 404:
                    field.verticalAlignment = VAlignment.BOTTOM.getId();
                    break;
                case 540: // barcode type
                    if (value instanceof Integer)
                        field.barcodeType = (Integer)value;
                    break;
                case 320:
                case 321:
                case 322:
                    // Date format flags, one '1'/'0' character per property in the description
                    if (value instanceof Boolean) {
                        // The description serves as a string of flags with one character per code
                        // from 320 to 322, at index code minus 320. For example, code 321 set to
                        // false turns "111" into "101". A non-empty description must have at least
                        // three characters, or setCharAt throws.
                        if (!field.getDescription().isEmpty())
                        {
                            var s = field.getDescription();
                            var x = new StringBuilder();
                            x.append(s);
                            x.setCharAt(property - 320, (Boolean) value ? '1' : '0');
                            field.setDescription(x.toString());
                        }
                        else {
                            // An empty description starts from all flags set, "111", before the
                            // chosen flag is written.
                            var x = new StringBuilder();
                            x.append("111");
                            x.setCharAt(property - 320, (Boolean) value ? '1' : '0');
                            field.setDescription(x.toString());
                        }
                    }
                    break;
                case 311: // barcode data visible
                    if (value instanceof Boolean)
                        field.isBarcodeDataVisible = (Boolean) value;
                    break;
                // Codes 295 and 541 both replace the description text.
                case 295:
                case 541:
                    if (value instanceof String)
                        field.setDescription((String) value);
                    break;
                default:
                    break;
            }
            field.setModified(true);
            sendLabelFieldChanged(field);
        }
    }

    /**
     * Linear search over the fields that returns the first match, or null.
     */
    private LabelField getFieldById(int fieldId) {
        for (var tl : labelDesign.getLabelFields()) {
            if (tl.labelDesignFieldId == fieldId)
                return tl;
        }
        return null;
    }

    /**
     * Checks only the cell just right of the field, in the field's top row. For a field at x 1
     * with span 1 and two column axes, queryCol is 2, which is the last column, so the span grows
     * to 2 if that cell is free.
     */
    private void addColumnSpan(LabelField field) {
        var occupationMap = calculateOccupationMap();
        var queryCol = field.x + field.getColumnSpan();
        // A queryCol past the last column, which is numbered by the axis count, leaves the span
        // unchanged.
        if (queryCol >=0 && queryCol <= labelDesign.getColumnAxes().size()) {
            if (!occupationMap[queryCol][field.y]) {
                field.setColumnSpan(field.getColumnSpan() + 1);
            }
        }
    }

    private void removeColumnSpan(LabelField field) {
        // The span never drops below 1.
        if (field.getColumnSpan() - 1 > 0) {
            field.setColumnSpan(field.getColumnSpan() - 1);
        }
    }

    /**
     * Like addColumnSpan, but checks the cell just below the field, in its left column.
     */
    private void addRowSpan(LabelField field) {
        var occupationMap = calculateOccupationMap();
        var queryRow = field.y + field.getRowSpan();
        if (queryRow >=0 && queryRow <= labelDesign.getRowAxes().size()) {
            if (!occupationMap[field.x][queryRow]) {
                field.setRowSpan(field.getRowSpan() + 1);
            }
        }
    }

    private void removeRowSpan(LabelField field) {
        if (field.getRowSpan() - 1 > 0) {
            field.setRowSpan(field.getRowSpan() - 1);
        }
    }

    /**
     * Builds a grid indexed [column][row] with one more cell per dimension than there are axes.
     * Each field marks its start cell, its top row across its column span and its left column
     * across its row span, but not the rest of its rectangle. For example, a 2 by 2 field at 0,0
     * marks (0,0), (1,0) and (0,1) but not (1,1). Cells past the grid are skipped.
     */
    private boolean[][] calculateOccupationMap() {
        var rows = labelDesign.getRowAxes().size() + 1;
        var cols = labelDesign.getColumnAxes().size() + 1;
        var occupationMap = new boolean[cols][rows];
        for (var field : labelDesign.getLabelFields()) {
            if (field.x < cols && field.y < rows)
                occupationMap[field.x][field.y] = true;
            for (var i = 0; i < field.getColumnSpan(); i++) {
                if ((field.x + i) < cols && field.y < rows)
                    occupationMap[field.x + i][field.y] = true;
            }
            for (var i = 0; i < field.getRowSpan(); i++) {
                if (field.x < cols && (field.y + i) < rows)
                    occupationMap[field.x][field.y + i] = true;
            }
        }
        return occupationMap;
    }

    /**
     * Decodes in two passes: the first reads only the size, and the second decodes with a
     * power-of-two sample size so the longest side is at most 256. For a side of 1000, 1000 is
     * over 256, 500 is over 256 and 250 is not, so the scale is 4.
     */
    public Bitmap getBitmapFromPath(String absolutePath)
    {
        Bitmap bitmap = null;
        // An empty path returns null without touching the file system.
        if(!absolutePath.isEmpty()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(absolutePath, options);
            int maxDimension = 256;
            int dim = Math.max(options.outWidth, options.outHeight);
            int scale = 1;
            while (dim / scale > maxDimension) scale *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(absolutePath, options);
        }
        return bitmap;
    }


    //endregion

    //region OnExceptionListener

    @Override
    public void onException(Exception exception) {
        // Provider errors reported through this callback go to every listener.
        sendOnException(exception);
    }

    //endregion

    //region Send Events

    private void sendOnProgress(final boolean progress) {
        // Every send method calls listeners on the current thread, which is a worker thread during
        // load, save and delete, so listeners that update views need to move to the main thread.
        for(var listener : listeners)
            listener.onProgress(progress);
    }

    private void sendOnException(final Exception exception) {
        for(var listener : listeners)
            listener.onException(exception);
    }

    private void sendLabelDesignLoaded(final LabelDesign labelDesign) {
        for(var listener : listeners)
            listener.onLabelDesignLoaded(labelDesign);
    }

    private void sendLabelDesignSaved() {
        for(var listener : listeners)
            listener.onLabelDesignSaved();
    }

    private void sendLabelDesignChanged(final LabelDesign labelDesign) {
        for(var listener : listeners)
            listener.onLabelDesignChanged(labelDesign);
    }

    private void sendLabelDesignDeleted() {
        for(var listener : listeners)
            listener.onLabelDesignDeleted();
    }

    private void sendLabelFieldAdded(final LabelField field) {
        for(var listener : listeners)
            listener.onLabelFieldAdded(field);
    }

    private void sendLabelFieldDeleted(final LabelField field) {
        for(var listener : listeners)
            listener.onLabelFieldDeleted(field);
    }

    private void sendLabelFieldChanged(final LabelField field) {
        for(var listener : listeners)
            listener.onLabelFieldChanged(field);
    }

    //endregion
}
