/*
 * Edits the sizes or formats of one or more products: prices, discounts, costs, margins, barcodes
 * and the reference format that tracks cost and stock. onCreate wires the views, reads the product
 * ids and price list from the intent and asks the injected ProductsFormatEditor to load them. The
 * editor answers through the listener callbacks below, and each edit the user makes goes into the
 * editor before the grid frames are refreshed. One numeric keyboard popup serves every numeric and
 * barcode input, so currentEditionColumn records which field is being edited, and
 * optionSelectionType records what the shared options popup currently lists. Saving is
 * asynchronous: the action to run afterwards is stored before editor.save() and carried out in
 * onProductsSaved, and a changed reference format first needs the user's confirmation.
 */
package icg.android.productFormatsEditor;

import android.content.Intent;
import android.os.Bundle;

import icg.android.controls.LayoutHelper;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.android.database.models.measuringFormat.OnMeasuringUnitLoaderListener;
import icg.android.database.models.productFormatsEditor.OnProductsFormatEditorListener;
import icg.android.database.models.productFormatsEditor.ProductsFormatEditor;
import icg.android.database.models.productSize.ProductSizeSorter;
import icg.android.database.models.productSize.SizeConverterEditor;
import icg.android.database.services.cloud.central.SizesService;
import icg.android.database.services.cloud.central.events.OnSizesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoFormat;
import icg.android.format.FormatActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.sizeTable.SizeTableActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.measuringFormat.MeasuringFamily;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringUnit;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Implements the listeners of the editor, keyboard, popups, message box, measuring unit loader and
 * sizes service, so all their results come back to this activity; configuration,
 * globalAuditManager and the progress dialog methods are inherited from the base class.
 */
public class ProductFormatEditorActivity extends Hilt_ProductFormatEditorActivity
        implements OnProductsFormatEditorListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnMessageBoxEventListener, OnOptionsPopupListener, OnPriceListSelectorListener, OnMenuSelectedListener,
        OnMeasuringUnitLoaderListener, OnSizesServiceListener {

    /**
     * Request codes for the save-confirmation query; onMessageBoxResult reacts only to
     * SAVE_CONFIRMATION_MESSAGE, so pressing the cancel button just closes the query and nothing
     * is saved.
     */
    private static final int SAVE_CONFIRMATION_MESSAGE = 100;
    private static final int CANCEL_CONFIRMATION_MESSAGE = 101;

    /**
     * Holds the loaded products and applies every edit; getProducts().get(0) is used throughout as
     * the product whose sizes fill the grid, so those calls assume loading produced at least one
     * product.
     */
    @Inject
    ProductsFormatEditor editor;

    @Inject
    MeasuringUnitLoader measuringUnitLoader;

    /**
     * Shared with addFormatsFrame in onCreate and the source of the purchase formats offered as
     * reference formats.
     */
    @Inject
    SizeConverterEditor sizeConverterEditor;

    @Inject
    ProductSizeSorter sorter;

    /**
     * Database lookups of formats and measuring families; its ConnectionException is shown to the
     * user or, in isMeasuringFamilyCorrect, treated as a failed check.
     */
    @Inject
    DaoFormat daoFormat;

    private ProductFormatFrame frame;
    private ProductAddFormatsFrame addFormatsFrame;
    private MainMenuProductFormatEditor mainMenu;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private MessageBox messageBox;
    private OptionsPopup optionsPopup;
    private ProductBarCodeFrame barCodeFrame;
    private LayoutHelper layoutHelper;
    /**
     * Stays null when the intent has no extras or the productIds XML cannot be parsed, and is
     * passed to loadProducts either way.
     */
    private IntegerList productIds = null;
    /**
     * Code of the field the keyboard popup is editing: 1002 price, 1203 discount, 1200 cost, 1201
     * margin, 1202 margin percentage, 2000 barcode value, 2001 barcode units, 2002 product
     * barcode, 104 new barcode. Set by each show...Input method and read when the value comes
     * back.
     */
    private int currentEditionColumn;
    private PriceListSelector priceListSelector;
    /**
     * -1 after reading the extras means none was passed, and onCreate then falls back to the POS
     * default price list.
     */
    private int priceListId;
    private int measuringFamilyId;
    /**
     * Price list chosen while unsaved changes existed; it is applied in onProductsSaved once the
     * save finishes.
     */
    private PriceList priceListToChange;

    /**
     * Set whenever the options popup is refilled, so onOptionSelected knows whether a tag is a
     * related format, a reference format or a size table.
     */
    private OptionSelectionType optionSelectionType;
    /**
     * Up to three decimals without trailing zeros: 0.75 prints as 0.75, 2.0 as 2 and 0.3333 as
     * 0.333.
     */
    private DecimalFormat df = new DecimalFormat("#.###");

    private boolean isSoldByDosage;
    private boolean isSoldByWeight;

    /**
     * Null until the user picks one in this session, and reset by setProductNotSoldByDosage;
     * checkReferenceFormatOk passes at once while it is null.
     */
    private MeasuringFormat referenceFormat; //reference tracking quantities
    /**
     * actionAfterSave is read by onProductsSaved; actionAfterConfirmation is held while the
     * confirmation query is open and copied into actionAfterSave when the user accepts.
     */
    private ActionAfterSave actionAfterSave;
    private ActionAfterSave actionAfterConfirmation;

    /**
     * Tells the two uses of request 50 apart: true after newComment, so the typed name becomes a
     * new size on every product, false after renameFormat, so it renames the selected size.
     */
    private boolean creatingProductSize = false;
    /**
     * True from the start of editor.save() until onProductsSaved or showException clears it;
     * frames read it through isSaving().
     */
    private boolean isSaving = false;
    /**
     * Format id of the first product's cost/stock reference size at load time; 0 means none was
     * flagged or the product is not sold by dosage.
     */
    private int initialReferenceFormatId = 0;

    /**
     * Set by onProductsNotCompatibles so onCreate can stop its setup after loadProducts if the
     * activity is already finishing.
     */
    private boolean isClosingActivity = false;

    //control size tables
    private SizeTableFilter sizeTableFilter;
    /**
     * Both are created only under a hairdresser or retail license and stay null otherwise, so
     * showSelectSizePopup must only be reached under those licenses.
     */
    private SizesService sizesService;

    public boolean isSaving() {
        return isSaving;
    }

    public boolean isSoldByDosage() {
        return isSoldByDosage;
    }

    /**
     * Views and their listeners are wired before loadProducts because the editor's callbacks use
     * frame, addFormatsFrame and mainMenu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_format_editor);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);

        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        frame = findViewById(R.id.frame);
        frame.setActivity(this);

        //by default we set hidden quantity change
        boolean showOtherUnitsForQuantities = configuration.isHairDresserLicense() || configuration.isRetailLicense();
        // Hairdresser and retail licenses work with sizes from size tables; other licenses work
        // with measuring formats.
        frame.setUseSizeTables(showOtherUnitsForQuantities);
        frame.showContainerChange(false);

        addFormatsFrame = findViewById(R.id.addFormatsframe);
        addFormatsFrame.setActivity(this);
        addFormatsFrame.setEditor(sizeConverterEditor);
        addFormatsFrame.hide();

        barCodeFrame = findViewById(R.id.barCodeFrame);
        barCodeFrame.setActivity(this);
        barCodeFrame.hide();

        optionsPopup = findViewById(R.id.optionsPopup);
        optionsPopup.setOnOptionsPopupListener(this);
        optionsPopup.hide();

        priceListSelector = findViewById(R.id.priceListSelector);
        priceListSelector.hide();
        priceListSelector.setOnPriceListSelectorListener(this);

        layoutHelper = new LayoutHelper();
        configureLayout();

        //We load the input parameters
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // currentEditionColumn defaults to 0 when absent, priceListId to -1 so that the
            // fallback below applies.
            isSoldByWeight = extras.getBoolean("isSoldByWeight", false);
            currentEditionColumn = extras.getInt("currentEditionColumn");
            priceListId = extras.getInt("priceListId", -1);
            String sProductIds = extras.getString("productIds");

            // Simple XML's Persister turns the productIds string into an IntegerList; any failure,
            // including a missing string, is swallowed and leaves productIds null.
            Serializer serializer = new Persister();
            try {
                productIds = serializer.read(IntegerList.class, sProductIds);
            } catch (Exception e) {
                //productIds == null
            }
        }

        if (priceListId == -1)
            priceListId = configuration.getPos().defaultPriceListId;

        measuringUnitLoader.setOnMeasuringUnitLoaderListener(this);

        editor.setOnProductsFormatEditorListener(this);
        // The result arrives in onProductsLoaded, or in onProductsNotCompatibles when the products
        // cannot be edited together.
        editor.loadProducts(productIds, priceListId);

        if (isClosingActivity) { //loading the products may already have closed the activity

            isClosingActivity = false;
            return;
        }

        // Fills sizeConverterEditor, which addFormatsFrame and showReferenceFormatSelection read
        // from.
        sizeConverterEditor.loadFormats();

        if (configuration.isHairDresserLicense() || configuration.isRetailLicense()) {
            // WithoutSizeName is static on ProductSize, so this label applies to every ProductSize
            // in the process: the WithoutSize message with size tables, WithoutFormat otherwise.
            ProductSize.WithoutSizeName = MsgCloud.getMessage("WithoutSize");
            sizesService = new SizesService(configuration.getLocalConfiguration());
            sizesService.setOnSizesServiceListener(this);
            sizeTableFilter = new SizeTableFilter();
        } else
            ProductSize.WithoutSizeName = MsgCloud.getMessage("WithoutFormat");
    }

    public ProductSizeSorter getSorter() {
        return sorter;
    }

    /**
     * Hands every view to LayoutHelper; the three frames are registered one after another through
     * the same setter.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(frame);
        layoutHelper.setFrame(addFormatsFrame);
        layoutHelper.setFrame(barCodeFrame);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);

        optionsPopup.centerInScreen();
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void onMenuSelected(Object sender, int optionId) {
        if (optionId == 2) { // back: save and exit
            if (!editor.hasChangesToSave()) {
                exit(true);
                return;
            }

            // With a reference format from another family an error is shown and nothing is saved
            // or closed.
            boolean referenceFormatIsOk = checkReferenceFormatOk(referenceFormat, true);
            if (!referenceFormatIsOk)
                return;

            // Example: loaded with reference format 7 and now format 9 flagged, so the user must
            // confirm before the save starts.
            if (referenceFormatChanged())
                showSaveConfirmationForResult(ActionAfterSave.exit);
            else {
                auditReferenceFormatChange();
                actionAfterSave = ActionAfterSave.exit;
                isSaving = true;
                showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
                editor.save();
            }

        } else if (optionId == 5) { // cancel
            // Discards the edits without saving, and without the extra that
            // onProductsNotCompatibles puts in the result.
            setResult(RESULT_CANCELED);
            finish();
        } else if (optionId == 200) { // accept added sizes
            // Adds the chosen sizes, then rebuilds the grid from the first product and rechecks
            // the reference family silently, which only repaints the dosage column on a mismatch.
            addFormatsFrame.addProductSizes();
            closeAddFormatsFrame();
            frame.reloadGrid(editor.getProducts().get(0).getSizes());
            checkReferenceFormatOk(referenceFormat, false);
        } else if (optionId == 201) // cancel adding sizes
            closeAddFormatsFrame();
        else if (optionId == 203) { // new format or size table
            // Request 164 reloads size tables on return and 163 reloads formats; the format screen
            // gets formatId -1 and the first product's measuring family.
            if (configuration.isRetailLicense() || configuration.isHairDresserLicense()) {
                Intent intent = new Intent(this, SizeTableActivity.class);
                startActivityForResult(intent, 164);
            } else {
                Intent intent = new Intent(this, FormatActivity.class);
                intent.putExtra("formatId", -1);
                intent.putExtra("familyId", measuringFamilyId);
                startActivityForResult(intent, 163);
            }
        } else if (optionId == 204) { // back from barcodes
            closeBarCodeFrame();
        }
    }

    @Override
    public void onProductsLoaded(List<Product> products, PriceList priceList) {
        if (products.isEmpty())
            return;

        frame.initialize(products, priceList, currentEditionColumn, isSoldByWeight);
        addFormatsFrame.initialize(products);
        isSoldByDosage = products.get(0).isSoldByDosage;
        measuringFamilyId = products.get(0).measuringFamilyId;

        mainMenu.initialize(configuration.isRetailLicense(), configuration.isHairDresserLicense());
        // The container change is shown only for dosage products outside the hairdresser license.
        frame.showContainerChange(!configuration.isHairDresserLicense() && isSoldByDosage);

        if (isSoldByDosage()) {
            List<ProductSize> sizes = products.get(0).getSizes();
            for (ProductSize size : sizes) {
                if (size.isCostStockReference) {
                    this.initialReferenceFormatId = size.measuringFormatId;
                    break;
                }
            }
        }
    }

    @Override
    public void onProductsNotCompatibles() {
        Intent data = new Intent();
        data.putExtra("productsNotCompatibles", true);
        setResult(RESULT_CANCELED, data);
        isClosingActivity = true;
        finish();
    }

    @Override
    public void onCostsLoaded() {
        // The grid refresh is posted with runOnUiThread so it touches the views on the UI thread.
        runOnUiThread(() -> frame.refreshGrid());
    }

    public void hideKeyboardPopup() {
        keyboard.hide();
        keyboardPopup.hide();
    }

    @Override
    public void onSoftKeyClicked(String value) {
        if (keyboardPopup.isVisible())
            keyboardPopup.handleSoftKey(value);
    }

    /**
     * Opens the price popup for the selected sizes under column 1002. With several sizes the
     * comment shows their count and a selected label; with one it shows the size name and prefills
     * its current price unless the size has a price range. A null or empty selection does nothing.
     */
    public void showPriceInput(List<ProductSize> selectedSizes) {
        if (selectedSizes == null || selectedSizes.isEmpty())
            return;

        currentEditionColumn = 1002;
        editor.setSelectedSizes(selectedSizes);
        keyboard.show();

        keyboardPopup.show(KeyboardPopupType.PRICE);

        if (selectedSizes.size() > 1) {
            String selectedMsgKey = configuration.isHospitalityLicense() ? "SelectedFormats" : "SelectedSizes";
            String msg = MsgCloud.getMessage(selectedMsgKey);
            keyboardPopup.setComment(selectedSizes.size() + "  " + msg);
        } else {
            String sizeMsgKey = configuration.isHospitalityLicense() ? "Format" : "Size";
            String msg = MsgCloud.getMessage(sizeMsgKey);
            ProductSize productSize = selectedSizes.get(0);
            keyboardPopup.setComment(msg + " : " + productSize.getName());

            if (productSize.priceRange == null)
                keyboardPopup.setDefaultValue(editor.getPriceFromSize(productSize));
        }
    }

    /**
     * Same flow as showPriceInput under column 1203, except that a single size is always prefilled
     * with its discount, with no range check.
     */
    public void showDiscountInput(List<ProductSize> selectedSizes) {
        if (selectedSizes == null || selectedSizes.isEmpty())
            return;

        currentEditionColumn = 1203;
        editor.setSelectedSizes(selectedSizes);
        keyboard.show();

        keyboardPopup.show(KeyboardPopupType.DISCOUNT);

        if (selectedSizes.size() > 1) {
            String selectedMsgKey = configuration.isHospitalityLicense() ? "SelectedFormats" : "SelectedSizes";
            String msg = MsgCloud.getMessage(selectedMsgKey);
            keyboardPopup.setComment(selectedSizes.size() + "  " + msg);
        } else {
            String sizeMsgKey = configuration.isHospitalityLicense() ? "Format" : "Size";
            String msg = MsgCloud.getMessage(sizeMsgKey);
            ProductSize productSize = selectedSizes.get(0);
            keyboardPopup.setComment(msg + " : " + productSize.getName());
            keyboardPopup.setDefaultValue(editor.getDiscountFromSize(productSize));
        }
    }


    /**
     * Same flow under column 1200; a single size is prefilled with its last cost unless it has a
     * price range.
     */
    public void showCostInput(List<ProductSize> selectedSizes) {
        if (selectedSizes == null || selectedSizes.isEmpty())
            return;

        currentEditionColumn = 1200;
        editor.setSelectedSizes(selectedSizes);
        keyboard.show();

        keyboardPopup.show(KeyboardPopupType.COST);

        if (selectedSizes.size() > 1) {
            String selectedMsgKey = configuration.isHospitalityLicense() ? "SelectedFormats" : "SelectedSizes";
            String msg = MsgCloud.getMessage(selectedMsgKey);
            keyboardPopup.setComment(selectedSizes.size() + "  " + msg);
        } else {
            String sizeMsgKey = configuration.isHospitalityLicense() ? "Format" : "Size";
            String msg = MsgCloud.getMessage(sizeMsgKey);
            ProductSize productSize = selectedSizes.get(0);
            keyboardPopup.setComment(msg + " : " + productSize.getName());

            if (productSize.priceRange == null)
                keyboardPopup.setDefaultValue(editor.getLastCostFromSize(productSize));
        }
    }

    /**
     * Column 1201 in the AMOUNT popup retitled Margin; a single size is prefilled only when it has
     * cost data and no margin range.
     */
    public void showMarginInput(List<ProductSize> selectedSizes) {
        if (selectedSizes == null || selectedSizes.isEmpty())
            return;

        currentEditionColumn = 1201;
        editor.setSelectedSizes(selectedSizes);
        keyboard.show();

        keyboardPopup.show(KeyboardPopupType.AMOUNT);
        keyboardPopup.setTitle(MsgCloud.getMessage("Margin"));

        if (selectedSizes.size() > 1) {
            String selectedMsgKey = configuration.isHospitalityLicense() ? "SelectedFormats" : "SelectedSizes";
            String msg = MsgCloud.getMessage(selectedMsgKey);
            keyboardPopup.setComment(selectedSizes.size() + "  " + msg);
        } else {
            String sizeMsgKey = configuration.isHospitalityLicense() ? "Format" : "Size";
            String msg = MsgCloud.getMessage(sizeMsgKey);
            ProductSize productSize = selectedSizes.get(0);
            keyboardPopup.setComment(msg + " : " + productSize.getName());

            if (productSize.cost != null && productSize.cost.marginRange == null)
                keyboardPopup.setDefaultValue(editor.getMarginFromSize(productSize));
        }
    }

    /**
     * Column 1202 in the PERCENTAGE popup; a single size is prefilled only when it has cost data
     * and no margin percentage range.
     */
    public void showMarginPercentageInput(List<ProductSize> selectedSizes) {
        if (selectedSizes == null || selectedSizes.isEmpty())
            return;

        currentEditionColumn = 1202;
        editor.setSelectedSizes(selectedSizes);
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.PERCENTAGE);
        keyboardPopup.setTitle(MsgCloud.getMessage("MarginPercentage"));

        if (selectedSizes.size() > 1) {
            String selectedMsgKey = configuration.isHospitalityLicense() ? "SelectedFormats" : "SelectedSizes";
            String msg = MsgCloud.getMessage(selectedMsgKey);
            keyboardPopup.setComment(selectedSizes.size() + "  " + msg);
        } else {
            String sizeMsgKey = configuration.isHospitalityLicense() ? "Format" : "Size";
            String msg = MsgCloud.getMessage(sizeMsgKey);
            ProductSize productSize = selectedSizes.get(0);
            keyboardPopup.setComment(msg + " : " + productSize.getName());

            if (productSize.cost != null && productSize.cost.marginPercentageRange == null)
                keyboardPopup.setDefaultValue(editor.getMarginPercentageFromSize(productSize));
        }
    }

    /**
     * Applies the flag to the whole selection directly with no popup, after hiding the keyboard
     * and its popup.
     */
    public void setIsPurchased(List<ProductSize> selectedSizes, boolean value) {
        hideKeyboardPopup();
        editor.setSelectedSizes(selectedSizes);
        editor.setIsPurchased(value);
        frame.refreshGrid();
    }

    public void setIsSold(List<ProductSize> selectedSizes, boolean value) {
        hideKeyboardPopup();
        editor.setSelectedSizes(selectedSizes);
        editor.setIsSold(value);
        frame.refreshGrid();
    }

    /**
     * Applies a price typed into the still-open popup. Only column 1002 is handled, only when no
     * selected size has a price range and some text was entered; noSave true keeps
     * handleKeyboardPopupValue from moving on to the next record.
     */
    public void checkCurrentEdition() {
        if (keyboardPopup.isVisible())
            if (currentEditionColumn == 1002) {
                if (!editor.selectedSizesHasPriceRange()) {
                    KeyboardPopupResult result = keyboardPopup.getCurrentValue();
                    if (!result.stringValue.isEmpty())
                        handleKeyboardPopupValue(result, true);
                }
            }
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult value, KeyboardPopupResult secondaryValue, boolean closeByOK) {
        if (resultType == KeyboardPopupResultType.CANCELED) {
            frame.unselectEditions();
            keyboard.hide();
            return;
        }

        keyboard.hide();

        if (currentEditionColumn == 2001) { // barcode units
            editor.setBarCodeUnits(value.decimalValue);
            return;
        }

        if (resultType == KeyboardPopupResultType.KEYBOARD) {
            Intent intent = new Intent(this, keyboardInputActivity.class);
            intent.putExtra("caption", MsgCloud.getMessage("Barcode"));
            intent.putExtra("isConfiguration", false);
            startActivityForResult(intent, 52);
            return;
        }

        handleKeyboardPopupValue(value, false);
    }

    /**
     * Applies the value to the field named by currentEditionColumn through the editor. Price, cost
     * and margin reject absolute values of 1,000,000,000 or more: 999,999,999.99 passes, while
     * -1,000,000,000 shows a warning and changes nothing. Discount and margin percentage have no
     * bound here.
     */
    private void handleKeyboardPopupValue(KeyboardPopupResult value, boolean noSave) {
        switch (currentEditionColumn) {
            case 1002: // price
                if (Math.abs(value.decimalValue.doubleValue()) >= 1000000000) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
                    return;
                }
                editor.setPrice(value.decimalValue);
                // With noSave false and a single size, the grid moves on to the same column of the
                // next record, so prices can be typed one after another.
                if (!noSave && !editor.isEditingMultipleSizes())
                    frame.editNextRecord(editor.getSelectedProductSize(), 1002);
                frame.refreshGrid();
                break;

            case 1203: // discount
                editor.setDiscount(value.decimalValue);
                if (!noSave && !editor.isEditingMultipleSizes())
                    frame.editNextRecord(editor.getSelectedProductSize(), 1203);
                frame.refreshGrid();
                break;

            case 1200: // cost
                if (Math.abs(value.decimalValue.doubleValue()) >= 1000000000) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CostExceeded"));
                    return;
                }
                editor.setCost(value.decimalValue);
                frame.refreshGrid();
                break;

            case 1201: // margin
                if (Math.abs(value.decimalValue.doubleValue()) >= 1000000000) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
                    return;
                }

                // Margin also rejects negatives, so -5 shows IncorrectPrice; zero is accepted.
                if (value.decimalValue.compareTo(BigDecimal.ZERO) < 0) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectPrice"));
                    return;
                }
                editor.setMargin(value.decimalValue);
                frame.refreshGrid();
                break;

            case 1202: // margin percentage
                editor.setMarginPercentage(value.decimalValue);
                frame.refreshGrid();
                break;

            case 2002: // product barcode
                // The frame is updated and closed only when the editor accepts the barcode; a
                // rejected one leaves the barcode frame open.
                if (editor.setProductBarcode(value.stringValue)) {
                    barCodeFrame.setProductBarCode(value.stringValue);
                    closeBarCodeFrame();
                }
                break;

            case 2000: // barcode value
                editor.setCurrentBarCodeValue(value.stringValue);
                break;
        }
    }

    /**
     * Requests the first 100 size tables matching sizeTableFilter; onSizeTablesLoaded fills and
     * shows the options popup.
     */
    public void showSelectSizePopup() {
        int startIndex = 0;
        int pageSize = 100;
        sizesService.loadSizeTables(startIndex, pageSize, sizeTableFilter);
    }

    /**
     * The selector loads its list only the first time it is opened.
     */
    public void showPriceListPopup() {
        hideKeyboardPopup();
        optionsPopup.hide();

        priceListSelector.centerInScreen();
        if (!priceListSelector.isLoaded())
            priceListSelector.load();

        priceListSelector.show();
    }

    @Override
    public void onPriceListSelected(boolean hasCanceled, PriceList priceList) {
        if (hasCanceled || priceList == null)
            return;

        if (editor.hasChangesToSave()) {
            boolean referenceFormatIsOk = checkReferenceFormatOk(referenceFormat, true);
            if (!referenceFormatIsOk)
                return;
            priceListToChange = priceList;

            if (referenceFormatChanged())
                showSaveConfirmationForResult(ActionAfterSave.changePriceList);
            else {
                auditReferenceFormatChange();
                actionAfterSave = ActionAfterSave.changePriceList;
                isSaving = true;
                editor.save();
            }
        } else
            editor.changePriceList(priceList);
    }

    /**
     * Marks the size being edited; the family's formats then arrive in onMeasuringFormatsLoaded
     * and the user's pick in the relatedFormat case of onOptionSelected.
     */
    public void selectFormatForProductSize(ProductSize selectedSize, int measuringFamilyId) {
        editor.setSelectedSize(selectedSize);

        measuringUnitLoader.loadFormats(measuringFamilyId);
    }

    @Override
    public void onMeasuringFormatsLoaded(List<MeasuringFormat> formats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                optionsPopup.clearOptions();
                optionsPopup.setTitle(MsgCloud.getMessage("Format").toUpperCase());
                optionSelectionType = OptionSelectionType.relatedFormat;

                for (MeasuringFormat format : formats) {
                    String formatTitle = format.name + "  (" + df.format(format.measure) + " " + format.measuringUnitName + ")";
                    optionsPopup.addOption(format.measuringFormatId, formatTitle, format);
                }

                if (!formats.isEmpty())
                    optionsPopup.show();
            }
        });
    }

    @Override
    public void onMeasuringFamiliesLoaded(List<MeasuringFamily> families) {

    }

    @Override
    public void onMeasuringUnitsLoaded(List<MeasuringUnit> units) {

    }

    public void setFormatsToAllProducts(MeasuringFormat format) {
        editor.setFormatsToAllProducts(format);

        frame.initializeGrid();
    }

    @Override
    public void onOptionSelected(OptionsPopup popup, int value, String text, Object tag) {
        if (popup == optionsPopup) {
            if (value == -5) {
                exit(false);
                return;
            }
            switch (optionSelectionType) {
                case relatedFormat: {
                    MeasuringFormat format = (MeasuringFormat) tag;

                    // The editor refuses a format that is already selected; the error goes through
                    // showException, which also clears isSaving.
                    if (!editor.assignFormatToProductSize(format)) {
                        showException(new Exception(MsgCloud.getMessage("FormatAlreadySelected")));
                        return;
                    }

                    frame.refreshGrid();
                    addFormatsFrame.reloadFormats();
                    // Dosage products get the dosage column repainted against the formats of their
                    // family.
                    if (editor.getProducts().get(0).isSoldByDosage)
                        paintDosageColumn(editor.getProducts().get(0).measuringFamilyId);
                    break;
                }
                case referenceFormat: {

                    // Choosing a reference format makes the product sold by dosage; the format is
                    // flagged on each product's matching size, added as a size when the first
                    // product lacks it, and its family is checked with the error shown.
                    referenceFormat = (MeasuringFormat) tag;
                    isSoldByDosage = true;

                    frame.updateReferenceSizeName(text);
                    frame.showContainerChange(!configuration.isHairDresserLicense() && isSoldByDosage);
                    frame.setCommentButtonVisible(false);
                    addReferenceFormatIfNecessary(value);
                    addFormatsFrame.setReferenceFormat(value);
                    frame.reloadGrid(editor.getProducts().get(0).getSizes());
                    checkReferenceFormatOk(referenceFormat, true);
                    return;
                }
                case sizeTable:
                    SizeTable sizeTable = (SizeTable) tag;
                    sizesService.loadSizeTable(sizeTable.sizeTableId);
                    break;
            }
        }

    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup popup, List<Object> tags) {

    }

    /**
     * True only when the first product's sizes resolve to exactly one measuring family equal to
     * the format's. Example: families [3] with a format of family 3 pass; [3, 5] or an empty list
     * fail. A ConnectionException also counts as a failure.
     */
    private boolean isMeasuringFamilyCorrect(MeasuringFormat format) {
        try {
            List<Integer> measuringFamilies = daoFormat.productSizesHaveSameMeasuringFamily(editor.getProducts().get(0).getSizes());
            if (measuringFamilies.size() == 1 && measuringFamilies.get(0) == format.measuringFamilyId)
                return true;
        } catch (ConnectionException ignore) {

        }
        return false;
    }

    /**
     * Passes the ids of every format in the family to the frame to mark the dosage column;
     * database errors are shown.
     */
    private void paintDosageColumn(int measuringFamilyId) {

        try {
            List<Integer> measuringFormatIds = daoFormat.getMeasuringFormatIdsOfFamily(measuringFamilyId);
            frame.paintDosageColumn(measuringFormatIds);
        } catch (ConnectionException e) {
            showException(e);
        }

    }

    /**
     * Clears the reference flag on every size of every product, then flags the sizes using the
     * format. The first product decides whether the format is already a size; if not, the format
     * is read in the current language, added to all products and then flagged.
     */
    private void addReferenceFormatIfNecessary(int measuringFormatId) {
        clearCostStockReferenceSize();
        for (ProductSize selectedSize : editor.getProducts().get(0).getSizes()) {
            if (selectedSize.measuringFormatId == measuringFormatId) {
                setCostStockStockReference(measuringFormatId);
                return;
            }
        }

        try {
            MeasuringFormat rawFormat = daoFormat.getFormat(measuringFormatId, MsgCloud.getLanguageId());
            List<MeasuringFormat> formatsToAdd = new ArrayList<>();
            formatsToAdd.add(rawFormat);
            addFormatsToCurrentProduct(formatsToAdd);
            setCostStockStockReference(measuringFormatId); //does not hurt to do it again
            barCodeFrame.refreshGrid();
            frame.reloadGrid(editor.getProducts().get(0).getSizes());
        } catch (ConnectionException e) {
            showException(e);
        }
    }

    public void hidePopups() {
        hideKeyboardPopup();
        optionsPopup.hide();
    }

    /**
     * Swaps the grid for the add frame and puts the menu in add mode, where options 200 and 201
     * apply; the frame lists sizes under retail or hairdresser licenses and formats otherwise.
     */
    public void showAddFormatsFrame() {
        hideKeyboardPopup();
        frame.hide();
        mainMenu.initialize(configuration.isRetailLicense(), configuration.isHairDresserLicense());
        mainMenu.setAddFormatsMode();
        if (configuration.isRetailLicense() || configuration.isHairDresserLicense())
            addFormatsFrame.setSizesView();
        else
            addFormatsFrame.setFormatsView();
        addFormatsFrame.show();

    }

    /**
     * Reverses showAddFormatsFrame; option 201 uses it alone to leave without adding anything.
     */
    public void closeAddFormatsFrame() {
        mainMenu.setGridMode();
        hidePopups();
        addFormatsFrame.hide();
        frame.show();
    }

    public void showLoadingProgress() {
        showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
    }

    /**
     * After deletion the grid is rebuilt from the first product. Without size tables the reference
     * family is rechecked silently, which repaints the dosage column on a mismatch.
     */
    public void deleteSizes(List<ProductSize> selectedSizes) {
        editor.deleteSizes(selectedSizes);
        frame.reloadGrid(editor.getProducts().get(0).getSizes());

        if (configuration.isRetailLicense() || configuration.isHairDresserLicense())
            addFormatsFrame.reloadSizeTables();
        else {
            addFormatsFrame.reloadFormats();
            checkReferenceFormatOk(referenceFormat, false);
        }
    }

    /**
     * Dropping dosage also clears referenceFormat, so later checkReferenceFormatOk calls pass
     * without a family check.
     */
    public void setProductNotSoldByDosage() {
        editor.setProductNotSoldByDosage();
        addFormatsFrame.clearReferenceFormat();
        isSoldByDosage = false;
        referenceFormat = null;
    }

    /**
     * Opens the name input under request 50 with an empty default; onActivityResult then adds the
     * typed name as a size to every product.
     */
    public void newComment() {
        creatingProductSize = true;
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Name"));
        intent.putExtra("defaultValue", "");
        intent.putExtra("isConfiguration", false);
        startActivityForResult(intent, 50);
    }

    /**
     * Shares request 50 with newComment, prefilled with the current name; the typed name renames
     * the selected size.
     */
    public void renameFormat(ProductSize size) {
        creatingProductSize = false;
        editor.setSelectedSize(size);
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Name"));
        intent.putExtra("defaultValue", size.getName());
        intent.putExtra("isConfiguration", false);
        startActivityForResult(intent, 50);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String value;

        switch (requestCode) {
            case 50: { // size name input
                if (resultCode == RESULT_OK) {
                    value = intent.getStringExtra("value");
                    // An OK result with no value becomes an empty name.
                    if (value == null)
                        value = "";
                    if (creatingProductSize) {
                        creatingProductSize = false;
                        for (Product product : editor.getProducts())
                            editor.addSizeToProduct(product, value);
                    } else
                        editor.changeProductSizeName(value);
                    barCodeFrame.refreshGrid();
                    frame.reloadGrid(editor.getProducts().get(0).getSizes());
                }
                break;
            }
            case 52: { // barcode keyboard input
                // The text is applied only with RESULT_OK, and currentEditionColumn picks the
                // target: 104 creates a barcode, 2000 edits the current one, 2002 sets the product
                // barcode. A missing value ends the method early.
                value = intent != null ? intent.getStringExtra("value") : null;
                if (value == null)
                    return;

                if (resultCode == RESULT_OK && currentEditionColumn == 104) {
                    editor.newBarCode(value);
                } else if (resultCode == RESULT_OK && currentEditionColumn == 2000) {
                    editor.setCurrentBarCodeValue(value);
                } else if (resultCode == RESULT_OK && currentEditionColumn == 2002) {
                    if (editor.setProductBarcode(value)) {
                        barCodeFrame.setProductBarCode(value);
                        closeBarCodeFrame();
                    }
                }
                break;
            }

            // The list is reloaded whatever the result code, so a cancelled creation just reloads
            // the unchanged list.
            case 163: { // new format
                addFormatsFrame.reloadFormats();
            }
            break;

            case 164: { // new size table
                addFormatsFrame.reloadSizeTables();
            }
            break;

            case 415: { // product sizes reordered
                if (resultCode == RESULT_OK) {
                    reloadOrderedSizes();
                }
            }
            break;

        }
    }

    /**
     * A null list from the editor leaves the grid as it is.
     */
    private void reloadOrderedSizes() {
        List<ProductSize> sizes = editor.reloadOrderOfProductSizes();
        if (sizes != null)
            frame.reloadGrid(sizes);
    }


    public void addSizesToCurrentProduct(List<Size> sizes) {
        editor.addSizesToProducts(sizes);
    }

    public void convertToSizes(List<Size> sizes) {
        editor.convertProductsToSizes(sizes);
    }

    /**
     * Adds the formats to every product the editor holds, passing null as the second argument.
     */
    public void addFormatsToCurrentProduct(List<MeasuringFormat> formatsToAdd) {
        editor.addFormatsToProducts(formatsToAdd, null);
    }

    @Override
    public void onProductsSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            switch (actionAfterSave) {
                case exit:
                    exit(true);
                    break;
                case changePriceList:
                    editor.changePriceList(priceListToChange);
                    break;
            }
            isSaving = false;
        });
    }

    public void hideFrames() {
        frame.hide();
        addFormatsFrame.hide();
        barCodeFrame.hide();
    }

    /**
     * Selects the size whose barcodes are edited, hides every frame and popup and puts the menu in
     * barcode mode, where option 204 returns through closeBarCodeFrame.
     */
    public void showBarCodesFrame(ProductSize productSize, String productName) {
        editor.setSelectedSize(productSize);

        hidePopups();
        hideFrames();
        mainMenu.setBarCodeMode();
        barCodeFrame.setProductSize(productSize, productName);
        barCodeFrame.show();
    }

    public void closeBarCodeFrame() {
        mainMenu.setGridMode();
        hidePopups();
        barCodeFrame.hide();
        frame.show();
    }

    /**
     * Goes straight to the text input under request 52 with column 104, so the result creates a
     * new barcode.
     */
    public void showKeyboardForNewBarCode() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Barcode"));
        intent.putExtra("isConfiguration", false);
        currentEditionColumn = 104;
        startActivityForResult(intent, 52);
    }

    public void deleteBarCodes(List<BarCode> selectedBarCodes) {
        editor.deleteBarCodes(selectedBarCodes);
    }

    @Override
    public void onBarCodeListChanged(boolean isReload) {
        if (!isReload)
            barCodeFrame.refreshGrid();
        else
            barCodeFrame.setProductSize(editor.getSelectedProductSize(), editor.getProducts().get(0).getName());
    }

    /**
     * Column 2002; the value comes back to handleKeyboardPopupValue, or through a KEYBOARD result
     * to request 52.
     */
    public void showProductBarCodeInput(String barcode) {
        currentEditionColumn = 2002;

        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.BARCODE);
        keyboardPopup.setDefaultValue(barcode);
    }

    public void showBarCodeInput(BarCode barCode) {
        currentEditionColumn = 2000;
        editor.setCurrentBarCode(barCode);

        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.BARCODE);
        keyboardPopup.setDefaultValue(barCode.getBarCode());
    }

    /**
     * Column 2001. The count comment is used only when more than one barcode is selected and the
     * default is among them; otherwise the default barcode is named and its units prefilled. The
     * entered units reach editor.setBarCodeUnits straight from onKeyboardPopupResult.
     */
    public void showBarCodeUnitsInput(BarCode defaultBarCode, List<BarCode> selectedBarCodes) {
        currentEditionColumn = 2001;
        editor.setCurrentBarCode(defaultBarCode);
        editor.setCurrentBarCodeList(selectedBarCodes);

        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        if (selectedBarCodes != null && selectedBarCodes.size() > 1 && selectedBarCodes.contains(defaultBarCode)) {
            keyboardPopup.setComment(selectedBarCodes.size() + "  " + MsgCloud.getMessage("Selected"));
        } else {
            keyboardPopup.setComment(MsgCloud.getMessage("Barcode") + "  " + defaultBarCode.getBarCode());
            keyboardPopup.setDefaultValue(defaultBarCode.getDefaultUnits());
        }
    }

    /**
     * RESULT_OK after a finished save or when there was nothing to save; RESULT_CANCELED for
     * option -5 of the options popup.
     */
    public void exit(boolean success) {
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * Offers every purchase format held by sizeConverterEditor as the reference.
     */
    public void showReferenceFormatSelection() {
        List<MeasuringFormat> purchaseFormats = sizeConverterEditor.getAllPurchaseFormats();
        showReferenceFormatSelection(purchaseFormats);
    }

    /**
     * An empty list does nothing; otherwise the popup is refilled and marked referenceFormat so
     * the pick reaches that case of onOptionSelected.
     */
    public void showReferenceFormatSelection(List<MeasuringFormat> formatsToAssign) {
        if (formatsToAssign.isEmpty())
            return;

        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("ReferenceFormat").toUpperCase());
        optionSelectionType = OptionSelectionType.referenceFormat;
        for (MeasuringFormat format : formatsToAssign)
            optionsPopup.addOption(format.measuringFormatId, format.name, format);
        optionsPopup.show();
    }

    /**
     * Posted to the UI thread so it can be called from editor or service callbacks; it also ends
     * any save in progress by hiding the dialog and clearing isSaving.
     */
    public void showException(Exception exception) {
        runOnUiThread(() -> {
            hideProgressDialog();
            isSaving = false;
            messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
        });
    }

    @Override
    public void onMessageBoxResult(int requestCode, boolean cancelled, int optionId) {
        if (!cancelled && requestCode == SAVE_CONFIRMATION_MESSAGE) {
            auditReferenceFormatChange();
            isSaving = true;
            switch (actionAfterConfirmation) {
                case exit:
                    actionAfterSave = ActionAfterSave.exit;
                    showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
                    editor.save();
                    break;
                case changePriceList:
                    actionAfterSave = ActionAfterSave.changePriceList;
                    editor.save();
                    break;
            }
        }
    }

    /**
     * Marks every size modified, whether or not its flag was set.
     */
    private void clearCostStockReferenceSize() {
        for (Product product : editor.getProducts())
            for (ProductSize selectedSize : product.getSizes()) {
                selectedSize.isCostStockReference = false;
                selectedSize.setModified(true);
            }
    }

    /**
     * The break leaves only the inner loop, so each product gets at most one flagged size, the
     * first whose format matches.
     */
    private void setCostStockStockReference(int measuringFormatId) {
        for (Product product : editor.getProducts())
            for (ProductSize selectedSize : product.getSizes())
                if (selectedSize.measuringFormatId == measuringFormatId) {
                    selectedSize.isCostStockReference = true;
                    selectedSize.setModified(true);
                    break;
                }
    }

    /**
     * Looks only at the first product, where its first size flagged as reference decides. Example:
     * initialReferenceFormatId 7 and a flagged size on format 9 gives true, format 7 gives false.
     * With no flagged size the result is false, so removing the reference needs no confirmation.
     */
    private boolean referenceFormatChanged() {

        for (ProductSize selectedSize : editor.getProducts().get(0).getSizes()) {
            if (!selectedSize.isCostStockReference) //we concentrate on the selectedSize that is the cost stock reference
                continue;

            if (initialReferenceFormatId == selectedSize.measuringFormatId)
                return false;
            else
                return true;
        }
        return false;
    }

    /**
     * A null reference passes. On a family mismatch it shows the error naming the reference's
     * family if asked, always repaints the dosage column for that family, and returns false.
     */
    private boolean checkReferenceFormatOk(MeasuringFormat referenceFormat, boolean showError) {
        if (referenceFormat == null) //no reference format selected
            return true;

        if (!isMeasuringFamilyCorrect(referenceFormat)) {
            if (showError)
                showException(new Exception(MsgCloud.getMessage("AllSizesMustHaveSameFormatFamily") + "\n(" + referenceFormat.measuringFamilyName + ")"));
            paintDosageColumn(referenceFormat.measuringFamilyId);
            return false;
        }
        return true;
    }

    /**
     * The Cancel and Accept buttons carry request codes 101 and 100; only Accept leads to the save
     * in onMessageBoxResult.
     */
    private void showSaveConfirmationForResult(ActionAfterSave actionAfterConfirmation) {
        this.actionAfterConfirmation = actionAfterConfirmation;
        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NullifyStock"),
                CANCEL_CONFIRMATION_MESSAGE, MsgCloud.getMessage("Cancel"), 2,
                SAVE_CONFIRMATION_MESSAGE, MsgCloud.getMessage("Accept"), 1, false);
    }

    /**
     * Skipped under retail and hairdresser licenses. For each product the first reference size is
     * compared with initialReferenceFormatId: with baseline 0 any reference is logged as Previous
     * (NULL); with baseline 5 a reference on 8 logs Previous (5) Current (8) and one on 5 logs
     * nothing; a product with no reference logs Current (NULL), even when the baseline was 0.
     */
    private void auditReferenceFormatChange() {
        if (configuration.isRetailLicense() || configuration.isHairDresserLicense())
            return;

        for (Product product : editor.getProducts()) {
            boolean referenceFound = false;
            for (ProductSize productSize : product.getSizes()) {
                if (productSize.isCostStockReference) {
                    if (initialReferenceFormatId == 0)
                        globalAuditManager.audit("REFERENCE FORMAT CHANGED", "Previous (NULL) Current (" + productSize.measuringFormatId + ")", null, "");
                    else {
                        if (productSize.measuringFormatId != initialReferenceFormatId)
                            globalAuditManager.audit("REFERENCE FORMAT CHANGED", "Previous (" + initialReferenceFormatId + ") Current (" + productSize.measuringFormatId + ")", null, "");
                    }
                    referenceFound = true;
                    break;
                }
            }
            if (!referenceFound)
                globalAuditManager.audit("REFERENCE FORMAT CHANGED", "Previous (" + this.initialReferenceFormatId + ") Current (NULL)", null, "");
        }
    }

    /**
     * Errors from the sizes service are ignored here; exceptions reach the user through
     * onException.
     */
    @Override
    public void onError(String msg, StackTraceElement[] stackTraceElements, ServiceErrorType type, String message) {

    }


    /**
     * Chosen before save() and carried out by onProductsSaved.
     */
    private enum ActionAfterSave {
        exit,
        changePriceList
    }

    private enum OptionSelectionType {
        referenceFormat,
        relatedFormat,
        sizeTable
    }

    @Override
    public void onSizeTableSaved(SizeTable sizeTable) {

    }

    @Override
    public void onSizeTableDeleted() {

    }

    @Override
    public void onSizeTableLoaded(SizeTable sizeTable) {
        runOnUiThread(() -> {
            frame.updateReferenceSizeName(sizeTable.getTableName());
            editor.clearSizes(sizeTable);
            for (Product product : editor.getProducts()) {
                for (Size size : sizeTable.getSizes())
                    editor.addSizeToProduct(product, size.getName());
                product.setModified(true);
            }
            barCodeFrame.refreshGrid();
            frame.reloadGrid(editor.getProducts().get(0).getSizes());
        });
    }

    @Override
    public void onSizeTablesLoaded(List<SizeTable> tables, int startIndex, int pageSize, int elements) {
        runOnUiThread(() -> {
            optionsPopup.clearOptions();
            optionsPopup.setTitle(MsgCloud.getMessage("SizeTable").toUpperCase());
            optionSelectionType = OptionSelectionType.sizeTable;
            for (SizeTable sizeTable : tables)
                optionsPopup.addOption(sizeTable.sizeTableId, sizeTable.getTableName(), sizeTable);
            optionsPopup.show();
        });
    }

    @Override
    public void onException(Exception e) {
        showException(e);
    }
}
