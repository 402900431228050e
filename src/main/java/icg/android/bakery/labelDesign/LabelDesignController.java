/*
 * Coordinates the label design screen. It wires a LabelDesignEditor, a LabelDrawer and a
 * LabelDataProvider to the activity's form and opens sub-activities for product, image and text
 * input. User actions arrive as public methods; most of them first copy the view's axes into the
 * editor and then call an editor operation. The editor and the data provider report back through
 * listener callbacks, and those that come from background work are posted to the UI thread with
 * runOnUiThread. currentCommandId is shared state: the methods that open an input set it, and the
 * result handlers read it.
 */
package icg.android.bakery.labelDesign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.labelDesignView.LabelDrawer;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.keyboardFormattedInput.KeyboardFormattedInputActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.plugin.PluginProvider;
import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.android.print.PrintManagement;
import icg.android.productSelection.ProductSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.label.field.LabelField;

public class LabelDesignController implements LabelDesignEditorListener, LabelDataProviderListener {
    private final LabelDesignActivity activity;
    public LabelDesignEditor editor;
    public LabelDrawer labelDrawer;
    public LabelDataProvider dataProvider;
    public IBarcodeFacade barcodeFacade;
    /**
     * Code of the input opened most recently; it is set before launching so that the result
     * handler knows which property the returned value belongs to.
     */
    public int currentCommandId;

    private final ActivityResultLauncher<Intent> productSelectionLauncher;
    private final ActivityResultLauncher<Intent> imageSelectionLauncher;
    private final ActivityResultLauncher<Intent> htmlTextLauncher;
    private final ActivityResultLauncher<Intent> textLauncher;

    public LabelDesignController(LabelDesignActivity activity) {
        this.activity = activity;

        //Label editor with data persistence
        editor = new LabelDesignEditor(activity.configuration);
        // Editor events such as field added, changed or deleted, and design loaded or saved, come
        // back to this controller.
        editor.setListener(this);

        //Label Drawer
        labelDrawer = new LabelDrawer(activity);

        //Data provider;
        dataProvider = new LabelDataProvider(activity.configuration);
        // The drawer and the controller share one data provider, so the data loaded for a test
        // product is what the drawer renders.
        labelDrawer.setDataProvider(dataProvider);
        dataProvider.setListener(this);

        barcodeFacade = (IBarcodeFacade)PluginProvider.getPluginInstance(PluginType.BARCODE_GENERATION);
        labelDrawer.setBarcodeFacade(barcodeFacade);

        //Activity launchers for sub-panels
        htmlTextLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleHtmlTextResult);
        textLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleTextResult);
        productSelectionLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleProductSelection);
        imageSelectionLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleImageSelection);

    }

    public void closeActivity() {
        // finish is posted to the UI thread so this can also be called from worker threads.
        activity.runOnUiThread(activity::finish);
    }

    public void selectTestProduct() {
        Intent intent = new Intent(activity, ProductSelectionActivity.class);
        productSelectionLauncher.launch(intent);
    }

    protected void handleProductSelection(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // Missing extras come back as -1; the data is loaded in the background for weight
                // 1, and the result arrives in onLabelDataLoaded.
                int productId = data.getIntExtra("productId", -1);
                int productSizeId = data.getIntExtra("productSizeId", -1);

                dataProvider.load(productId, productSizeId, 1);
            }
        }
    }

    public void showImageSelector() {
        Intent imageIntent = new Intent(activity, ImageSelectionActivity.class);
        imageIntent.putExtra("isPathMode", true);
        imageSelectionLauncher.launch(imageIntent);
    }

    public void showLabelListPanel() {
        activity.form.showLabelListPanel();
    }

    protected void handleImageSelection(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String imagePath = data.getStringExtra("imagePath");
                // The path from the imagePath extra is stored as property 542 of the field
                // currently being edited.
                editor.updateCurrentField(542, imagePath);
            }
        }
    }

    public void shorBarcodeTypeSelection() {
        activity.form.showBarcodeTypeSelector();
    }

    public void showScaleBarcodeSelection() {
        activity.form.showScaleBarcodeSelection();
    }

    public void printLabel() {
        // The axes are copied from the view first so the printed bitmap matches the screen; the
        // editor's design is then given to the drawer before the bitmap is rendered.
        editor.updateAxes(activity.form.labelDesignView.getHorizontalAxes(), activity.form.labelDesignView.getVerticalAxes());
        labelDrawer.setLabelDesign(editor.getLabelDesign());
        Bitmap labelBitmap = labelDrawer.getLabelBitmap();
        PrintManagement.printProductLabel(activity, labelBitmap, 1);
    }

    /**
     * closeAfterSave comes back in onLabelDesignSaved, which finishes the activity only when it is
     * true.
     */
    public void saveLabel(boolean closeAfterSave) {
        //read the axes from the view
        editor.updateAxes(activity.form.labelDesignView.getHorizontalAxes(), activity.form.labelDesignView.getVerticalAxes());

        //save label design
        editor.saveLabelDesign(closeAfterSave);
    }

    /**
     * Each grid edit syncs the axes first, so the editor adds or removes columns and rows against
     * the layout currently shown rather than an older copy.
     */
    public void addNewColumn() {
        //read the axes from the view
        editor.updateAxes(activity.form.labelDesignView.getHorizontalAxes(), activity.form.labelDesignView.getVerticalAxes());

        //add a column
        editor.addNewColumn();
    }

    public void removeColumn() {
        //read the axes from the view
        editor.updateAxes(activity.form.labelDesignView.getHorizontalAxes(), activity.form.labelDesignView.getVerticalAxes());

        //remove a column
        editor.removeColumn();
    }

    public void addNewRow() {
        //read the axes from the view
        editor.updateAxes(activity.form.labelDesignView.getHorizontalAxes(), activity.form.labelDesignView.getVerticalAxes());

        //add a row
        editor.addNewRow();
    }

    public void removeRow() {
        //read the axes from the view
        editor.updateAxes(activity.form.labelDesignView.getHorizontalAxes(), activity.form.labelDesignView.getVerticalAxes());

        //remove a row
        editor.removeRow();
    }

    public void showTextInput(int code, String caption, String text) {
        // Stored before launching; handleTextResult acts only when this is 199, in which case the
        // text becomes the label name.
        currentCommandId = code;

        Intent intent = new Intent(activity, keyboardInputActivity.class);
        intent.putExtra("caption", caption);
        intent.putExtra("defaultValue", text);
        textLauncher.launch(intent);
    }

    public void showHtmlTextInput(int code, String text) {
        // The code is stored, but handleHtmlTextResult writes its result to property 541 of the
        // current field whatever the code is.
        currentCommandId = code;

        Intent intent = new Intent(activity, KeyboardFormattedInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Text"));
        intent.putExtra("defaultValue", text);
        htmlTextLauncher.launch(intent);
    }

    public void showNumericKeyboard(int code) {
        currentCommandId = code;

        String caption = MsgCloud.getMessage("Value");
        int value = 0;
        // Codes 200 and 201 prefill the label's width and height; any other code shows the caption
        // Value with 0.
        switch (currentCommandId) {
            case 200: {
                caption = MsgCloud.getMessage("Width");
                value = editor.getLabelWidth();
                break;
            }
            case 201: {
                caption = MsgCloud.getMessage("Height");
                value = editor.getLabelHeight();
                break;
            }
        }

        activity.form.showNumericKeyboard(currentCommandId, caption, value);
    }

    protected void handleTextResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String text = data.getStringExtra("value");
                if (currentCommandId == 199) {
                    editor.setLabelName(text);
                }
            }
        }
    }

    protected void handleHtmlTextResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String text = data.getStringExtra("value");
                editor.updateCurrentField(541, text);
            }
        }
    }

    public void loadLabelDesignList() {
        // The loaded list arrives in onLabelDesignListLoaded, which posts it to the UI thread.
        editor.loadLabelDesigns();
    }

    @Override
    public void onLabelDesignListLoaded(LabelDesignList labelDesigns) {
        activity.runOnUiThread(() -> activity.form.showLabelDesignList(labelDesigns));
    }

    @Override
    public void onLabelDesignLoaded(LabelDesign labelDesign) {
        // The form and the drawer both receive the same loaded design, so editing and printing
        // start from it.
        activity.runOnUiThread(() -> {
            activity.form.setLabelDesign(labelDesign);
            labelDrawer.setLabelDesign(labelDesign);
        });
    }

    @Override
    public void onLabelDesignChanged(LabelDesign labelDesign) {
        // Applied directly, without runOnUiThread, so change events are expected to arrive on the
        // UI thread.
        activity.form.updateLabelDesign();
    }

    @Override
    public void onLabelFieldAdded(LabelField labelField) {
        activity.form.addField(labelField);
    }

    @Override
    public void onLabelFieldDeleted(LabelField labelField) {
        activity.form.deleteField(labelField);
    }

    @Override
    public void onLabelDesignSaved(boolean closeAfterSave) {
        // The save result is posted to the UI thread; when closeAfterSave is false the screen
        // simply stays open.
        activity.runOnUiThread(() -> {
            if (closeAfterSave) {
                activity.finish();
            }
        });
    }

    @Override
    public void onProgress(boolean started) {
        // The data provider calls this from its worker thread, so showing and hiding the dialog
        // are posted to the UI thread.
        if (started) {
            activity.runOnUiThread(activity::showProgressDialog);
        }
        else {
            activity.runOnUiThread(activity::hideProgressDialog);
        }
    }

    @Override
    public void onLabelFieldChanged(LabelField labelField) {
        activity.form.updateField(labelField);
    }

    @Override
    public void onLabelDataLoaded(LabelProductData labelProductData) {
        // Called on the provider's worker thread; the form update is posted to the UI thread.
        activity.runOnUiThread(() -> activity.form.updateData(labelProductData));
    }

    @Override
    public void onException(Exception ex) {
        // The exception's message is shown in a message box titled Warning, posted to the UI
        // thread.
        activity.runOnUiThread(() -> activity.messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
    }
}
