/*
 * Builds an Android form that tests fiscal signature records: a list box of entity types on the
 * left, search inputs that change with the chosen type, and a block of result fields that is
 * rebuilt for each search. Picking a type in onItemSelected sets currentEntityType and switches
 * which search controls show. Search in buttonClick checks the inputs, lays out the result fields
 * for that type and asks the owning activity to load the record, which is then written back
 * through setEntityValues. The result views are kept in the labels and combos lists so
 * clearAllFields can remove them, and setActivity must be called before any user input because
 * every handler uses the activity.
 */
package icg.android.testSignatureFrance;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.OnButtonClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.erp.utils.Utils;
import icg.android.filenavigation.FileNavigationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.fiscalEntity.FiscalEntity;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class TestSignatureFranceFrame extends RelativeLayoutForm {

    /**
     * Label and combo ids for the fixed search controls; each combo id is its label id plus one,
     * and all stay below 1000, which setFieldValue relies on to tell search inputs from result
     * fields (5000 and up).
     */
    private final int SERIE_LABEL = 100;
    public static final int SERIE_COMBO = 101;
    private final int NUMBER_LABEL = 102;
    public static final int NUMBER_COMBO = 103;
    private final int DATE_LABEL = 104;
    public static final int DATE_COMBO = 105;
    private final int Z_LABEL = 106;
    public static final int Z_COMBO = 107;
    private final int TIME_LABEL = 108;
    public static final int TIME_COMBO = 109;
    private static final int FILE_LABEL = 110;
    public static final int FILE_COMBO = 111;

    /**
     * Search and Validate buttons are placed at the same spot; setFileFieldsVisibility makes sure
     * only one of them shows.
     */
    private final int SEARCH_BUTTON = 200;
    private final int VALIDATE_BUTTON = 201;

    /**
     * Holds only the result views built by addField and addTaxes, not the fixed search controls,
     * so clearAllFields removes exactly the result block.
     */
    private final List<TextView> labels;
    private final List<FormComboBox> combos;
    private final ScrollListBox entityTypeListBox;
    /**
     * Null until setActivity is called; the button, list and combo handlers dereference it without
     * a check.
     */
    private TestSignatureFranceActivity activity;

    /**
     * Fiscal type code of the last selected list entry; it stays 0 until a selection is made, and
     * 0 matches no case in buttonClick, so Search does nothing then.
     */
    public int currentEntityType;

    public TestSignatureFranceFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        labels = new ArrayList<>();
        combos = new ArrayList<>();

        //entity list

        entityTypeListBox = new ScrollListBox(context, attrs);
        // A generated id gives the list box a distinct view id in this layout.
        entityTypeListBox.setId(Utils.generateViewId());
        entityTypeListBox.setItemTemplate(new SignatureTypeTemplate(context));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Sizes and margins go through ScreenHelper.getScaled so the list keeps its proportions
        // across screen densities.
        lp.width = ScreenHelper.getScaled(300);
        lp.height = ScreenHelper.getScaled(600);
        lp.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(40), 0, 0);
        entityTypeListBox.setLayoutParams(lp);

        // Selections come back to this frame's onItemSelected, which checks the sender before
        // acting.
        entityTypeListBox.setOnItemSelectedListener(this);
        this.addView(entityTypeListBox);

        // Codes 200 to 204 take fixed labels from getEntityName, and the rest take localized
        // upper-cased messages; the list order (205, 206, 210, 208, 207, 211) is not numeric, so
        // the code is read from the selected item, never inferred from its position.
        List<FiscalEntity> items = new ArrayList<FiscalEntity>();
        items.add(new FiscalEntity(200, getEntityName(200)));
        items.add(new FiscalEntity(201, getEntityName(201)));
        items.add(new FiscalEntity(202, getEntityName(202)));
        items.add(new FiscalEntity(203, getEntityName(203)));
        items.add(new FiscalEntity(204, getEntityName(204)));

        items.add(new FiscalEntity(205, MsgCloud.getMessage("DailyCashCount").toUpperCase()));
        items.add(new FiscalEntity(206, MsgCloud.getMessage("MonthlyCashCount").toUpperCase()));
        items.add(new FiscalEntity(210, MsgCloud.getMessage("YearlyCashCount").toUpperCase()));
        items.add(new FiscalEntity(208, MsgCloud.getMessage("CashCountZ").toUpperCase()));
        items.add(new FiscalEntity(207, MsgCloud.getMessage("Audit").toUpperCase()));
        items.add(new FiscalEntity(211, MsgCloud.getMessage("ValidateFiscalFile").toUpperCase()));

        entityTypeListBox.setItemsSource(items);

        //add serie combo
        addLabel(SERIE_LABEL, 335, 20, MsgCloud.getMessage("Series"), 120, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
        // Series, Date, Z and file controls all sit at left 335, and Number and Time share 475;
        // the visibility helpers show only one group at a time, so they never overlap on screen.
        addComboBox(SERIE_COMBO, 335, 50, 130, false, false);

        addLabel(DATE_LABEL, 335, 20, MsgCloud.getMessage("Date"), 120, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
        addComboBox(DATE_COMBO, 335, 50, 130, false, false);

        //add Number combo
        addLabel(NUMBER_LABEL, 475, 20, MsgCloud.getMessage("Number"), 120, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
        addComboBox(NUMBER_COMBO, 475, 50, 130, false, true);

        //add Time combo
        addLabel(TIME_LABEL, 475, 20, MsgCloud.getMessage("Time"), 120, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
        addComboBox(TIME_COMBO, 475, 50, 130, false, true);

        //add Z combo
        addLabel(Z_LABEL, 335, 20, MsgCloud.getMessage("CashCountZ"), 120, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
        addComboBox(Z_COMBO, 335, 50, 130, false, true);

        //add ValidateFiscalFile combo
        addLabel(FILE_LABEL, 335, 20, MsgCloud.getMessage("FiscalFileToValidate"), 250, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
        addComboBox(FILE_COMBO, 335, 50, 250, false, false);

        //add buttons
        addFlatButton(SEARCH_BUTTON, 615, 47, 110, 42, MsgCloud.getMessage("Search"));
        // Validate has its own listener that starts the fiscal file test in the activity, while
        // Search goes through the buttonClick override.
        addFlatButton(VALIDATE_BUTTON, 615, 47, 110, 42, MsgCloud.getMessage("Validate"))
                .setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClick(Object sender) {
                activity.executeFileTest();
            }
        });

        // Every search group starts hidden, so the panel is empty until an entity type is chosen.
        setDocumentSearchFieldsVisibility(false);
        setCashCountFieldsVisibility(false);
        setZFieldsVisibility(false);
        setAuditFieldsVisibility(false);
        setFileFieldsVisibility(false);

        // Both buttons start hidden; onItemSelected shows Search, and the file validation branch
        // swaps it for Validate.
        setControlVisibility(SEARCH_BUTTON, false);
        setControlVisibility(VALIDATE_BUTTON, false);
    }

    @Override
    protected void buttonClick(int controlId) {

        switch (controlId) {
            case SEARCH_BUTTON:
                switch (currentEntityType) {
                    case 200: //ticket sale
                    case 202: //ticket return

                        // Both series and number must be filled; one filled and the other empty
                        // still counts as invalid.
                        if (this.comboBoxHasValue(SERIE_COMBO) && this.comboBoxHasValue(NUMBER_COMBO)) {
                            // The result fields are laid out before the load call, so they are
                            // already in place when the activity is asked for the record.
                            addTicketFields();
                            activity.loadTicket(this.getComboBoxValue(SERIE_COMBO), this.getComboBoxValue(NUMBER_COMBO));
                        } else {
                            activity.showToastMessage(MsgCloud.getMessage("InvalidValue"));
                        }
                        break;

                    case 201: //invoice sale
                    case 203: //invoice return

                        if (this.comboBoxHasValue(SERIE_COMBO) && this.comboBoxHasValue(NUMBER_COMBO)) {
                            addInvoiceFields();
                            activity.loadInvoice(this.getComboBoxValue(SERIE_COMBO), this.getComboBoxValue(NUMBER_COMBO));
                        } else {
                            activity.showToastMessage(MsgCloud.getMessage("InvalidValue"));
                        }
                        break;

                    // Subtotal notes reuse the ticket layout but call their own loader.
                    case 204: //sub total sale

                        if (this.comboBoxHasValue(SERIE_COMBO) && this.comboBoxHasValue(NUMBER_COMBO)) {
                            addTicketFields();
                            activity.loadSubTotal(this.getComboBoxValue(SERIE_COMBO), this.getComboBoxValue(NUMBER_COMBO));
                        } else {
                            activity.showToastMessage(MsgCloud.getMessage("InvalidValue"));
                        }
                        break;

                    case 205: //daily cash count

                        // Daily, monthly and yearly counts all read the single date input and
                        // share the cash count layout; only the loader differs.
                        if (this.comboBoxHasValue(DATE_COMBO)) {
                            addCashCountFields();
                            activity.loadDailyCashCount(this.getComboBoxValue(DATE_COMBO));
                        } else {
                            activity.showToastMessage(MsgCloud.getMessage("InvalidValue"));
                        }
                        break;

                    case 206: //monthly cash count

                        if (this.comboBoxHasValue(DATE_COMBO)) {
                            addCashCountFields();
                            activity.loadMonthlyCashCount(this.getComboBoxValue(DATE_COMBO));
                        } else {
                            activity.showToastMessage(MsgCloud.getMessage("InvalidValue"));
                        }
                        break;

                    case 210: //yearly cash count

                        if (this.comboBoxHasValue(DATE_COMBO)) {
                            addCashCountFields();
                            activity.loadYearlyCashCount(this.getComboBoxValue(DATE_COMBO));
                        } else {
                            activity.showToastMessage(MsgCloud.getMessage("InvalidValue"));
                        }
                        break;

                    case 208: //z cash count

                        // Z counts are searched by the Z input alone, yet they still show the cash
                        // count layout.
                        if (this.comboBoxHasValue(Z_COMBO)) {
                            addCashCountFields();
                            activity.loadZCashCount(this.getComboBoxValue(Z_COMBO));
                        } else {
                            activity.showToastMessage(MsgCloud.getMessage("InvalidValue"));
                        }
                        break;

                    case 207: //audit

                        // Audit searches need both date and time, and they get the audit layout,
                        // which has no tax rows.
                        if (this.comboBoxHasValue(DATE_COMBO) && this.comboBoxHasValue(TIME_COMBO)) {
                            addAuditFields();
                            activity.loadAudit(this.getComboBoxValue(DATE_COMBO), this.getComboBoxValue(TIME_COMBO));
                        } else {
                            activity.showToastMessage(MsgCloud.getMessage("InvalidValue"));
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Maps codes 200 to 204 to fixed list labels and returns an empty string for any other code;
     * the constructor calls it only with those five codes.
     */
    public String getEntityName(int fiscalType) {

        switch (fiscalType) {
            case 200: //ticket sale
                return "TIQUET";
            case 201: //invoice sale
                return "FACTURE";
            case 202: //ticket return
                return "TIQUET AVOIR";
            case 203: //invoice return
                return "FACTURE AVOIR";
            case 204: //Note Vente
                return "NOTE VENTE";
            default:
                return "";
        }
    }

    public void setActivity(TestSignatureFranceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemSelected(Object sender, int position, Object selectedItem) {

        if (sender == entityTypeListBox){

            currentEntityType = ((FiscalEntity)selectedItem).getFiscalType();

            // Search inputs are emptied and the result fields removed before the new type's
            // controls are shown, so nothing from the previous type stays visible.
            emptySearchFields();
            clearAllFields();

                // Search is shown for every type here; the 211 branch hides it again through
                // setFileFieldsVisibility(true), and the other branches call
                // setFileFieldsVisibility(false), which keeps it visible and keeps Validate
                // hidden.
                setControlVisibility(SEARCH_BUTTON, true);

            switch (currentEntityType) {
                case 200: //ticket sale
                case 201: //invoice sale
                case 202: //ticket return
                case 203: //invoice return
                case 204: //Note Vente

                    // Each branch hides the other groups before showing its own. This order
                    // matters because the cash count and audit groups share the date controls:
                    // hiding audit after showing cash count would hide the date again.
                    setCashCountFieldsVisibility(false);
                    setZFieldsVisibility(false);
                    setAuditFieldsVisibility(false);
                    setFileFieldsVisibility(false);
                    setDocumentSearchFieldsVisibility(true);
                    // Search moves to 620 when two input columns are shown (series and number, or
                    // date and time) and to 470 when only the left column is shown.
                    setControlLeftMargin(SEARCH_BUTTON, ScreenHelper.getScaled(620));
                    break;
                case 205: //daily cash count
                case 206: //Monthly cash count
                case 210: //yearly cash count
                    setDocumentSearchFieldsVisibility(false);
                    setAuditFieldsVisibility(false);
                    setZFieldsVisibility(false);
                    setFileFieldsVisibility(false);
                    setCashCountFieldsVisibility(true);
                    setControlLeftMargin(SEARCH_BUTTON, ScreenHelper.getScaled(470));
                    break;
                case 207: //audit
                    setDocumentSearchFieldsVisibility(false);
                    setCashCountFieldsVisibility(false);
                    setZFieldsVisibility(false);
                    setFileFieldsVisibility(false);
                    setAuditFieldsVisibility(true);
                    setControlLeftMargin(SEARCH_BUTTON, ScreenHelper.getScaled(620));
                    break;
                case 208: //Z cash count
                    setDocumentSearchFieldsVisibility(false);
                    setCashCountFieldsVisibility(false);
                    setAuditFieldsVisibility(false);
                    setFileFieldsVisibility(false);
                    setZFieldsVisibility(true);
                    setControlLeftMargin(SEARCH_BUTTON, ScreenHelper.getScaled(470));
                    break;
                // Search is not moved here because this branch hides it.
                case 211: //validate fiscal file
                    setDocumentSearchFieldsVisibility(false);
                    setCashCountFieldsVisibility(false);
                    setZFieldsVisibility(false);
                    setAuditFieldsVisibility(false);
                    setFileFieldsVisibility(true);
                    break;
            }

            // A new layout pass is requested so the changed margin and visibilities take effect.
            requestLayout();
            // The activity's last loaded entity is reset whenever the type changes, matching the
            // result fields just removed.
            activity.initializeLastEntityLoaded();
        }
    }

    @Override
    protected void comboClick(int controlId, int x) {

        if (controlId == SERIE_COMBO){
            activity.showKeyboard(controlId, MsgCloud.getMessage("Series"), getComboBoxValue(controlId), false);
        }
        else if (controlId == DATE_COMBO || controlId == 5000) { // document date
            activity.showDateInput(controlId);
        }
        else if (controlId == TIME_COMBO || controlId == 5001) { // document time
            activity.showKeyboard(controlId, MsgCloud.getMessage("Time"), getComboBoxValue(controlId), false);
        }
        else if (controlId == NUMBER_COMBO) {
            activity.showKeyboard(controlId, MsgCloud.getMessage("Number"), getComboBoxValue(controlId), true);
        }
        else if (controlId == 5002) { // document id
            activity.showKeyboard(controlId, MsgCloud.getMessage("Document"), getComboBoxValue(controlId), false);
        }
        else if (controlId == 5027){ // pos
            activity.showKeyboard(controlId, MsgCloud.getMessage("Pos"), getComboBoxValue(controlId), true);
        }
        else if (controlId == 5003){ // last signature
            activity.showKeyboard(controlId, MsgCloud.getMessage("LastSignature"), getComboBoxValue(controlId), false);
        }
        else if (controlId == 5022){ // customer name
            activity.showKeyboard(controlId, MsgCloud.getMessage("Name"), getComboBoxValue(controlId), false);
        }
        else if (controlId == 5023){ // customer postal code
            activity.showKeyboard(controlId, MsgCloud.getMessage("PostalCode"), getComboBoxValue(controlId), false);
        }
        else if (controlId == 5024){ // customer fiscal id
            activity.showKeyboard(controlId, MsgCloud.getMessage("FiscalId"), getComboBoxValue(controlId), false);
        }
        else if (controlId == 5005){ // seller
            activity.showKeyboard(controlId, MsgCloud.getMessage("Seller"), getComboBoxValue(controlId), true);
        }
        else if (controlId == 5021){ // period
            activity.showKeyboard(controlId, MsgCloud.getMessage("Period"), getComboBoxValue(controlId), true);
        }
        else if (controlId == 5025){ // record identifier
            activity.showKeyboard(controlId, MsgCloud.getMessage("Record"), getComboBoxValue(controlId), false);
        }
        else if (controlId == 5026){ // action
            activity.showKeyboard(controlId, MsgCloud.getMessage("Action"), getComboBoxValue(controlId), true);
        }
        else if (controlId == Z_COMBO){
            activity.showKeyboard(controlId, MsgCloud.getMessage("CashCountZ"), getComboBoxValue(controlId), true);
        }
        else if (controlId == FILE_COMBO){
            // File selection opens a separate activity with request code 400, so the chosen file
            // comes back through the activity's result for that code and not through this method.
            Intent myIntent = new Intent(activity, FileNavigationActivity.class);
            activity.startActivityForResult(myIntent, 400);
        }
        else if (controlId == 5006) { // tax 1
            // Tax, base and quote cells open only when they already hold a value, so rows left
            // empty by an entity with fewer than five taxes cannot be edited.
            if(!getComboBoxValue(controlId).isEmpty()){
                // The percent sign is removed before editing, so a cell showing "20%" opens the
                // keyboard with "20".
                activity.showKeyboard(controlId, MsgCloud.getMessage("Tax") + " (1)", getComboBoxValue(controlId).replace("%", ""), true);
            }
        }
        else if (controlId == 5009) { // tax 2
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Tax") + " (2)", getComboBoxValue(controlId).replace("%", ""), true);
            }
        }
        else if (controlId == 5012) { // tax 3
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Tax") + " (3)", getComboBoxValue(controlId).replace("%", ""), true);
            }
        }
        else if (controlId == 5015) { // tax 4
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Tax") + " (4)", getComboBoxValue(controlId).replace("%", ""), true);
            }
        }
        else if (controlId == 5018) { // tax 5
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Tax") + " (5)", getComboBoxValue(controlId).replace("%", ""), true);
            }
        }

        else if (controlId == 5007) { // base 1
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Base") + " (1)", getComboBoxValue(controlId), true);
            }
        }
        else if (controlId == 5010) { // base 2
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Base") + " (2)", getComboBoxValue(controlId), true);
            }
        }
        else if (controlId == 5013) { // base 3
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Base") + " (3)", getComboBoxValue(controlId), true);
            }
        }
        else if (controlId == 5016) { // base 4
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Base") + " (4)", getComboBoxValue(controlId), true);
            }
        }
        else if (controlId == 5019) { // base 5
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Base") + " (5)", getComboBoxValue(controlId), true);
            }
        }

        else if (controlId == 5008) { // quote 1
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Quote") + " (1)", getComboBoxValue(controlId), true);
            }
        }
        else if (controlId == 5011) { // quote 2
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Quote") + " (2)", getComboBoxValue(controlId), true);
            }
        }
        else if (controlId == 5014) { // quote 3
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Quote") + " (3)", getComboBoxValue(controlId), true);
            }
        }
        else if (controlId == 5017) { // quote 4
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Quote") + " (4)", getComboBoxValue(controlId), true);
            }
        }
        else if (controlId == 5020) { // quote 5
            if(!getComboBoxValue(controlId).isEmpty()){
                activity.showKeyboard(controlId, MsgCloud.getMessage("Quote") + " (5)", getComboBoxValue(controlId), true);
            }
        }
    }

    /**
     * Stores a value typed or picked for a field. Ids below 1000 are search inputs: changing one
     * removes the result fields and resets the activity's loaded entity before storing, because
     * the shown result no longer matches the search. For example, id 101 (series) clears the
     * results, while 5007 (base 1) is only stored.
     */
    public void setFieldValue(int fieldId, String value){

        if (fieldId < 1000){
            // a search field changed: the loaded entity fields are discarded
            clearAllFields();
            activity.initializeLastEntityLoaded();
        }

        setComboBoxValue(fieldId, value);
    }

    /**
     * Writes a loaded entity into the result fields by their fixed ids; a null entity leaves the
     * fields as they are.
     */
    public void setEntityValues(FiscalEntity entity){

        if (entity != null){

            setComboBoxValue(5003, entity.lastSignature);
            setComboBoxValue(5028, entity.signature);
            setComboBoxValue(5002, entity.docId);
            setComboBoxValue(5000, entity.date);
            setComboBoxValue(5001, entity.time);

            setComboBoxValue(5021, entity.periodId);
            setComboBoxValue(5024, entity.customerFiscalId);
            setComboBoxValue(5022, entity.customerName);
            setComboBoxValue(5023, entity.customerPostalCode);
            setComboBoxValue(5025, entity.recordId);
            setComboBoxValue(5026, entity.actionId);

            setComboBoxValue(5005, entity.sellerId);
            setComboBoxValue(5027, entity.posId);

            // taxIndex is incremented before the check, so the first tax becomes 1 and fills 5006
            // to 5008, and tax n fills 5006 + 3(n - 1) to that plus two. The fifth tax fills 5018
            // to 5020, and a sixth gets index 6, fails the test and is skipped along with any
            // after it.
            int taxIndex = 0;
            for (DocumentTax tax : entity.taxes){

                if (++taxIndex < 6){

                    switch (taxIndex){

                        case 1:
                            setComboBoxValue(5006, DecimalUtils.getValueAsPercentage(tax.percentage));
                            // Base and tax amount are shown with two decimals; the rate goes
                            // through the percentage formatter.
                            setComboBoxValue(5007, DecimalUtils.getAmountAsString(tax.getTaxBase(), 2));
                            setComboBoxValue(5008, DecimalUtils.getAmountAsString(tax.getTaxAmount(), 2));
                            break;
                        case 2:
                            setComboBoxValue(5009, DecimalUtils.getValueAsPercentage(tax.percentage));
                            setComboBoxValue(5010, DecimalUtils.getAmountAsString(tax.getTaxBase(), 2));
                            setComboBoxValue(5011, DecimalUtils.getAmountAsString(tax.getTaxAmount(), 2));
                            break;
                        case 3:
                            setComboBoxValue(5012, DecimalUtils.getValueAsPercentage(tax.percentage));
                            setComboBoxValue(5013, DecimalUtils.getAmountAsString(tax.getTaxBase(), 2));
                            setComboBoxValue(5014, DecimalUtils.getAmountAsString(tax.getTaxAmount(), 2));
                            break;
                        case 4:
                            setComboBoxValue(5015, DecimalUtils.getValueAsPercentage(tax.percentage));
                            setComboBoxValue(5016, DecimalUtils.getAmountAsString(tax.getTaxBase(), 2));
                            setComboBoxValue(5017, DecimalUtils.getAmountAsString(tax.getTaxAmount(), 2));
                            break;
                        case 5:
                            setComboBoxValue(5018, DecimalUtils.getValueAsPercentage(tax.percentage));
                            setComboBoxValue(5019, DecimalUtils.getAmountAsString(tax.getTaxBase(), 2));
                            setComboBoxValue(5020, DecimalUtils.getAmountAsString(tax.getTaxAmount(), 2));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Series and number are the search inputs for the five document types.
     */
    private void setDocumentSearchFieldsVisibility(boolean visible){
        setControlVisibility(SERIE_LABEL, visible);
        setControlVisibility(SERIE_COMBO, visible);
        setControlVisibility(NUMBER_LABEL, visible);
        setControlVisibility(NUMBER_COMBO, visible);
    }

    /**
     * Shares the date controls with the audit group, so the callers' order of hide and show
     * decides whether the date stays visible.
     */
    private void setCashCountFieldsVisibility(boolean visible){
        setControlVisibility(DATE_LABEL, visible);
        setControlVisibility(DATE_COMBO, visible);
    }

    private void setAuditFieldsVisibility(boolean visible){
        setControlVisibility(DATE_LABEL, visible);
        setControlVisibility(DATE_COMBO, visible);
        setControlVisibility(TIME_LABEL, visible);
        setControlVisibility(TIME_COMBO, visible);
    }

    private void setZFieldsVisibility(boolean visible){
        setControlVisibility(Z_LABEL, visible);
        setControlVisibility(Z_COMBO, visible);
    }

    /**
     * Turns the file group on or off and sets Search and Validate to opposite states, so exactly
     * one of the two buttons is visible after each call.
     */
    private void setFileFieldsVisibility(boolean visible){
        setControlVisibility(FILE_LABEL, visible);
        setControlVisibility(FILE_COMBO, visible);
        setControlVisibility(SEARCH_BUTTON, !visible);
        setControlVisibility(VALIDATE_BUTTON, visible);
    }

    /**
     * Clears only the values of the fixed search inputs; their visibility is left to the helpers
     * above.
     */
    private void emptySearchFields(){
        setComboBoxValue(SERIE_COMBO, "");
        setComboBoxValue(NUMBER_COMBO, "");
        setComboBoxValue(Z_COMBO, "");
        setComboBoxValue(DATE_COMBO, "");
        setComboBoxValue(TIME_COMBO, "");
        setComboBoxValue(FILE_COMBO, "");
    }

    /**
     * Removes every result view from the layout and empties both lists, so a second call does
     * nothing and the fixed search controls are never touched.
     */
    private void clearAllFields(){

        for (TextView label : labels){
            removeView(label);
        }
        labels.clear();

        for (FormComboBox control : combos){
            removeView(control);
        }
        combos.clear();
    }

    /**
     * Adds one labeled result field: the label is placed 10 units lower than the combo so their
     * text lines up, and the combo starts 135 units to its right. Labels get id 0 because they are
     * only reached through the labels list. An id with no case adds nothing.
     */
    private void addField(int fieldId, int left, int top){

        switch (fieldId){

            case 5003: // last signature
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("LastSignature"), 130));
                // Signature fields are 890 wide with a smaller scaled text size so long signature
                // strings fit on one line.
                FormComboBox control = this.addComboBox(5003, left + 135, top, 890, false, false);
                control.setTextSize(ScreenHelper.getScaled(16));
                combos.add(control);
                break;

            case 5028: // signature
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Signature"), 130));
                control = this.addComboBox(5028, left + 135, top, 890, false, false);
                control.setTextSize(ScreenHelper.getScaled(16));
                combos.add(control);
                break;

            case 5000: // date
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Date"), 100));
                combos.add(this.addComboBox(fieldId, left + 135, top, 260, false, false));
                break;

            case 5001: // time
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Time"), 130));
                combos.add(this.addComboBox(fieldId, left + 135, top, 260, false, false));
                break;

            case 5002: // document id
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Document"), 130));
                combos.add(this.addComboBox(fieldId, left + 135, top, 500, false, false));
                break;

            case 5021: // period
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Period"), 130));
                combos.add(this.addComboBox(fieldId, left + 135, top, 260, false, false));
                break;

            case 5022: // customer
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Customer"), 200));
                combos.add(this.addComboBox(fieldId, left + 135, top, 500, false, false));
                break;

            case 5023: // customer postal code
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("PostalCode"), 130));
                combos.add(this.addComboBox(fieldId, left + 135, top, 260, false, false));
                break;

            case 5024: // customer fiscal id
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("FiscalId"), 130));
                combos.add(this.addComboBox(fieldId, left + 135, top, 260, false, false));
                break;

            case 5025: // record identifier
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Identifier"), 130));
                combos.add(this.addComboBox(fieldId, left + 135, top, 500, false, false));
                break;

            case 5026: // action
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Action"), 130));
                combos.add(this.addComboBox(fieldId, left + 135, top, 260, false, false));
                break;

            case 5005: // seller
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Seller"), 130));
                combos.add(this.addComboBox(fieldId, left + 135, top, 260, false, false));
                break;

            case 5027: // pos
                labels.add(this.addLabel(0, left, top + 10, MsgCloud.getMessage("Pos"), 130));
                combos.add(this.addComboBox(fieldId, left + 135, top, 260, false, false));
                break;
        }
    }

    /**
     * Adds a header row, then five rows of tax, base and quote cells, 150 apart horizontally with
     * 145-wide cells, leaving a 5-unit gap. Row r (0 to 4) uses ids 5006 + 3r, 5007 + 3r and 5008
     * + 3r, the same ids setEntityValues and comboClick use.
     */
    private void addTaxes(int left, int top){

        labels.add(this.addLabel(0, left, top, MsgCloud.getMessage("Tax"), 150));
        labels.add(this.addLabel(0, left + 150, top, MsgCloud.getMessage("Base"), 150));
        labels.add(this.addLabel(0, left + 300, top, MsgCloud.getMessage("Quote"), 150));

        // The first row sits 35 below the header and each later row 45 below the one before; with
        // a header at 335 the rows land at 370, 415, 460, 505 and 550.
        top += 35;
        combos.add(this.addComboBox(5006, left, top, 145, false, true));
        combos.add(this.addComboBox(5007, left + 150, top, 145, false, true));
        combos.add(this.addComboBox(5008, left + 300, top, 145, false, true));

        top += 45;
        combos.add(this.addComboBox(5009, left, top, 145, false, true));
        combos.add(this.addComboBox(5010, left + 150, top, 145, false, true));
        combos.add(this.addComboBox(5011, left + 300, top, 145, false, true));

        top += 45;
        combos.add(this.addComboBox(5012, left, top, 145, false, true));
        combos.add(this.addComboBox(5013, left + 150, top, 145, false, true));
        combos.add(this.addComboBox(5014, left + 300, top, 145, false, true));

        top += 45;
        combos.add(this.addComboBox(5015, left, top, 145, false, true));
        combos.add(this.addComboBox(5016, left + 150, top, 145, false, true));
        combos.add(this.addComboBox(5017, left + 300, top, 145, false, true));

        top += 45;
        combos.add(this.addComboBox(5018, left, top, 145, false, true));
        combos.add(this.addComboBox(5019, left + 150, top, 145, false, true));
        combos.add(this.addComboBox(5020, left + 300, top, 145, false, true));

    }

    /**
     * Starts by clearing, so repeated searches replace the result block instead of stacking it.
     * The eight fields run from top 100 to 415 in steps of 45, and the extra 10 before the taxes
     * puts their header at 470.
     */
    private void addInvoiceFields(){

        clearAllFields();

        int left = 340;
        int top = 100;

        addField(5003, left, top);
        top += 45;

        addField(5028, left, top);
        top += 45;

        addField(5000, left, top);
        top += 45;

        addField(5001, left, top);
        top += 45;

        addField(5002, left, top);
        top += 45;

        addField(5022, left, top);
        top += 45;

        addField(5023, left, top);
        top += 45;

        addField(5024, left, top);
        top += 55;

        addTaxes(left, top);
    }

    /**
     * Ticket layout: five fields at 100, 145, 190, 235 and 280, then a 55 step puts the tax header
     * at 335.
     */
    private void addTicketFields(){

        clearAllFields();

        int left = 340;
        int top = 100;

        addField(5003, left, top);
        top += 45;

        addField(5028, left, top);
        top += 45;

        addField(5000, left, top);
        top += 45;

        addField(5001, left, top);
        top += 45;

        addField(5002, left, top);
        top += 55;

        addTaxes(left, top);
    }

    /**
     * Audit layout: eight fields from 100 to 415 with no tax block, covering the record, action,
     * seller and point-of-sale fields.
     */
    private void addAuditFields(){

        clearAllFields();

        int left = 340;
        int top = 100;

        addField(5003, left, top);
        top += 45;

        addField(5028, left, top);
        top += 45;

        addField(5025, left, top);
        top += 45;

        addField(5026, left, top);
        top += 45;

        addField(5000, left, top);
        top += 45;

        addField(5001, left, top);
        top += 45;

        addField(5005, left, top);
        top += 45;

        addField(5027, left, top);
    }

    /**
     * Cash count layout: signatures, date and period at 100 to 235, then the tax header at 290
     * with rows from 325 to 505.
     */
    private void addCashCountFields(){

        clearAllFields();

        int left = 340;
        int top = 100;

        addField(5003, left, top);
        top += 45;

        addField(5028, left, top);
        top += 45;

        addField(5000, left, top);
        top += 45;

        addField(5021, left, top);
        top += 55;

        addTaxes(left, top);
    }
}
