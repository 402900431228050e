/*
 * Shows the serial-number or batch records of one document line in a grid and edits them, keeping
 * the records' units tied to the line's units. The activity first sets the mode flags (batch or
 * serial, return mode, mask view) and then calls setDocumentLine, which runs initialize and
 * branches on those flags. Grid and header callbacks pick a record as currentSerialNumber and ask
 * the activity to open an input popup. The popup results come back through setCurrentSerialNumber,
 * setCurrentBatchNumber, setCurrentUnits or setCurrentExpirationDate, which change that record in
 * place in the line's own list. Scanner keystrokes pass through KeyboardHelper to
 * setCurrentNumber, which decodes EAN-128 before it fills the first empty record.
 */
package icg.android.serialNumber;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Toast;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.document.EAN128Decoder;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.serialNumber.grid.OnSerialNumberGridListener;
import icg.android.serialNumber.grid.SerialNumberGrid;
import icg.android.serialNumber.grid.SerialNumberGridHeader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for the grid, the grid header and the keyboard helper, so every user action
 * reaches this class before anything in the line changes.
 */
public class SerialNumberFrame extends RelativeLayoutForm implements OnSerialNumberGridListener, KeyboardHelper.OnKeyboardListener {
    private SerialNumberActivity activity;
    /**
     * Control ids for the form helpers. The constructor also uses the literals 101 and 102 for the
     * header and the grid, and 104, which is the same value as BUTTON_DELETE.
     */
    private final int LABEL_PRODUCT_NAME=100;
    private final int BUTTON_DELETE = 104;
    private final int COMBO_MASK = 106;
    private final int BUTTON_GENERATE_CORRELATIVES = 107;

    private final SerialNumberGrid grid;
    private final SerialNumberGridHeader gridHeader;
    /**
     * In return mode, getLineSerialNumbers hands back only the rows selected in the grid, and the
     * delete button is never shown.
     */
    private boolean isReturnDocumentMode = false;
    /**
     * When false, each record stands for a single unit (1 or -1) that carries a serial number.
     * When true, a record carries a batch number with any number of units, and a record with an
     * empty batch holds the units that are not yet assigned.
     */
    private boolean isEditingBatchNumbers = false; //El grid se usa para ingresar lotes en la venta
    /**
     * Target of every setCurrent* call. It is chosen by a grid cell, a grid button or a scan.
     * While it is null, those setters do nothing.
     */
    private DocumentLineSerialNumber currentSerialNumber;
    private final KeyboardHelper keyboardHelper;
    private DocumentLine line;
    /**
     * Only read by setCurrentUnits. While it is true, a value of zero units is rejected.
     */
    private boolean withStockOnly = true;
    /**
     * Zero turns off the selection count check in isOk.
     */
    private double selectedUnits;
    /**
     * The list last handed to the grid. It is the line's own list, not a copy, and
     * setCurrentSerialNumber checks it for duplicates.
     */
    List<DocumentLineSerialNumber> serialNumbers;
    private Date documentDate;
    private int productExpirationDays;

    public SerialNumberFrame(Context context, AttributeSet attrs){
        super(context, attrs);

        keyboardHelper=new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        // In portrait, 10 is added to the label and button font sizes.
        int yOffset=ScreenHelper.isHorizontal?0:10;
        addLabel(LABEL_PRODUCT_NAME, 30, 35, "", 600, FontType.BEBAS, 34+yOffset, -9393819);

        //add grid header
        gridHeader=new SerialNumberGridHeader(context, attrs);
        gridHeader.setOrientationMode();
        gridHeader.setOnSerialNumberGridListener(this);

        addCustomView(101, 10, 105, gridHeader);
        // The header spans the screen, less a scaled margin of 10 on each side.
        int width=ScreenHelper.screenWidth - ScreenHelper.getScaled(20);
        int height=ScreenHelper.isHorizontal?ScreenHelper.getScaled(35):ScreenHelper.getScaled(90);
        gridHeader.setSize(width, height);

        int xMin=30;
        // The right end of the separator is computed in scaled pixels and then divided by the
        // scale, so that it uses the same unscaled units as xMin.
        int xMax=(int) ((ScreenHelper.screenWidth-ScreenHelper.getScaled(30))/ScreenHelper.getScale());
        int yPos= ScreenHelper.isHorizontal?140:170;
        addLine(0, xMin, yPos, xMax, yPos, -6710887);

        //add grid
        int listHeight=0;

        // Any resolution other than these two leaves listHeight at 0.
        switch (ScreenHelper.screenResolution){
            case RES4_3:
                listHeight=ScreenHelper.getScaled(425);
                break;
            case RES16_9:
                listHeight=ScreenHelper.getScaled(465);
                break;
        }

        grid = new SerialNumberGrid(context, attrs);
        grid.setOrientationMode();
        grid.setOnSerialNumberGridListener(this);

        int gridY=ScreenHelper.isHorizontal?136:175;
        addCustomView(102, 10, 15+gridY, grid);
        grid.setSize(ScreenHelper.screenWidth-ScreenHelper.getScaled(20), listHeight);

        yPos=ScreenHelper.isHorizontal?130:170;
        // The bottom separator is placed by measuring up from the bottom of the screen instead of
        // down from the top.
        yPos=(int) ((ScreenHelper.screenHeight-ScreenHelper.getScaled(yPos))/ScreenHelper.getScale());
        addLine(0, xMin, yPos, xMax, yPos, -6710887);

        yPos=ScreenHelper.isHorizontal?120:160;
        yPos=(int) ((ScreenHelper.screenHeight-ScreenHelper.getScaled(yPos))/ScreenHelper.getScale());
        int btnWidth=ScreenHelper.isHorizontal?130:200;
        int btnHeight=ScreenHelper.isHorizontal?45:90;
        addFlatButton(BUTTON_DELETE, 30, yPos, btnWidth, btnHeight, MsgCloud.getMessage("Delete"), 19+yOffset).setRedStyle();
        // The delete button stays hidden until rows are selected (104 is BUTTON_DELETE).
        setControlVisibility(104, false);
    }

    public void setActivity(SerialNumberActivity activity) {
        this.activity = activity;
    }

    /**
     * Call this before setDocumentLine, because initialize reads isEditingBatchNumbers. The mask
     * combo and the generate button are added only when isViewWithMask is true.
     */
    public void setIsEditingBatchNumbers(boolean isEditingBatchNumbers, boolean isViewWithMask){
        this.isEditingBatchNumbers = isEditingBatchNumbers;

        gridHeader.isEditingBatchNumbers = isEditingBatchNumbers;
        grid.isEditingBatchNumbers = isEditingBatchNumbers;
        if(isViewWithMask)
            addHeaderToGenerateCorrelativesNumbers();
    }

    private void addHeaderToGenerateCorrelativesNumbers(){
        // In batch mode the mask controls sit higher, at y 40 instead of 80.
        addComboBox(COMBO_MASK, 310, isEditingBatchNumbers?40:80, 180);
        addFlatButton(BUTTON_GENERATE_CORRELATIVES, 510, isEditingBatchNumbers?40:80, 200, 40, MsgCloud.getMessage("GenerateCorrelatives"), 20).setGreenStyle();
    }

    public void setReturnDocumentMode(boolean isReturnDocumentMode){
        this.isReturnDocumentMode=isReturnDocumentMode;
        grid.setReturnDocumentMode(isReturnDocumentMode);
    }

    public void setAllowSearch(boolean allowSearch){
        grid.setAllowSearch(allowSearch);
    }

    public void setSelectedUnits(double selectedUnits){
        this.selectedUnits=selectedUnits;
    }

    public void setDocumentDate(Date documentDate) { this.documentDate = documentDate; }

    public void setProductExpirationDays(int productExpirationDays) {
        this.productExpirationDays = productExpirationDays;
    }

    /**
     * initialize runs right away, so the mode setters have to be called first.
     */
    public void setDocumentLine(DocumentLine line){
        this.line=line;
        initialize();
    }

    public DocumentLine getDocumentLine(){
        return this.line;
    }

    public void setWithStockOnly(boolean withStockOnly){
        this.withStockOnly=withStockOnly;
    }

    public boolean isWithStockOnly(){
        return this.withStockOnly;
    }


    /**
     * In batch mode, a line with no records gets one empty-batch record that holds all of the
     * line's units, with position and id 1. Otherwise the unassigned units are topped up. In
     * serial mode, records are dropped from the end while their total is above the line's units;
     * for example, 5 records of 1 on a 3-unit line lose the last two. addSerialNumber(null) then
     * adds blank records for any units still missing.
     */
    private void initialize(){
        if(isEditingBatchNumbers){
            if (line.getLineSerialNumbersList().getList().isEmpty())
            { // Si en mapa no existe se crea uno nuevo
                DocumentLineSerialNumber newSerialNumberRecord = new DocumentLineSerialNumber();
                newSerialNumberRecord.setNew(true);
                newSerialNumberRecord.saleId = line.getDocumentId();
                newSerialNumberRecord.lineNumber = line.lineNumber;
                newSerialNumberRecord.setBatchNumber(null);
                newSerialNumberRecord.setExpirationDate(null);

                newSerialNumberRecord.position = 1;
                newSerialNumberRecord.serialNumberId = 1;
                newSerialNumberRecord.units = line.getUnits();
                line.getLineSerialNumbers().add(newSerialNumberRecord);
            } else
            { //Existe lista en mapa
                addBatchRemainingUnits();
            }
            refreshSerialNumbers();
        }
        else{
            if (!line.getLineSerialNumbers().isEmpty()){
                // Quitar número de serie en caso supere la máxima cantidad
                while (line.getLineSerialNumbersList().getTotalUnits() > line.getUnits()){
                    int index = line.getLineSerialNumbers().size() -1;
                    line.getLineSerialNumbers().remove(index);
                }
            }
            addSerialNumber(null);
        }
    }

    /**
     * Outside return mode this returns a new ArrayList. Adding or removing items in it leaves the
     * line's list alone, but the record objects are still shared with the line.
     */
    public List<DocumentLineSerialNumber> getLineSerialNumbers(){
        if(isReturnDocumentMode)
            return grid.getSelectedSerialNumbers();
        else
            return new ArrayList<>(line.getLineSerialNumbers());
    }


    /**
     * The missing units are the line's units minus the total units already on its records. One
     * record is added per missing unit, with units of 1 on a positive line and -1 on a negative
     * one. For example, a line of 3 with a total of 1 gets two records. The loop stops once the
     * int cast of the remainder reaches 0, so a remainder of 0.5 still adds one record: 0.5
     * becomes -0.5, which casts to 0.
     */
    public void addSerialNumber(String serialText){
        // Calcular número de unidades restantes para de asignar numeros de serie para el producto seleccionado
        double remainingUnits = line.getUnits() - line.getLineSerialNumbersList().getTotalUnits();

        while (remainingUnits != 0)
        {
            DocumentLineSerialNumber newSerialNumberRecord = new DocumentLineSerialNumber();
            newSerialNumberRecord.setNew(true);
            newSerialNumberRecord.saleId = line.getDocumentId();
            newSerialNumberRecord.lineNumber = line.lineNumber;
            newSerialNumberRecord.serialNumberId = line.getLineSerialNumbersList().getNewId();
            newSerialNumberRecord.setSerialNumber(serialText);
            newSerialNumberRecord.position = line.getLineSerialNumbersList().getMaxPosition();
            newSerialNumberRecord.units = remainingUnits > 0 ? 1: -1;
            line.getLineSerialNumbers().add(newSerialNumberRecord);

            if (remainingUnits > 0)
                remainingUnits--;
            else
                remainingUnits++;

            if (((int) remainingUnits) == 0)
                break;
        }

        String productSizeName = line.getProductSizeName();
        // The size name is shown when it is not empty; otherwise the line description is shown.
        String productName = productSizeName.isEmpty() ? line.getDescription() : productSizeName;

        setSerialNumbers(line.getLineSerialNumbers(), productName);
    }

    /**
     * Each reload also clears the header's state and hides the delete button, so the user has to
     * select rows again before deleting.
     */
    private void setSerialNumbers(List<DocumentLineSerialNumber> serialNumbers, String productName){
        this.serialNumbers = serialNumbers;

        setLabelValue(LABEL_PRODUCT_NAME, productName);
        grid.setSerialNumbers(serialNumbers);
        gridHeader.clear();
        setControlVisibility(BUTTON_DELETE, false);
    }


    public DocumentLineSerialNumber getCurrentSerialNumber() {
        return this.currentSerialNumber;
    }

    private void setCurrentSerialNumberRecord(DocumentLineSerialNumber currentSerialNumber){
        this.currentSerialNumber = currentSerialNumber;
    }

    /**
     * Text that already appears on another record in the grid's list is rejected with a toast, and
     * the current record is left as it was. Accepted text is cut to 50 characters.
     */
    public void setCurrentSerialNumber(String text){
        if (currentSerialNumber != null){
            if (this.serialNumbers != null && !this.serialNumbers.isEmpty())
            {
                for (DocumentLineSerialNumber item : this.serialNumbers)
                {
                    if (item != currentSerialNumber && item.getSerialNumber().equals(text))
                    {
                        Toast.makeText(getContext(), MsgCloud.getMessage("DuplicatedSerialNumber"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            if (text!=null && text.length()>50)
                text=text.substring(0,50);

            currentSerialNumber.setSerialNumber(text);
            currentSerialNumber.setModified(true);
        }
    }


    /**
     * Asks for the whole line's units. The four-argument overload caps this at what the current
     * record can hold. The expiration date comes from the document date plus the product's
     * expiration days.
     */
    public void setCurrentBatchNumber(String batchNumberValue){
        this.setCurrentBatchNumber(batchNumberValue, line.getUnits(), getNewExpirationDate(), 0);
    }

    public void setCurrentBatchNumber(String batchNumberValue, double units){
        this.setCurrentBatchNumber(batchNumberValue, units, null, 0);
    }

    public void setCurrentBatchNumber(String batchNumberValue, double units, int batchId){
        this.setCurrentBatchNumber(batchNumberValue, units, null, batchId);
    }

    /**
     * restUnits is the line's units minus all record units, plus this record's own units: the most
     * this record can take without the total going over the line. For example, a 10-unit line
     * whose single empty record is current gives 10 - 10 + 10 = 10. A units value of 0 means "take
     * all of restUnits". A batchId of 0 or a null date leaves the stored value unchanged.
     * addBatchRemainingUnits then moves the difference into the empty-batch record.
     */
    public void setCurrentBatchNumber(String batchNumberValue, double units, Date expirationDate, int batchId) {
        if (currentSerialNumber != null){
            if (batchNumberValue!=null && batchNumberValue.length()>50)
                batchNumberValue=batchNumberValue.substring(0,50);

            currentSerialNumber.setBatchNumber(batchNumberValue);
            if (batchId != 0)
                currentSerialNumber.batchId = batchId;

            currentSerialNumber.setModified(true);

            // Se obtiene número de unidades restantes
            double restUnits = line.getUnits() - getTotalBatchUnits(false) + currentSerialNumber.units;

            // Validación para cambiar las unidades de acuerdo a las unidades asignadas a ese lote
            currentSerialNumber.units = units != 0 ? Math.min(units, restUnits) : restUnits;

            if (expirationDate != null)
                currentSerialNumber.setExpirationDate(expirationDate);

            addBatchRemainingUnits();
        }
    }

    public void setCurrentExpirationDate(Date date){
        if (currentSerialNumber != null)
        {
            currentSerialNumber.setExpirationDate(date);
            currentSerialNumber.setModified(true);
        }
    }

    /**
     * Returns null when there is no document date or when the day count is 0 or less. In that case
     * setCurrentBatchNumber keeps the existing expiration date.
     */
    private Date getNewExpirationDate(){
        Date newExpirationDate = null;

        if (documentDate != null && productExpirationDays > 0)
            newExpirationDate = DateUtils.addDays(documentDate, productExpirationDays);

        return newExpirationDate;
    }

    /**
     * An int count is compared with a double, so a fractional selectedUnits never matches.
     */
    public boolean isOk() {
        return selectedUnits == 0 || grid.getSelectedSerialNumbers().size() == selectedUnits;
    }

    public void refreshGrid() {
        grid.refresh();
    }

    /**
     * The delete button is shown only when every row is selected and the frame is not in return
     * mode.
     */
    @Override
    public void onAllRowSelect(boolean allRowsSelectionState) {
        activity.hidePopups();
        grid.setAllRowSelection(allRowsSelectionState);
        setControlVisibility(BUTTON_DELETE, allRowsSelectionState && !isReturnDocumentMode);
    }

    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId){
            case BUTTON_DELETE:
                // Deleting only blanks the serial text of the selected records. The records and
                // their units stay, so the line's unit total does not change.
                deleteSerialNumbers(grid.getSelectedSerialNumbers());
                grid.refresh();
                break;
            case BUTTON_GENERATE_CORRELATIVES:
                // A mask that is empty or made only of spaces is ignored. Otherwise the generator
                // fills the line's records from the mask, and the grid is reloaded from the line.
                if (!getComboBoxValue(COMBO_MASK).replace(" ", "").isEmpty()){
                    BatchAndSerialNumberGenerator.INSTANCE.generateFromMask(getComboBoxValue(COMBO_MASK), line.getLineSerialNumbers(), isEditingBatchNumbers);
                    refreshSerialNumbers();
                }
                break;
        }
    }

    @Override
    protected void comboClick(int comboId, int comboIndex) {
        switch (comboId) {
            case COMBO_MASK:
                // Opens the text keyboard prefilled with the current mask, limited to 50
                // characters. Request code 51 lets the activity tell this result apart from its
                // other requests.
                Intent intent=new Intent(activity, keyboardInputActivity.class);
                intent.putExtra("caption", MsgCloud.getMessage("Mask"));
                intent.putExtra("maxLength", 50);
                intent.putExtra("defaultValue", getComboBoxValue(COMBO_MASK) );
                activity.startActivityForResult(intent, 51);
                break;
        }
    }

    /**
     * Each record is kept and only its serial number is set to null, so the unit count stays the
     * same.
     */
    private void deleteSerialNumbers(List<DocumentLineSerialNumber> serialNumbers) {
        for (DocumentLineSerialNumber serialNumber : serialNumbers) // elimina unos números de serie en específico
            serialNumber.setSerialNumber(null);
    }

    @Override
    public void onSerialNumberGridCellSelected(DocumentLineSerialNumber record, int selectedColumnIndex) {
        // The activity checks the edit in progress before a new record becomes current.
        activity.checkCurrentEdition();

        // 2000: número de serie, 2001: fecha de caducidad, 2002: unidades del lote
        if (selectedColumnIndex == 2000){
            setCurrentSerialNumberRecord(record);
            activity.showSerialNumberInput();
        }
        else if (selectedColumnIndex == 2001){
            setCurrentSerialNumberRecord(record);
            activity.showExpirationDateSelection();
        }
        else if (selectedColumnIndex == 2002 && isEditingBatchNumbers && !record.getBatchNumber().isEmpty()){
            setCurrentSerialNumberRecord(record);
            activity.showUnitsInput(record.units);
        }
    }
    @Override
    public void onSerialNumberGridRowSelectionChanged(DocumentLineSerialNumber record, boolean newValue) {
        activity.hidePopups();
        grid.unSelectEditions();

        // The header checkbox shows three states: all rows, no rows, or some rows selected.
        if (grid.areAllRowsSelected())
            gridHeader.setRowSelectionChecked();
        else if (grid.areNoneRowsSelected())
            gridHeader.setRowSelectionUnchecked();
        else
            gridHeader.setRowSelectionUnknown();

        setControlVisibility(BUTTON_DELETE, !grid.areNoneRowsSelected() && !isReturnDocumentMode);
    }

    @Override
    public void onSerialNumberGridButtonClick(DocumentLineSerialNumber record, int buttonType) {
        // 2003: abrir inventario, 2004: borrar
        switch (buttonType) {
            // Searches the line's product, size and warehouse, for batches in batch mode or for
            // serial numbers otherwise. The row clicked becomes the current record.
            case 2003:
                setCurrentSerialNumberRecord(record);
                if (isEditingBatchNumbers)
                    activity.searchProductBatches(line.productId, line.productSizeId, line.warehouseId, false);
                else
                    activity.searchProductSerialNumbers(line.productId, line.productSizeId, line.warehouseId);
                break;
            case 2004:
                // The first record in the line whose batch matches is removed, and the clicked
                // record's batch is then blanked. addBatchRemainingUnits puts the line's missing
                // units back into an empty-batch record, creating one if there is none.
                if (isEditingBatchNumbers){
                    DocumentLineSerialNumber selectedRecord = null;
                    for (DocumentLineSerialNumber item : line.getLineSerialNumbers())
                    {
                        if (item.getBatchNumber().equals(record.getBatchNumber()))
                        {
                            selectedRecord = item;
                            break;
                        }
                    }

                    if (selectedRecord != null)
                        line.getLineSerialNumbers().remove(selectedRecord);

                    record.setBatchNumber("");
                    addBatchRemainingUnits();
                } else {
                    // The first record whose serial text matches is removed from the line, and the
                    // clicked record's text is blanked. No blank record is added back here.
                    DocumentLineSerialNumber selectedRecord = null;
                    for (DocumentLineSerialNumber item : line.getLineSerialNumbers())
                    {
                        if (item.getSerialNumber().equals(record.getSerialNumber()))
                        {
                            selectedRecord = item;
                            break;
                        }
                    }

                    if (selectedRecord != null)
                        line.getLineSerialNumbers().remove(selectedRecord);

                    record.setSerialNumber("");
                }
                break;
        }
    }

    public void unselectEditions(){
        grid.unSelectEditions();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Every key-down event is used up and its Unicode character is passed to the helper, so
        // child views never get key-down events. All other actions fall through to the default
        // handling.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            keyboardHelper.addChar((char)event.getUnicodeChar());
            return true;
        }
        else
            return super.dispatchKeyEvent(event);
    }

    @Override
    public void OnKeyboardReaded(byte[] keys, String code) {
        // An empty or null code from the helper is ignored.
        if (code!=null && !code.isEmpty())
            setCurrentNumber(code);
    }

    public void setCurrentNumber(String serialText){
        // Each scan goes to the record that getFirstEmptySerialNumber returns, whatever the
        // current record was before.
        DocumentLineSerialNumber lineSerialNumber = line.getLineSerialNumbersList().getFirstEmptySerialNumber();
        setCurrentSerialNumberRecord(lineSerialNumber);

        String ean128Separator = activity.configuration.getShopConfiguration().ean128Separator;
        // When the text decodes as EAN-128 with the shop's separator, the batch, serial number and
        // units come from the decoded fields. Otherwise the raw text is used as both the batch and
        // the serial number, and no units are set.
        ProductLocatorResult productLocator = EAN128Decoder.decodeEAN128(serialText, ean128Separator);

        String batchCode = serialText;
        BigDecimal unitsToAdd = null;

        if (productLocator != null) {
            batchCode = productLocator.batch;
            String serialCode = productLocator.serialNumber;
            unitsToAdd = productLocator.getUnits();
            serialText = serialCode;
        }

        // A batch scan first takes as many units as the record can hold. Units from the code then
        // replace that figure through setCurrentUnits, under its sign and limit checks.
        if (isEditingBatchNumbers){
            setCurrentBatchNumber(batchCode);

            if (unitsToAdd != null)
                setCurrentUnits(unitsToAdd.doubleValue());
        }
        else
            setCurrentSerialNumber(serialText);
    }

    public void setCurrentUnits(double unitsValue) {
        // The change is ignored when the units are zero while withStockOnly is true, when their
        // sign is the opposite of the line's sign, or when there is no current record.
        if ((unitsValue != 0 || !isWithStockOnly()) && // no se permite añadir unidades 0 cuando solo se puede añadir con stock
            !(unitsValue > 0 && line.getUnits() < 0) && // no se permite añadir unidades positivas cuando la línea tiene unidades negativas
            !(unitsValue < 0 && line.getUnits() > 0) && // no se permite añadir unidades negativas cuando la línea tiene unidades positivas
            this.currentSerialNumber != null){

            // When the new total of records that have a batch would go over the line in absolute
            // value, the record gets only what fits. For example, on a 10-unit line with batch A=6
            // (current), batch B=3 and an empty record of 1, asking for 8 gives 9 - 6 + 8 = 11, so
            // A gets 10 - 9 + 6 = 7. The rebalance then drops the empty record to 0 and removes
            // it.
            double totalBatchUnits = getTotalBatchUnits(true);
            double newTotalBatchUnits = totalBatchUnits - this.currentSerialNumber.units + unitsValue;

            double batchUnits = Math.abs(newTotalBatchUnits) > Math.abs(line.getUnits()) ? line.getUnits() - totalBatchUnits + this.currentSerialNumber.units : unitsValue;
            this.currentSerialNumber.units = batchUnits;
            this.currentSerialNumber.setModified(true);
            addBatchRemainingUnits();
        }
    }

    /**
     * Passing true skips records with an empty batch, so the total counts only units that have a
     * batch.
     */
    public double getTotalBatchUnits(boolean onlyRecordsWithBatchNumber){
        double totalBatchUnits = 0d;
        for (DocumentLineSerialNumber item : line.getLineSerialNumbers()){
            if (onlyRecordsWithBatchNumber && item.getBatchNumber().isEmpty())
            	continue;

            totalBatchUnits += item.units;
        }

        return totalBatchUnits;
    }

    public void addBatchRemainingUnits(){
        // If the current record has a batch, the unassigned units first go into the empty-batch
        // record. That amount may be negative and can remove the record.
        if (currentSerialNumber != null && !currentSerialNumber.getBatchNumber().isEmpty())
        	setRestUnitsToEmptyBatch();

        double totalBatchUnits = getTotalBatchUnits(false);
        int nextPosition = 1;
        if (line.getLineSerialNumbers() != null && !line.getLineSerialNumbers().isEmpty())
            nextPosition = line.getLineSerialNumbers().get(line.getLineSerialNumbers().size() - 1).position +1;

        // A new record, or extra units, is added only while the line's units are above the
        // records' total in absolute value. The grid is reloaded only in that case.
        if (Math.abs(line.getUnits()) > Math.abs(totalBatchUnits)){
            DocumentLineSerialNumber positiveRecord = null;

            for (DocumentLineSerialNumber item : line.getLineSerialNumbers()){
                if (item.getBatchNumber().isEmpty()) {
                    positiveRecord = item;
                    break;
                }
            }

            if (positiveRecord == null){
                DocumentLineSerialNumber newSerialNumberRecord = new DocumentLineSerialNumber();
                newSerialNumberRecord.setNew(true);
                newSerialNumberRecord.saleId = line.getDocumentId();
                newSerialNumberRecord.lineNumber = line.lineNumber;
                newSerialNumberRecord.setBatchNumber(null);
                newSerialNumberRecord.setExpirationDate(null);

                newSerialNumberRecord.position = nextPosition;
                newSerialNumberRecord.serialNumberId = nextPosition;
                newSerialNumberRecord.units = line.getUnits() - totalBatchUnits;
                line.getLineSerialNumbers().add(newSerialNumberRecord);
            } else {
                // Only the first empty-batch record takes the missing units.
                positiveRecord.units += line.getUnits() - totalBatchUnits;
                positiveRecord.setModified(true);
            }

            refreshSerialNumbers();
        }
    }

    private void setRestUnitsToEmptyBatch(){
        // restUnits may be negative after a batch has grown. It is added to the first empty-batch
        // record, and only to that one. That record is removed once its units are 0 or less; for
        // example, 1 + (-1) = 0 removes it.
        double restUnits = line.getUnits() - getTotalBatchUnits(false);
        if (restUnits != 0){
            DocumentLineSerialNumber emptyBatch = null;

            for (DocumentLineSerialNumber item : line.getLineSerialNumbers()){
                if (item.getBatchNumber().isEmpty()){
                    item.units += restUnits;

                    if (item.units <= 0)
                        emptyBatch = item;

                    break;
                }
            }

            if (emptyBatch != null)
                line.getLineSerialNumbers().remove(emptyBatch);

            refreshSerialNumbers();
        }
    }

    /**
     * Reloads the grid from the line's own list, using the same product name rule as
     * addSerialNumber.
     */
    private void refreshSerialNumbers(){
        String productSizeName = line.getProductSizeName();
        String productName = productSizeName.isEmpty() ? line.getDescription() : productSizeName;
        setSerialNumbers(line.getLineSerialNumbers(), productName);
    }

    /**
     * Only sets the combo text. The generate button reads that text when it is pressed.
     */
    public void setMaskForSerialNumbers(String mask){
        setComboBoxValue(COMBO_MASK, mask);
    }
}
