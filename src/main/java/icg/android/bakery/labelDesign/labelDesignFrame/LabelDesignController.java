/*
 * Coordinates a label design screen: it turns menu commands, keyboard input and child-activity
 * results into edits on a LabelDesignEditor, and sends the editor's and data provider's events
 * back to the design frame. Commands enter through onCommand; grid and page commands are handled
 * here and the rest go to a separate CommandListener. Text and numeric input share
 * currentCommandId, which the result handlers read to decide which property to set. The last test
 * product is cached so reloadProductData can repeat the load. Slow loads and printing run on new
 * threads, and their UI updates are posted back with runOnUiThread.
 */
package icg.android.bakery.labelDesign.labelDesignFrame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.bakery.labelDesign.LabelDesignActivity;
import icg.android.bakery.labelDesign.entities.LabelMetadataManager;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.formulaFrame.FormulaDatasource;
import icg.android.bakery.labelDesign.formulaFrame.FormulaDatasourceListener;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDrawer;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.bakery.labelDesign.model.LabelDataProviderListener;
import icg.android.bakery.labelDesign.model.LabelDesignEditor;
import icg.android.bakery.labelDesign.model.LabelDesignEditorListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.models.barcodeTemplateService.BarcodeTemplateLoader;
import icg.android.distribution.command.CommandListener;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.print.LabelPrintManagement;
import icg.android.productSelection.ProductSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.barcodeTemplate.BarcodeTemplateList;
import icg.tpv.entities.formulas.FormulaData;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.entities.product.ProductIds;
import icg.tpv.entities.production.LabelLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the editor, the data provider, the command source, the numeric keyboard popup and the
 * formula datasource, so one object sees every change that must reach the screen.
 */
public class LabelDesignController implements
    LabelDesignEditorListener,
    LabelDataProviderListener,
    CommandListener,
    OnKeyboardPopupEventListener,
        FormulaDatasourceListener {

    /**
     * Used for selection queries and panel switching; field and design updates go through
     * activity.designFrame instead.
     */
    private final ILabelDesignFrame frame;

    public LabelDesignEditor editor;
    /**
     * Renders the label bitmap for printing and reads product values from labelDataProvider, which
     * the constructor links to it.
     */
    public LabelDrawer labelDrawer;
    public LabelDataProvider labelDataProvider;
    public final BarcodeTemplateLoader barcodeTemplateLoader;

    private final LabelDesignActivity activity;
    private final FormulaDatasource formulaDatasource;

    /**
     * Shared by showTextInput and showNumericKeyboard; each call overwrites it, so a result is
     * always routed to the most recent request.
     */
    public int currentCommandId;

    /**
     * Receives every command this class does not handle itself; it may be null, so sendCommand
     * checks it first.
     */
    private CommandListener commandlistener;
    private final ActivityResultLauncher<Intent> textLauncher;
    private final ActivityResultLauncher<Intent> productSelectionLauncher;
    private final ActivityResultLauncher<Intent> imageSelectionLauncher;
    private final LabelMetadataManager metadataManager;

    /**
     * Together with productSizeId and priceListId this caches the last test product; the default 0
     * means no product has been chosen yet.
     */
    private int productId;
    private int productSizeId;
    private int priceListId;

    /**
     * Builds the drawer and data provider, registers the three result launchers and starts the
     * formula load. AndroidX requires registerForActivityResult to be called before the activity
     * is started, so the controller must be built during activity creation.
     */
    public LabelDesignController(LabelDesignActivity activity, ILabelDesignFrame frame, LabelDesignEditor editor) {
        this.activity = activity;
        this.frame = frame;
        this.editor = editor;
        this.editor.addListener(this);

        labelDrawer = new LabelDrawer(activity);
        labelDataProvider = new LabelDataProvider(activity.configuration);
        labelDrawer.setDataProvider(labelDataProvider);
        barcodeTemplateLoader = new BarcodeTemplateLoader(activity.configuration);

        //Usada para cuando está en ensombrecido mientras se donwloade
        labelDataProvider.setListener(this);

        // Each launcher sends its result to its own handler, so the three child activities never
        // share a callback.
        textLauncher =  activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleTextResult);
        productSelectionLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleProductSelection);
        imageSelectionLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleImageSelection);
        metadataManager = new LabelMetadataManager(activity.configuration);

        formulaDatasource = new FormulaDatasource(activity.configuration);
        formulaDatasource.setListener(this);
        // The result arrives in onFormulaDataListLoaded, which calls frame.setFormulaDatasource,
        // so the frame must already be usable here.
        formulaDatasource.loadFormulaDataList();
    }

    public void setCommandListener(CommandListener commandlistener) {
        this.commandlistener = commandlistener;
    }

    @Override
    public void onCommand(int command, Object param) {
        switch (command) {
            case 340:
                activity.showPageConfigFrame();
                break;
            case 210:
                int selectedColumnIndex = frame.getSelectedColumnIndex();
                if (selectedColumnIndex != -1) {
                    List<Integer> verticalAxes = activity.designFrame.labelDesignView.getVerticalAxes();
                    editor.updateAxes(null, verticalAxes);
                    editor.addColumn(selectedColumnIndex);
                    frame.selectColumn(selectedColumnIndex);
                }
                break;
            case 211:
                selectedColumnIndex = frame.getSelectedColumnIndex();
                if (selectedColumnIndex != -1) {
                    List<Integer> verticalAxes = activity.designFrame.labelDesignView.getVerticalAxes();
                    editor.updateAxes(null, verticalAxes);
                    editor.addColumn(selectedColumnIndex + 1);
                    frame.selectColumn(selectedColumnIndex + 1);
                }
                break;
            case 212:
                selectedColumnIndex = frame.getSelectedColumnIndex();
                if (selectedColumnIndex != -1) {
                    List<Integer> verticalAxes = activity.designFrame.labelDesignView.getVerticalAxes();
                    editor.updateAxes(null, verticalAxes);
                    editor.deleteColumn(selectedColumnIndex);
                    // After a delete the properties panel is shown instead of reselecting the
                    // removed column.
                    frame.showLabelPropertiesPanel();
                }
                break;
            case 213:
                int selectedRowIndex = frame.getSelectedRowIndex();
                if (selectedRowIndex != -1) {
                    List<Integer> horizontalAxes = activity.designFrame.labelDesignView.getHorizontalAxes();
                    editor.updateAxes(horizontalAxes, null);
                    editor.addRow(selectedRowIndex);
                    frame.selectRow(selectedRowIndex);
                }
                break;
            case 214:
                selectedRowIndex = frame.getSelectedRowIndex();
                if (selectedRowIndex != -1) {
                    List<Integer> horizontalAxes = activity.designFrame.labelDesignView.getHorizontalAxes();
                    editor.updateAxes(horizontalAxes, null);
                    editor.addRow(selectedRowIndex + 1);
                    frame.selectRow(selectedRowIndex + 1);
                }
                break;
            case 215:
                selectedRowIndex = frame.getSelectedRowIndex();
                if (selectedRowIndex != -1) {
                    List<Integer> horizontalAxes = activity.designFrame.labelDesignView.getHorizontalAxes();
                    editor.updateAxes(horizontalAxes, null);
                    editor.deleteRow(selectedRowIndex);
                    frame.showLabelPropertiesPanel();
                }
                break;
            case 705:
                int rowIndex = frame.getSelectedRowIndex();
                // A null or non-Boolean param fails the instanceof test, so the command is
                // ignored.
                if (rowIndex != -1 && param instanceof Boolean) {
                    Boolean skipRow = (Boolean)param;
                    editor.setPushNextRow(rowIndex, skipRow);
                }
                break;
            // Unknown ids are forwarded unchanged with their param.
            default:
                sendCommand(command, param);
                break;
        }
    }
    /**
     * Copies both axis lists from the view; save and print call it so the design matches what is
     * on screen.
     */
    private void updateAxes() {
        List<Integer> horizontalAxes = activity.designFrame.labelDesignView.getHorizontalAxes();
        List<Integer> verticalAxes = activity.designFrame.labelDesignView.getVerticalAxes();
        editor.updateAxes(horizontalAxes, verticalAxes);
    }

    private void sendCommand(int command) {
        sendCommand(command, null);
    }

    private void sendCommand(int command, Object param) {
        if (commandlistener != null)
            commandlistener.onCommand(command, param);
    }

    //region LabelDesignProvider

    public void loadLabelDesign(int labelDesignId) {
        // The loaded design arrives later through onLabelDesignLoaded.
        editor.loadLabelDesign(labelDesignId);
    }

    @Override
    public void onLabelDesignLoaded(LabelDesign labelDesign) {
        // Posted to the UI thread so it can be called from any thread; both the frame and the
        // drawer receive the design, so printing uses the one shown.
        activity.runOnUiThread(() -> {
            activity.designFrame.setLabelDesign(labelDesign);
            this.labelDrawer.setLabelDesign(labelDesign);
        });
    }

    public void newLabelDesign() {
        // The text input uses command 200, which handleTextResult routes to setLabelName; if the
        // input is cancelled the name is not set.
        editor.newLabelDesign();

        showTextInput(200, MsgCloud.getMessage("Name"), "");
    }

    public void saveLabelDesign() {
        // Axes are synced first so the saved design holds the view's current grid lines.
        updateAxes();
        editor.saveLabelDesign();
    }

    @Override
    public void onLabelDesignSaved() {
        // Save and delete both report command 56 to the command listener.
        sendCommand(56);
    }

    public void askForLabelDelete() {
        // Shows only the confirmation query; no deletion happens here, it is done by
        // deleteLabelDesign.
        activity.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DeleteCurrentLabelDesignQuery"), -1, MsgCloud.getMessage("Cancel"), 1, 53, MsgCloud.getMessage("Delete"), 4);
    }

    public void deleteLabelDesign() {
        editor.deleteLabelDesign();
    }

    @Override
    public void onLabelDesignDeleted() {
        sendCommand(56);
    }

    public void printLabel() {
        // Runs off the UI thread: it syncs the axes, gives the drawer the editor's current design,
        // renders it and prints one copy.
        new Thread(() -> {
            updateAxes();
            labelDrawer.setLabelDesign(editor.getLabelDesign()); //Para asegurarnos
            Bitmap bmp = labelDrawer.getLabelBitmap();
            LabelPrintManagement.printProductLabel(activity, bmp, 1, activity.configuration);
        }).start();
    }

    public void selectTestProduct() {

        Intent intent = new Intent(activity, ProductSelectionActivity.class);
        // Asks the selector to require a size, since loadProductData needs a size id.
        intent.putExtra("mustSelectSize", true);
        productSelectionLauncher.launch(intent);
    }

    protected void handleProductSelection(ActivityResult result) {
        // Cancelled results or results without data are ignored; a missing extra becomes -1, and
        // the configuration's default price list is always used.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                int productId = data.getIntExtra("productId", -1);
                int sizeId = data.getIntExtra("productSizeId", -1);
                int priceListId = activity.configuration.getDefaultPriceList().priceListId;

                loadProductData(productId, sizeId, priceListId);
            }
        }
    }

    /**
     * Caches the ids, then on a new thread builds one ProductIds per label in a row, all for the
     * same product, loads their data and gives the frame the first label's data. Example: with
     * labelsPerRow 3 the list holds three identical entries and only entry 0 is shown in the
     * frame.
     */
    private void loadProductData(int productId, int sizeId, int priceListId) {
        this.productId = productId;
        this.productSizeId = sizeId;
        this.priceListId = priceListId;

        new Thread(() -> {
            try {
                List<ProductIds> products = new ArrayList<>();
                for (int i = 0; i < editor.getLabelDesign().labelsPerRow; i++)
                    products.add(new ProductIds(productId, sizeId));

                labelDataProvider.loadProductData(products, priceListId);

                LabelProductData labelProductData = labelDataProvider.getProductData(0);
                if (labelProductData != null)
                    frame.setProductData(labelProductData);
            } catch (Exception ignored) {

            }
        }).start();
    }
    public void reloadProductData() {
        // Reloads the editor's formulas, then repeats the product load only if both product and
        // size ids are nonzero; loadProductData starts its own thread in turn.
        new Thread(() -> {
            editor.reloadFormulas();
            if (productId != 0 && productSizeId != 0)
                loadProductData(productId, productSizeId, priceListId);
        }).start();
    }

    //endregion

    //region DataSourceiles
    public void loadMetadataFields(){
        // The listener is set before initialize so no event from it is missed; every event passes
        // the full metadata list to the frame.
        metadataManager.setListener(event -> frame.setAvailableFieldsMetadata(metadataManager.getFieldsMetadata()));
        metadataManager.initialize();
    }
    //endregion

    //region Etiquetas Balanza
    public void selectScaleBarcodeTemplate() {
        // The progress dialog is shown on the calling thread; the template list loads on a new
        // thread, and the popup is filled and shown on the UI thread.
        activity.showProgressDialog();
        new Thread(() -> {
            try {
                BarcodeTemplateList barcodeTemplateList = barcodeTemplateLoader.loadBarcodeTemplateList();
                activity.runOnUiThread(() -> {
                    activity.designFrame.scaleBarcodesPopup.setDatasource(barcodeTemplateList.getList());
                    activity.designFrame.scaleBarcodesPopup.show();
                });
            } catch (Exception e) {
                activity.runOnUiThread(() -> activity.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage()));
            } finally {
                // Runs after both success and failure, so the dialog is always hidden.
                activity.runOnUiThread(activity::hideProgressDialog);
            }
        }).start();
    }
    //endregion

    //region Image and Fields selection

    public void deleteCurrentField() {
        editor.deleteCurrentField();
        // The view's selection is cleared along with the removed field.
        activity.designFrame.labelDesignView.clearSelection();
    }

    public void SelectImage() {
        Intent intent = new Intent(activity, ImageSelectionActivity.class);
        // Path mode makes the selector return an image path in the imagePath extra.
        intent.putExtra("isPathMode", true);
        imageSelectionLauncher.launch(intent);
    }

    protected void handleImageSelection(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String path = data.getStringExtra("imagePath");

                // getStringExtra returns null when the extra is absent, and that value is passed
                // to the editor unchanged.
                editor.updateCurrentField(313, path);
            }
        }
    }
    //endregion

    //region Text Input
    public void showTextInput(int command, String title, String text) {
        // Stores the command id before launching the keyboard activity, which handleTextResult
        // needs to know where the text belongs.
        currentCommandId = command;
        Intent intent = new Intent(activity, keyboardInputActivity.class);
        intent.putExtra("caption", title);
        intent.putExtra("defaultValue", text);
        textLauncher.launch(intent);
    }
    protected void handleTextResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String res = data.getStringExtra("value");
                // Ids other than 200, 295 and 92 are ignored, as are cancelled results.
                switch (currentCommandId) {
                    case 200:
                        editor.setLabelName(res);
                        break;
                    case 295:
                        editor.updateCurrentField(currentCommandId, res);
                        break;
                    case 92:
                        labelDataProvider.setBatch(res);
                        break;
                }
            }
        }
    }
    //endregion

    //region NumericKeyboard
    public void showNumericKeyboard(int command, String title, int defaultValue) {
        // Shows both the keyboard and the popup in units mode; the value comes back in
        // onKeyboardPopupResult.
        currentCommandId = command;
        activity.keyboard.show();
        activity.keyboardPopup.show(KeyboardPopupType.UNITS);
        activity.keyboardPopup.setTitle(title);
        activity.keyboardPopup.setDefaultValue(defaultValue);
    }
    //endregion

    //region Listeners
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult value1, KeyboardPopupResult value2, boolean useDigitalScale) {

        // Any result type except CANCELED applies the value; most ids take intValue, while 91
        // takes doubleValue for the weight. Unknown ids change nothing.
        if (resultType != KeyboardPopupResultType.CANCELED) {
            int res = value1.intValue;
            switch (currentCommandId) {
                case 205:
                    editor.setColumnCount(res);
                    break;
                case 206:
                    editor.setRowCount(res);
                    break;
                case 207:
                    editor.setHorizontalMargin(res);
                    break;
                case 208:
                    editor.setVerticalMargin(res);
                    break;
                case 201:
                    editor.setLabelWidth(res);
                    break;
                case 203:
                    editor.setLabelHeight(res);
                    break;
                case 91:
                    labelDataProvider.setWeight(value1.doubleValue);
                    break;
                case 293:
                    editor.updateCurrentField(currentCommandId, res);
                    break;
            }
        }

        // Runs for every result, cancelled ones included, so the popup and keyboard always close.
        activity.keyboardPopup.hide();
        activity.keyboard.hide();
    }

    @Override
    public void onLabelDesignChanged(LabelDesign labelDesign) {
        // Unlike onLabelDesignLoaded, these editor callbacks update designFrame directly without
        // posting to the UI thread.
        activity.designFrame.updateLabelDesign();
    }

    @Override
    public void onLabelFieldChanged(LabelField field) {
        activity.designFrame.updateField(field);
    }

    @Override
    public void onLabelFieldAdded(LabelField field) {
        activity.designFrame.addField(field);
    }

    @Override
    public void onLabelFieldDeleted(LabelField field) {
        activity.designFrame.deleteField(field);
    }

    @Override
    public void onLiveDataChanged(LabelProductData labelProductData, LabelLiveData newLiveData) {
        // Posted to the UI thread so the provider can report from its loading thread.
        activity.runOnUiThread(() ->activity.designFrame.setLiveData(labelProductData, newLiveData));
    }
    @Override
    public void onProgress(boolean inProgress) {
        // Each change of the provider's progress state shows or hides the dialog on the UI thread.
        if (inProgress)
            activity.runOnUiThread(activity::showProgressDialog);
        else
            activity.runOnUiThread(activity::hideProgressDialog);
    }

    public void reloadFormulas() {
        // Refreshes the frame's formula list through onFormulaDataListLoaded; it does not touch
        // the editor's formulas, which reloadProductData reloads.
        formulaDatasource.loadFormulaDataList();
    }

    @Override
    public void onFormulaDataListLoaded(List<FormulaData> formulaList) {
        // Passes the loaded list straight to the frame.
        frame.setFormulaDatasource(formulaList);
    }

    @Override
    public void onException(Exception e) {
        // Shows the exception message in a warning box on the UI thread.
        activity.runOnUiThread(() -> activity.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage()));
    }
    //endregion
}
