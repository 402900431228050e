/*
 * Drives a two-step setup screen for creating a first product family. Step one asks for a family
 * name or offers to add families from a gallery. next() checks the name, stores it in the
 * controller and builds step two: a product search, a business combo, a family list, a product
 * grid and the list of products chosen for the new family. Each step calls removeAllViews and
 * rebuilds the form, so getViewById only finds views of the step last built. Chosen products live
 * in the controller's list, toggled by tapping the grid. setActivity must run before step two,
 * updateLayout or any handler that uses the controller.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.form.attributes.TextBoxAttributes;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.productGallery.familyListBox.FamilyListBox;
import icg.android.productGallery.familyListBox.OnFamilyListBoxListener;
import icg.android.productGallery.productListBox.ProductListBox;
import icg.android.setup.SetupController;
import icg.android.setup.SetupMainActivity;
import icg.android.setup.frames.item_list.GalleryItemList;
import icg.android.setup.frames.item_list.OnGalleryItemListListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;
import icg.tpv.entities.license.LicenseBusinessType;

import java.util.Locale;

public class FrameProductSelection extends RelativeLayoutForm implements OnFamilyListBoxListener, OnItemSelectedListener, ISetupFrame, OnGalleryItemListListener {

    private SetupMainActivity activity;
    /**
     * Command ids passed to the form's add methods; buttonClick, comboClick and the text box
     * callbacks receive them to tell the views apart.
     */
    private final int ENTER_FAMILY_NAME = 100;
    private final int LABEL_FAMILY_NAME = 101;
    private final int COMBO_FAMILY_NAME = 102;
    private final int COMBO_BUSINESS = 103;
    private final int LISTBOX_FAMILIES = 104;
    private final int LISTBOX_PRODUCTS = 105;
    private final int EDIT_FILTER = 107;
    private final int BUTTON_DELETE_FILTER = 108;
    private final int LIST_SELECTED_PRODUCTS = 109;
    private final int LABEL_SELECTED_PRODUCTS = 110;
    private final int BUTTON_ADD_FROM_GALLERY = 111;
    private SetupController controller;
    private FamilyListBox familyListBox;
    private ProductListBox productListBox;
    private GalleryItemList selectedProductsList;
    private FlatButton buttonAddFromGallery;
    private EditText familyNameEdit;

    public FrameProductSelection(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Step one is built here, so familyNameEdit exists before updateLayout sets its hint. The
        // controller is still null at this point, and step one does not use it.
        showEnterFamilyName();
    }

    public void showEnterFamilyName() {
        removeAllViews();
        TextView tv = addLabel(ENTER_FAMILY_NAME, 0, 90, -8947849, MsgCloud.getMessage("EnterFirstFamilyName"), 900, true);
        tv.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        tv.setTextSize(ScreenHelper.getScaled(22));

        addLabel(LABEL_FAMILY_NAME, 0, 150, -8947849, MsgCloud.getMessage("FamilyName"), 400, true);
        familyNameEdit = addTextBox(COMBO_FAMILY_NAME, 0, 180, 400, new TextBoxAttributes().setFontSize(22).setNumeric(false).setImageResource(0)
                .setCentered(true).setObserveTextChanges(true));

        // Family names are capped at 50 characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(50);
        familyNameEdit.setFilters(filters);

        setTextBoxImeOptions(COMBO_FAMILY_NAME, EditorInfo.IME_ACTION_DONE);

        // Labels with id 0 are never looked up later.
        tv = addLabel(0, 0, 270, -8947849, MsgCloud.getMessage("Or").toUpperCase(Locale.ROOT), 900, true);
        tv.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        tv.setTextSize(ScreenHelper.getScaled(22));

        tv = addLabel(0, 0, 320, -8947849, MsgCloud.getMessage("AddFamiliesFromGallery"), 900, true);
        tv.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        tv.setTextSize(ScreenHelper.getScaled(22));

        // Centred: a button 280 wide, placed at half the raw screen width minus 140.
        buttonAddFromGallery = addFlatButton(BUTTON_ADD_FROM_GALLERY, (ScreenHelper.getRawScreenWidth() / 2) - 140, 370, 280, 60, MsgCloud.getMessage("AddFromGallery"), 22);
    }

    public void showProductSelection() {
        removeAllViews();
        // The new family name fills the placeholder of the "SelectProductsInFamily" message.
        String subtitle = String.format(MsgCloud.getMessage("SelectProductsInFamily"), controller.getNewGalleryFamilyName());
        subtitle += ". " + MsgCloud.getMessage("CanCreateProductsIfCantFind");

        TextView tv = addLabel(0, 0, 30, Color.GRAY, subtitle, 800, true);
        tv.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        tv.setTextSize(ScreenHelper.getScaled(22));

        addLabel(0, 30, 90, MsgCloud.getMessage("SearchProduct"), 300, FontType.SEGOE_CONDENSED, 19, -8947849);
        addTextBox(EDIT_FILTER, 30, 115, 300, new TextBoxAttributes().setFontSize(18).setImageResource(R.drawable.ico_small_zoom)).setImeOptions(EditorInfo.IME_ACTION_DONE);
        addImageButton(BUTTON_DELETE_FILTER, 335, 115, 40, 40, BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
        addComboBox(COMBO_BUSINESS, 30, 165, 300);

        familyListBox = new FamilyListBox(getContext(), null);
        familyListBox.setOnFamilyListBoxListener(this);
        familyListBox.setItemSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(55));
        familyListBox.setSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(575));
        addCustomView(LISTBOX_FAMILIES, 30, 215, familyListBox);

        productListBox = new ProductListBox(getContext(), null);
        productListBox.setItemSize(ScreenHelper.getScaled(131), ScreenHelper.getScaled(138));
        productListBox.setFontSize(ScreenHelper.getScaled(21));
        productListBox.setMaskSelectedBitmap(ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.maskselected));
        // The grid fills the space between the left column (ending at 385) and the 350-wide right
        // column, both scaled.
        productListBox.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(385) - ScreenHelper.getScaled(350), ScreenHelper.getScaled(380));
        addCustomView(LISTBOX_PRODUCTS, 385, 115, productListBox);

        addLabel(LABEL_SELECTED_PRODUCTS, ScreenHelper.getRawScreenWidth() - 350, 115, controller.getNewGalleryFamilyName().toUpperCase(Locale.ROOT), 400);
        setTextSize(LABEL_SELECTED_PRODUCTS, 21);

        selectedProductsList = new GalleryItemList(getContext());
        addCustomView(LIST_SELECTED_PRODUCTS, ScreenHelper.getRawScreenWidth() - 350, 155, selectedProductsList);
        // Height is the screen height minus the list's top offset (155) and a 200 margin below.
        selectedProductsList.setSize(ScreenHelper.getScaled(320), ScreenHelper.getRawScreenHeight() - ScreenHelper.getScaled(155) - ScreenHelper.getScaled(200));
        // The data source is the controller's list itself, so additions and removals there show
        // once update() refreshes the list.
        selectedProductsList.setDataSource(controller.getSelectedGalleryProducts());
        selectedProductsList.setListener(this);

        productListBox.setOnItemSelectedListener(this);

        // The screen ends on a progress dialog while business types load.
        activity.showProgressDialog();
        controller.loadBusinessTypes();
    }

    @Override
    public void updateLayout() {
        getLayoutParams().height = ScreenHelper.screenHeight;
        getLayoutParams().width = ScreenHelper.screenWidth;

        int businessType = controller.getSelectedBusinessType();
        // The hint shows an example family name for the selected business type.
        familyNameEdit.setHint(LicenseBusinessType.getFamilyExample(LicenseBusinessType.fromInt(businessType)));
    }

    @Override
    public void show() {
        super.show();
        bringToFront();
    }

    public void setActivity(SetupMainActivity context) {
        this.activity = context;
        this.controller = activity.getController();
    }

    @Override
    public void onFamilySelected(GalleryFamily family) {
        // productsLoaded() (true when the grid is empty) goes to the controller. Only when the
        // controller returns true does the screen show loading and clear both the filter and the
        // grid.
        if (controller.loadProductsGalleryFamily(family, productsLoaded())) {
            activity.showProgressDialog(MsgCloud.getMessage("Loading"));
            clearFilter();
            clearProductsDataSource();
        }
    }

    public void clearProductsDataSource() {
        productListBox.clearDataSource();
    }

    public void clearFamilySelection() {
        familyListBox.clearSelection();
    }

    /**
     * Returns true only when a non-empty filter was cleared, and empties the grid in that case. It
     * returns false during step one, where the filter box does not exist, and when the filter is
     * already empty.
     */
    public boolean clearFilter() {
        EditText et = (EditText) getViewById(EDIT_FILTER);
        if (et != null && !et.getText().toString().isEmpty()) {
            productListBox.clearDataSource();
            et.setText("");
            return true;
        }
        return false;
    }

    public void selectProduct(GalleryProduct galleryProduct) {
        productListBox.selectItem(galleryProduct);
    }

    @Override
    protected void comboClick(int command, int value) {
        if (command == COMBO_BUSINESS) {
            activity.showBusinessSelector();
        }
    }

    @Override
    public void afterTextBoxTextChanged(int command, Editable text) {

        if (command == COMBO_FAMILY_NAME) {
            // The gallery button works only while the name is empty. A delete icon appears on the
            // right once text is typed, and tapping it clears the text in textBoxImageClicked.
            buttonAddFromGallery.setEnabled(text.length() == 0);
            familyNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, text.length() > 0 ? R.drawable.ico_small_delete : 0, 0);
        }
    }

    @Override
    protected void textBoxValueChanged(int command, boolean keyPressed, String text) {
        if (command == EDIT_FILTER) {
            // Whitespace-only filters are ignored. Otherwise the family selection is cleared,
            // because the results come from the search and not from a family.
            if (!text.trim().isEmpty()) {
                activity.showProgressDialog();
                clearProductsDataSource();
                clearFamilySelection();
                controller.searchProductsByFilter(text);
            }
        }
    }

    @Override
    protected void buttonClick(int command) {
        switch (command) {
            case BUTTON_DELETE_FILTER:
                // The first family is reselected only when a filter was actually removed; an empty
                // filter leaves the grid as it is.
                if (clearFilter())
                    familyListBox.selectFirstWithEvent();
                break;
            case BUTTON_ADD_FROM_GALLERY:
                // When no business gallery types are loaded yet (null or empty), they are loaded
                // first behind a progress dialog. Otherwise the families popup opens at once.
                if (controller.getBusinessGalleryTypes() == null || controller.getBusinessGalleryTypes().isEmpty()) {
                    activity.showProgressDialog();
                    controller.loadBusinessTypes();
                } else
                    activity.showBusinessFamiliesPopup();
                break;
        }
    }

    @Override
    protected void textBoxImageClicked(int command) {

        if (command == COMBO_FAMILY_NAME)
            ((EditText) getViewById(command)).setText("");
        else if (command == EDIT_FILTER) {
            EditText editFilter = (EditText) getViewById(command);
            if (editFilter != null && !editFilter.getText().toString().isEmpty()) {
                activity.showProgressDialog();
                controller.searchProductsByFilter(editFilter.getText().toString());
            }
        }
    }

    @Override
    public void onItemSelected(Object sender, int itemId, Object itemData) {
        if (itemData instanceof GalleryProduct) {
            GalleryProduct galleryProduct = (GalleryProduct) itemData;

            // Toggles selection by name, not by identity. Tapping "Coffee" while a product named
            // "Coffee" is already chosen removes that one. The loop breaks right after remove, so
            // the list is not iterated again after it changes. With duplicate names, only the
            // first one is removed.
            boolean selected = true;
            for (GalleryProduct product : controller.getSelectedGalleryProducts()) {
                if (product.getName().equals(galleryProduct.getName())) {
                    controller.getSelectedGalleryProducts().remove(product);
                    selected = false;
                    break;
                }
            }

            if (selected)
                controller.getSelectedGalleryProducts().add(galleryProduct);

            update(selected);
        }
    }

    public boolean productsLoaded() {
        return productListBox.itemSize() == 0;
    }

    public void next() {
        EditText et = (EditText) getViewById(COMBO_FAMILY_NAME);
        // The text box is null when step one is not shown. A whitespace-only name gets the same
        // warning. A valid name is stored untrimmed.
        if (et == null)
            activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterFamilyName"));
        else if (et.getText().toString().trim().isEmpty())
            activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterFamilyName"));
        else {
            controller.setNewGalleryFamilyName(et.getText().toString());
            showProductSelection();
            bringToFront();
        }
    }

    public void back() {
        showEnterFamilyName();
        bringToFront();
    }

    @Override
    public void onDeleteGalleryItem(int position, GalleryProduct galleryProduct) {
        // Clears the item's mark in the grid and removes it from the controller's list by
        // position.
        productListBox.deselect(galleryProduct);
        controller.removeGalleryProductSelected(position, galleryProduct);
        update(false);
    }

    /**
     * Refreshes the chosen list and, when an item was added, scrolls to the last entry (size - 1),
     * which is where onItemSelected appended it. The header then reads, for example, "DRINKS (3
     * Products)", and its text size is applied again.
     */
    private void update(boolean selected) {
        selectedProductsList.update();
        if (selected)
            selectedProductsList.setSelection(controller.getSelectedGalleryProducts().size() - 1);

        setLabelValue(LABEL_SELECTED_PRODUCTS, String.format("%s (%s %s)",
                controller.getNewGalleryFamilyName().toUpperCase(Locale.ROOT),
                controller.getSelectedGalleryProducts().size(),
                MsgCloud.getMessage("Products")));
        setTextSize(LABEL_SELECTED_PRODUCTS, 21);
    }
}
