/*
 * Edits the catalogue of families, subfamilies and products on one screen. A draggable family list
 * sits beside a grid that holds the subfolders and products of the current family. A summary panel
 * offers buttons that act on the grid selection. The injected FamilyEditor holds the current
 * family, subfamily and product, the price list and the modified flag; this activity calls it and
 * redraws from its callbacks, such as onCurrentFamilyChanged, onProductSourceChanged and
 * onFamilySaved. Work done in other screens is started with startActivityForResult and completed
 * in onActivityResult by request code, while a step that must wait for an asynchronous save is
 * queued in actionAfterSave.
 */
package icg.android.productEditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.bakery.productionProperties.ProductionPropertiesActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.colorSelector.ColorSelectorPopup;
import icg.android.controls.colorSelector.OnColorSelectedListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.summary.OnSummaryEventListener;
import icg.android.controls.summary.SummaryEventType;
import icg.android.database.models.family.FamilyEditor;
import icg.android.database.models.family.OnFamilyEditorListener;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.seller.DaoSeller;
import icg.android.erp.dashboards.Dashboards;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.fileimport.FileImportActivity;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.imageutil.ImageUtil;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kit.KitActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productBrowser.ProductBrowserActivity;
import icg.android.productDimension.ProductDimensionActivity;
import icg.android.productEditor.FamilyList.DragDropFamilyList;
import icg.android.productEditor.FamilyList.OnDragDropFamilyItemListener;
import icg.android.productEditor.controls.ProductEditorFrame;
import icg.android.productEditor.controls.ProductEditorSummary;
import icg.android.productEditor.newGrid.FamilyProductGrid;
import icg.android.productEditor.newGrid.FamilyProductGridItem;
import icg.android.productEditor.newGrid.OnFamilyProductGridListener;
import icg.android.productFormatsEditor.ProductFormatEditorActivity;
import icg.android.productGallery.ProductGalleryActivity;
import icg.android.start.R;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.timeBilling.TimeBillingActivity;
import icg.android.utils.ViewUtils;
import icg.android.videos.FeatureURL;
import icg.android.web.CustomWebActivity;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.license.LicenseBusinessType;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.utilities.FileUtils;
import icg.tpv.entities.utilities.LargeIntentData;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The class implements one listener interface per child control, and onCreate registers this
 * instance with each control and with the family editor, so control events and editor
 * notifications all arrive in the methods below.
 */
@AndroidEntryPoint
public class ProductEditorActivity extends Hilt_ProductEditorActivity implements OnMenuSelectedListener, OnSummaryEventListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener,
        OnColorSelectedListener, OnFamilySelectorListener, OnFamilyEditorListener, OnMessageBoxEventListener,
        OnPriceListSelectorListener, OnAllergensSelectedListener, OnOptionsPopupListener, OnHighlightListener, OnFamilyProductGridListener, OnDragDropFamilyItemListener {
    /**
     * Intent extra keys shared with the image selection and web activities; the minimum size sent
     * with them, 378 by 268, is also the size tryToLoadImageFromUrl scales images to.
     */
    private static final String MIN_WIDTH_TAG = "minWidth";
    private static final String MIN_HEIGHT_TAG = "minHeight";
    private static final String BYTE_IMAGE_TAG = "imageSelection";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct from the others and from the literal codes 71, 75, 77 and 464 used in that
     * same switch.
     */
    private final int ACT_KEYBOARD_NEWFAMILY = 1050;
    private final int ACT_KEYBOARD_EDITFAMILY = 1051;
    private final int IMAGE_SELECTION_ACTIVITY = 1052;
    private final int GALLERY_ACTIVITY = 1053;
    private final int FAMILY_IMAGE_ACTIVITY = 1054;
    private final int PRICE_EDITOR_ACTIVITY = 1055;
    private final int TIME_BILLING_ACTIVITY = 1056;
    private final int ACT_KEYBOARD_NEWSUBFAMILY = 1100;
    private final int ACT_KEYBOARD_EDITSUBFAMILY = 1101;
    private final int ACT_KEYBOARD_EDITPRODUCT = 1103;
    private final int ACT_EDIT_MENU = 1105;
    private final int ACT_REQUEST_NEW_PRODUCT = 1106;
    private final int ACT_PRODUCT_GRID = 1220;

    /**
     * Button identifiers passed to messageBox.showQuery and compared with buttonType in
     * onMessageBoxResult; the cancel identifiers are never matched there, so those buttons only
     * close the box.
     */
    private final int MESSAGEBOX_RETRY = 100;
    private final int MESSAGEBOX_EXIT = 101;
    private final int MESSAGEBOX_CANCEL_DELETE_PRODUCTS = 102;
    private final int MESSAGEBOX_DELETE_PRODUCTS = 103;
    private final int MESSAGEBOX_CANCEL_ONDELETE_FAMILY = 104;
    private final int MESSAGEBOX_ONDELETE_FAMILY = 105;
    private final int MESSAGEBOX_CANCEL_COPY_PRODUCTS = 106;
    private final int MESSAGEBOX_COPY_PRODUCTS = 107;


    /**
     * More request codes; synchronize chooses between FINISH and SYNCHRONIZATION, and an
     * ERP_PRODUCT_EDIT result always leads to a synchronization.
     */
    private final int IMAGE_FROM_INTERNET = 300;
    private final int ERP_PRODUCT_EDIT = 301;
    private final int SYNCHRONIZATION = 302;
    private final int FINISH = 303;
    private final int ACT_KIT = 304;

    /**
     * Option ids for the create menu built in selectFamilyProductToCreate; onOptionSelected
     * switches on these together with the image option ids below, so the two sets must not
     * overlap.
     */
    private final int CREATE_SUBFAMILY = 0;
    private final int CREATE_PRODUCT = 1;
    private final int CREATE_FROM_GALLERY = 2;

    private final int PRODUCT_IMAGE_FILE = 10;
    private final int PRODUCT_IMAGE_GALLERY = 11;
    private final int PRODUCT_IMAGE_INTERNET = 12;

    /**
     * Injected model that this activity queries for the current family, subfamily, product and
     * price list, and that reports changes through the OnFamilyEditorListener callbacks registered
     * in onCreate.
     */
    @Inject FamilyEditor familyEditor;
    @Inject DaoLog daoLog;
    @Inject DaoSeller daoSeller;

    /**
     * Created on the first internet image search and reused afterwards; its extras are overwritten
     * on every search.
     */
    private Intent webIntent;

    private MainMenuProductEditor mainMenu;
    private NumericKeyboard numericKeyboard;
    private RelativeLayout layout;
    private ProductEditorSummary summary;
    private ProductEditorFrame frame;
    private DragDropFamilyList familyList;
    private FamilyProductGrid grid;
    private KeyboardPopup keyboardPopup;
    private ColorSelectorPopup colorSelector;
    private FamilySelectorPopup familySelector;
    private AllergensSelectorPopup allergensPopup;
    private MessageBox messageBox;
    private LiteMessageBox liteMessageBox;
    private PriceListSelector priceListSelector;
    private OptionsPopup optionsPopup;
    private LayoutHelperProductEditor layoutHelper;

    /**
     * Read from the launching intent and forwarded unchanged to the keyboard input and product
     * browser activities.
     */
    boolean isConfiguration;
    /**
     * Grid dimension set through setProductViewerDimensions and null until then; once set, exit
     * saves it, and the exit path synchronizes before finishing.
     */
    private ShopConfiguration.ProductDimension productDimension;

    /**
     * Guard that makes openERPProductCard ignore a call while an earlier one is still in progress.
     */
    private boolean openingProductCard;
    /**
     * True when launched with isInitialization; it changes the close style of the menu, makes the
     * administrator the acting seller and is forwarded to the browser and gallery activities.
     */
    private boolean isInitialization = false;
    /**
     * Product created by newProduct, kept so that the GOTO_FORMATS step in onFamilySaved can open
     * the format editor for it after the save; cleared there.
     */
    private Product productToEdit;
    /**
     * License business type code from the intent, used only to pick the example text in the
     * new-family keyboard.
     */
    private int businessType;

    /**
     * Follow-up step that onFamilySaved runs after the next successful save before resetting it to
     * NONE; while it is EXIT, save errors and message box buttons are handled as retry or exit.
     */
    private ActionAfterSave actionAfterSave = ActionAfterSave.NONE;

    /**
     * Wires every view to this activity, reads the launch extras and loads the families last;
     * configureLayout must run after all views are found, because it sizes each of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_editor);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);

        layout = findViewById(R.id.layout);
        liteMessageBox = findViewById(R.id.liteMessageBox);

        grid = findViewById(R.id.grid);
        grid.bringToFront();
        grid.setListener(this);

        familyList = findViewById(R.id.familyList);
        familyList.bringToFront();
        familyList.setListener(this);

        ViewUtils.setViewMargins(grid, 20, 0, 15, 15);

        // The column count starts from the shop's stored product dimension;
        // setProductViewerDimensions can override it later for this session.
        grid.setColumnCount(configuration.getShopConfiguration().productDimension);
        if (configuration.getDefaultCurrency() != null)
            grid.setCurrency(configuration.getDefaultCurrency());

        summary = findViewById(R.id.summary);
        summary.setConfiguration(configuration);
        summary.setUser(user);
        summary.setOnSummaryEventListener(this);

        //controls
        frame = findViewById(R.id.frame);
        frame.setActivity(this);
        frame.setConfiguration(configuration);

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        numericKeyboard = findViewById(R.id.keyboard);
        numericKeyboard.setVisibility(View.INVISIBLE);
        numericKeyboard.setOnSoftKeyClickedListener(this);

        colorSelector = findViewById(R.id.colorSelector);
        colorSelector.setVisibility(View.INVISIBLE);
        colorSelector.bringToFront();
        colorSelector.setOnColorSelectedListener(this);

        familySelector = findViewById(R.id.familySelector);
        familySelector.setVisibility(View.INVISIBLE);
        familySelector.setOnFamilySelectorListener(this);

        allergensPopup = findViewById(R.id.allergensPopup);
        allergensPopup.setVisibility(View.INVISIBLE);
        allergensPopup.bringToFront();
        allergensPopup.setOnAllergensSelectedListener(this);

        optionsPopup = findViewById(R.id.optionsPopup);
        optionsPopup.setOnOptionsPopupListener(this);
        optionsPopup.hide();

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        priceListSelector = findViewById(R.id.priceListSelector);
        priceListSelector.hide();
        priceListSelector.setOnPriceListSelectorListener(this);

        // The layout helper positions the controls assigned above, so it is created only after all
        // of them exist.
        layoutHelper = new LayoutHelperProductEditor(this);
        configureLayout();

        familyEditor.setOnFamilyEditorListener(this);

        // All three extras are optional; a missing one leaves isConfiguration and isInitialization
        // false and businessType zero.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isConfiguration = extras.getBoolean("isConfiguration", false);
        }
        if (extras != null && extras.containsKey("isInitialization"))
            isInitialization = extras.getBoolean("isInitialization");
        if (extras != null && extras.containsKey("businessType"))
            businessType = extras.getInt("businessType");

        // During initialization the administrator seller becomes the acting user; any failure to
        // read it is ignored and the existing seller id stays.
        if (isInitialization) {
            mainMenu.setCloseStyle(4);
            summary.setCreatingProductsLite(false);
            try {
                Seller seller = daoSeller.getAdministrator();
                user.setSellerId(seller.sellerId);
            } catch (Exception ignore) {}
        }

        // Shows the editor's current price list in the frame before any family is loaded.
        frame.showPriceList(familyEditor.getPriceList());

        // In landscape the grid is anchored to the left of the summary panel so the two sit side
        // by side; portrait keeps the layout file's rules.
        if (ScreenHelper.isHorizontal) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) grid.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.summary);
            grid.setLayoutParams(layoutParams);
        }

        // Passing true marks the first load, so the first family is selected instead of a
        // previously current one.
        loadFamilies(true);
    }

    /**
     * Hands each control to the layout helper for sizing. In portrait the summary loses its
     * right-parent alignment so it is not pinned to the right edge.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setSummary(summary);

        if (!ScreenHelper.isHorizontal) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) summary.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        layoutHelper.setDragDropFamilyListBounds(familyList);
        layoutHelper.setMultiSelectionToolBar(frame);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setNumericKeyboard(numericKeyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setColorSelectorPopup(colorSelector);
        layoutHelper.setFamilySelectorPopup(familySelector);
        layoutHelper.setAllergensPopup(allergensPopup);
        layoutHelper.centerPopup(optionsPopup);
        layoutHelper.setMessageBox(messageBox);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Redraws the family list and grid whenever the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (familyList != null)
            familyList.refresh();

        if (grid != null)
            grid.refresh();
    }

    /**
     * Turns the image picked in the web activity into PNG bytes and applies it to every selected
     * product through changeImage. Any failure, such as a bad URL, undecodable data or an empty
     * download result, is only logged and leaves the products unchanged.
     */
    private void tryToLoadImageFromUrl(String imageUrl) {
        try {
            Bitmap bitmap;
            // A data URI carries the image inline, and only the text after the first comma is
            // Base64-decoded; for data:image/png;base64,XXXX only XXXX is decoded.
            if (imageUrl.contains("base64,")){
                int idx = imageUrl.indexOf(",");
                String encodedString = imageUrl.substring(idx + 1);
                byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
                Bitmap original = BitmapFactory.decodeByteArray(encodeByte,0, encodeByte.length);

                // The decoded image is drawn scaled onto a fixed 378 by 268 canvas, the same size
                // requested for downloads, so both paths produce bitmaps of equal size.
                bitmap = Bitmap.createBitmap(378, 268, Bitmap.Config.ARGB_8888);
                ImageUtil.drawScaledBitmap(original, new Canvas(bitmap), new Rect(0, 0, 378, 268));
            } else {
                List<String> imageUrls = new ArrayList<>();
                imageUrls.add(imageUrl);
                // Otherwise the single URL is downloaded through ImageUtil at the same target
                // size, and the first and only bitmap of the returned list is used.
                bitmap = ImageUtil.loadImageListFromUrl(imageUrls, this, 378, 268, ResourceClient.defaultSocketFactory).get(0);
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] image = stream.toByteArray();

            changeImage(image);
        } catch (Exception e) {
            Log.d("BAD IMAGE", "url invalid");
        }
    }

    /**
     * Dispatches main menu items. Items 5 and 6 leave without saving, with and without asking the
     * caller to synchronize; items 2 and 4 save first when something changed.
     */
    @Override
    public void onMenuSelected(Object sender, int itemId) {
        switch (itemId) {
            case 100:
                createFamily();
                break;
            case 101:
                createSubFamily();
                break;
            case 102:
                // A product can only be created inside a family, so without a current family the
                // user is told to create one first.
                if (familyEditor.getCurrentFamily() != null) {
                    launchProductActivity();
                } else {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotCreateProduct") + "\n" + MsgCloud.getMessage("MustCreateFamily"));
                }
                break;
            case 110:
                editProductsInBrowswActivity();
                break;
            case 103:
                saveAndShowProductGallery();
                break;
            case 104:
                saveAndShowFileImport();
                break;
            case 5:
                exit(false, true);
                break;
            case 6:
                exit(false, false);
                break;
            case 2:
            case 4:
                exit(true, true);
                break;
        }
    }

    /**
     * Reloads all families into the list and picks which one becomes current. With showDialog true
     * the first family is chosen. With false, the family that was current is found again by id,
     * falling back to the first when it is gone. An empty catalogue clears the current selection,
     * the summary and the grid and disables the frame controls.
     */
    private void loadFamilies(boolean showDialog) {
        List<Family> families = familyEditor.loadFamilies(true);
        familyEditor.newFamilyToCreate();

        refreshMenu();

        familyList.setItems(families);
        familyList.refresh();

        if (!familyEditor.isEmpty()) {
            Family selected = familyList.getFirst();

            //if we have a family which was previously selected, try to reselect it
            if (!showDialog && familyEditor.getCurrentFamily() != null) {
                for (Family family : families) {
                    if (family.getId() == familyEditor.getCurrentFamily().getId()) {
                        selected = family;
                        break;
                    }
                }
            }

            familyEditor.setCurrentFamily(selected, !showDialog);
            frame.enableControls();
        } else {
            familyEditor.clearCurrents();
            summary.clearControls();
            frame.disableControls();
            setGridItems(new ArrayList<>());
        }

        hideProgressDialog();
    }

    /**
     * Replaces the family list items while keeping the scroll offset, so the list does not jump
     * back to the top; an offset of zero needs no restore.
     */
    @Override
    public void onFamilySourceChanged(List<Family> value) {
        int yPosition = familyList.getScrollY();

        familyList.setItems(value);

        if (yPosition != 0)
            familyList.setScrollY(yPosition);
    }

    /**
     * Handles folder items of the grid: the back item moves up to the parent family, and a
     * subfamily folder, whose productId carries the subfamily id, becomes current. The selection
     * is cleared first because it belonged to the folder being left. Product items and null only
     * refresh the controls.
     */
    private void productSelected(IDragDropData selectedItem) {
        if (selectedItem != null) {
            FamilyProduct selectedProduct = (FamilyProduct) selectedItem;
            if (!selectedProduct.isProduct) {
                grid.selectNone();
                if (selectedProduct.isParentFolder) {
                    familyEditor.setParentFamily();
                } else {
                    familyEditor.setCurrentSubFamily(selectedProduct.productId);
                }
            }
        }

        updateControls();
    }

    /**
     * Selecting in the family list only changes the editor's current family.
     */
    @Override
    public void onDragDropFamilyItemSelected(Family familySelected) {
        familyEditor.setCurrentFamily(familySelected);
    }

    /**
     * Rebuilds the grid from the current folder's subfolders and products, then redraws the
     * summary with the selected count and whether any selected product is sized or billed by time.
     */
    @Override
    public void onCurrentFamilyChanged(Family newCurrentFamily) {
        //everytime we change the current family/subfamily/product we load the products & subfolders of that folder
        setGridItems(familyEditor.getSubFamiliesAndProducts());

        summary.updateSummaryControls(familyEditor.getCurrentFamily(), familyEditor.getCurrentSubFamily(), familyEditor.getCurrentProduct(), familyEditor.currentProductHasSizes(), grid.getSelectedItems().size(),
                selectedProductsContainsSized(), selectedProductsContainsBilledByTime(), familyEditor.getPriceList() != null);
        refreshMenu();
    }

    /**
     * Keeps only entries that are FamilyProduct, the type the grid needs; any other IDragDropData
     * fails the cast and is skipped.
     */
    private void setGridItems(List<IDragDropData> items) {
        List<FamilyProduct> list = new ArrayList<>();
        for (IDragDropData item : items) {
            try {
                FamilyProduct listItem = (FamilyProduct) item;
                list.add(listItem);
            } catch (Exception ignore) {}
        }
        grid.setItems(list);
    }

    @Override
    public void onFamilyToCreatePressed() {
        createFamily();
    }

    @Override
    public void onFamilyProductToCreatePressed() {
        selectFamilyProductToCreate();
    }

    /**
     * Opens image selection for the current family; the result arrives as FAMILY_IMAGE_ACTIVITY
     * and is stored with updateCurrentFamilyImage.
     */
    public void showFamilyImageSelection() {
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("title", familyEditor.getCurrentFamilyName());
        intent.putExtra(MIN_WIDTH_TAG, 378);
        intent.putExtra(MIN_HEIGHT_TAG, 268);

        startActivityForResult(intent, FAMILY_IMAGE_ACTIVITY);
    }

    /**
     * Called after items are dragged in the grid; passes the new order of folder items and of
     * product items to the editor's two separate update calls.
     */
    @Override
    public void OnPositionChanged(List<FamilyProduct> subFamilies, List<FamilyProduct> products) {
        familyEditor.updateSubFamilyPositions(subFamilies);
        familyEditor.updateProductsPositions(products);
    }

    /**
     * Routes summary panel events. Button ids listed in ProductEditorSummary.ERP_EDIT_LIST open a
     * dashboard card, and the other numeric ids map to family, subfamily and product actions. In
     * lite mode the allergen, time billing, formats and kit buttons show a feature message instead
     * of running the action.
     */
    @Override
    public void onSumaryEvent(SummaryEventType eventType, int elementId, String value) {
        switch (eventType) {
            case titleClosed:
                updateControls();
                break;
            case imageSelectionClick:
                showFamilyImageSelection();
                break;
            case textBoxButtonClick:
            case buttonSelected:
                if (ProductEditorSummary.ERP_EDIT_LIST.contains(elementId)) {
                    openERPProductCard(elementId);
                } else {
                    switch (elementId) {
                        case 2:
                            editFamilyName();
                            break;
                        case 3:
                            showDeleteFamilyConfirmation();
                            break;
                        case 5:
                            editSubFamily();
                            break;
                        case 6:
                            deleteSubFamily();
                            break;
                        case 13:
                            //editing name of product
                            editProductName();
                            break;
                        case 16:
                            showImageSelector();
                            break;
                        case 19:
                            if (configuration.getLocalConfiguration().isLiteMode)
                                liteMessageBox.show(this, FeatureURL.productEditorAllergens, configuration);
                            else
                                showAllergensPopup();
                            break;
                        // Sized products keep their prices in formats, so a selection that
                        // contains any sized item opens the format editor instead of the
                        // single-amount popup.
                        case 10:
                            if (sizedProductsSelected()) {
                                // formats
                                showPriceActivity();
                            } else {
                                //price
                                showPricePopup();
                            }
                            break;
                        case 11:
                            showColorSelector();
                            break;
                        case 12:
                            // move the selected products to another family, saving pending changes first
                            if (familyEditor.isModified()){
                                // The save runs asynchronously; onFamilySaved then opens the
                                // family popup because actionAfterSave is CHANGE_FAMILY.
                                actionAfterSave = ActionAfterSave.CHANGE_FAMILY;
                                save();
                            } else {
                                showFamilyPopup();
                            }
                            break;
                        // Products are removed only after confirmation, when onMessageBoxResult
                        // receives MESSAGEBOX_DELETE_PRODUCTS.
                        case 15: {
                            messageBox.showQuery(
                                    MsgCloud.getMessage("Warning"),
                                    MsgCloud.getMessage("AreYouSureToRemoveProducts"),
                                    MESSAGEBOX_CANCEL_DELETE_PRODUCTS, MsgCloud.getMessage("Cancel"), 2,
                                    MESSAGEBOX_DELETE_PRODUCTS, MsgCloud.getMessage("Delete"), 2);
                            break;
                        }
                        case 26:
                        {
                            Intent intent = new Intent(this, ProductionPropertiesActivity.class);
                            // Acts on the editor's current product, which a product click in the
                            // grid sets.
                            intent.putExtra("productId", familyEditor.getCurrentProduct().getId());
                            startActivity(intent);
                            break;
                        }
                        case 24: {
                            messageBox.showQuery(
                                    MsgCloud.getMessage("Warning"),
                                    MsgCloud.getMessage("AreYouSureToCopyProducts"),
                                    MESSAGEBOX_CANCEL_COPY_PRODUCTS, MsgCloud.getMessage("Cancel"), 2,
                                    MESSAGEBOX_COPY_PRODUCTS, MsgCloud.getMessage("Copy"), 1);
                            break;
                        }
                        case 25:
                            if (configuration.getLocalConfiguration().isLiteMode)
                                liteMessageBox.show(this, FeatureURL.productTimeBilling, configuration);
                            else
                                showTimeBillingActivity();
                            break;
                        case 21:
                            if (configuration.getLocalConfiguration().isLiteMode)
                                liteMessageBox.show(this, FeatureURL.productEditorFormats, configuration);
                            else
                                showPriceActivity();
                            break;
                        case 22:
                        {
                            // Takes the first selected grid item and opens the product browser
                            // positioned on that product.
                            FamilyProduct product = grid.getSelectedItems().get(0);
                            if (product != null)
                                showProductBrowserActivity(product);
                            break;
                        }
                        case 23:
                            if (configuration.getLocalConfiguration().isLiteMode)
                                liteMessageBox.show(this, FeatureURL.productEditorKit, configuration);
                            else {
                                Intent intent = new Intent(this, KitActivity.class);
                                intent.putExtra("productId", familyEditor.getCurrentProduct().getId());
                                startActivityForResult(intent, ACT_KIT);
                            }
                            break;
                        default:
                            break;
                    }
                }
            default:
                break;
        }
    }

    /**
     * Only asks for confirmation; deleteFamily runs when the Delete button comes back through
     * onMessageBoxResult.
     */
    public void showDeleteFamilyConfirmation() {
        messageBox.showQuery(
            MsgCloud.getMessage("Warning"),
            MsgCloud.getMessageByAppType("AreYouSureDeleteFamily"),
            MESSAGEBOX_CANCEL_ONDELETE_FAMILY, MsgCloud.getMessage("Cancel"), 2,
            MESSAGEBOX_ONDELETE_FAMILY, MsgCloud.getMessage("Delete"), 2);
    }

    /**
     * Returns true as soon as one selected product is sized; an empty selection returns false.
     */
    private boolean sizedProductsSelected() {
        for (FamilyProduct product : grid.getSelectedItems())
            if (product.isSized)
                return true;
        return false;
    }

    /**
     * Opens the dashboard at position elementId minus 5000 in the current seller's article
     * dashboards; for elementId 5002 that is index 2. The current product id is sent as the single
     * filter value, and the ids of all the editor's products go along as listIds. The
     * openingProductCard flag drops calls made while a launch is in progress.
     */
    private void openERPProductCard(int elementId) {
        int dashboardIndex = elementId - 5000;
        if (openingProductCard) return;
        openingProductCard = true;


        String idDashboard = String.valueOf(SellerProfileDashboardList.profileArticleDashboards.get(user.getSellerId()).get(dashboardIndex).getDashboardId());
        ArrayList<String> idAttributes = new ArrayList<>();
        ArrayList<String> attributeValues = new ArrayList<>();
        ArrayList<String> attributeTypes = new ArrayList<>();

        idAttributes.add("109");
        attributeValues.add(String.valueOf(familyEditor.getCurrentProduct().getId()));
        attributeTypes.add("Integer");

        ArrayList<Integer> listIds = new ArrayList<>();
        for (Product p : familyEditor.getProducts())
            listIds.add(p.getId());

        Intent intent = new Intent(this, Dashboards.class);
        intent.putExtra("idDashboard", Integer.valueOf(idDashboard));
        intent.putExtra("idAttributes", idAttributes);
        intent.putExtra("attributeValues", attributeValues);
        intent.putExtra("attributeTypes", attributeTypes);
        intent.putIntegerArrayListExtra("listIds", listIds);
        intent.putExtra("startDate", "");
        intent.putExtra("endDate", "");
        intent.putExtra("showFilter", false);
        Dashboards.ShowDashboards(intent, this, ERP_PRODUCT_EDIT);
        openingProductCard = false;
        hideProgressDialog();
    }

    public void save() {
        save(false);
    }

    /**
     * Shows the progress dialog and starts the editor's save; the outcome comes back through
     * onFamilySaved or onException, and both close the dialog.
     */
    public void save(boolean silent) {
        showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
        familyEditor.save(silent);
    }

    /**
     * Wraps its work in runOnUiThread so the view changes run on the UI thread whichever thread
     * calls it. Closes the dialog and the popups, runs the queued actionAfterSave step and resets
     * it to NONE, so each queued step runs at most once per save.
     */
    @Override
    public void onFamilySaved() {
        runOnUiThread(() -> {
                hideProgressDialog();
                hideAllPopups();

                switch (actionAfterSave) {
                    case CHANGE_FAMILY:
                        showFamilyPopup();
                        break;
                    case EDIT_PRODUCTS:
                        showProductBrowserActivity();
                        break;
                    case GOTO_GALLERY:
                        showProductGallery();
                        break;
                    case GOTO_FILE_IMPORT:
                        showFileImport();
                        break;
                    // Empty families are cleared before leaving; when a grid dimension was chosen,
                    // a synchronization starts, and its FINISH result closes the activity.
                    case EXIT:
                        clearEmptyFamilies();

                        if (productDimension != null)
                            synchronize(true);
                        else
                            finish();
                        break;
                    case GOTO_FORMATS:
                        // productToEdit was set in newProduct before the save; it is cleared here
                        // once the format editor has been started.
                        List<Integer> list = new ArrayList<>();
                        list.add(productToEdit.productId);

                        gotoEditFormatActivity(list);
                        productToEdit = null;
                        break;
                    case GOTO_NEW_SIZED_PRODUCT:
                        // The whole product is handed over through LargeIntentData, while its name
                        // and ids go as extras.
                        LargeIntentData.setLargeData(familyEditor.getCurrentProduct());
                        showProductDimensionsActivity(
                                familyEditor.getCurrentProduct().getName(),
                                familyEditor.getCurrentFamily().familyId,
                                familyEditor.getCurrentProduct().productId);
                        break;
                    default:
                        break;
                }

                actionAfterSave = ActionAfterSave.NONE;
            }
        );
    }

    /**
     * Each extra is added only when it holds a value: a positive id or a non-empty name. On
     * RESULT_OK the cache is dropped, the products are reloaded and the grid scrolls to its last
     * item.
     */
    private void showProductDimensionsActivity(String name, int familyId, int productId) {
        Intent i = new Intent(this, ProductDimensionActivity.class);
        if (productId > 0) i.putExtra("productId", productId);
        if (familyId > 0) i.putExtra("familyId", familyId);
        if (!name.isEmpty()) i.putExtra("productName", name);

        startActivityForResult(i, result -> {
            if (result.getResultCode() == RESULT_OK) {
                familyEditor.clearCache(false);
                familyEditor.refreshProducts();
                if (grid.getAdapter() != null) {
                    grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
                }
            }
        });
    }

    /**
     * While an exit save is pending, only the Retry and Exit buttons of the error query are acted
     * on. Otherwise only the confirm buttons of the delete, family delete and copy queries are.
     * Cancel buttons match nothing and do nothing.
     */
    @Override
    public void onMessageBoxResult(int tag, boolean optionChecked, int buttonType) {
        if (actionAfterSave == ActionAfterSave.EXIT) {
            if (buttonType == MESSAGEBOX_RETRY)
                save();
            else if (buttonType == MESSAGEBOX_EXIT)
                finish();
        } else {
            if (buttonType == MESSAGEBOX_DELETE_PRODUCTS)
                deleteProducts();
            else if (buttonType == MESSAGEBOX_ONDELETE_FAMILY)
                deleteFamily();
            else if (buttonType == MESSAGEBOX_COPY_PRODUCTS)
                copyProducts();
        }
    }

    /**
     * Asks for the new family's name in the keyboard activity; the trimmed, non-empty answer
     * reaches newFamily through ACT_KEYBOARD_NEWFAMILY. The placeholder shows an example name that
     * suits the license's business type.
     */
    public void createFamily() {
        hideAllPopups();
        Intent keyboardInputActivityIntent = new Intent(this, keyboardInputActivity.class);
        keyboardInputActivityIntent.putExtra("isConfiguration", isConfiguration);
        keyboardInputActivityIntent.putExtra("caption", MsgCloud.getMessage("FamilyName"));
        keyboardInputActivityIntent.putExtra("maxLength", 50);
        keyboardInputActivityIntent.putExtra("placeholder", getPlaceholderFromBusinessType());
        startActivityForResult(keyboardInputActivityIntent, ACT_KEYBOARD_NEWFAMILY);
    }

    /**
     * The frame controls are re-enabled because they are disabled while the catalogue has no
     * families.
     */
    private void newFamily(String name) {
        familyEditor.newFamily(name);
        frame.enableControls();
    }

    /**
     * Selects the new family in the list right after the editor adds it.
     */
    @Override
    public void onFamilyAdded(Family newFamily) {
        familyList.selectFamily(newFamily);
    }

    /**
     * Same keyboard as createFamily, prefilled with the current family name; a current family is
     * required, since its name is read without a null check.
     */
    private void editFamilyName() {
        Intent keyboardInputActivityIntent = new Intent(this, keyboardInputActivity.class);
        keyboardInputActivityIntent.putExtra("isConfiguration", isConfiguration);
        keyboardInputActivityIntent.putExtra("caption", MsgCloud.getMessage("FamilyName"));
        keyboardInputActivityIntent.putExtra("defaultValue", familyEditor.getCurrentFamily().name);
        keyboardInputActivityIntent.putExtra("maxLength", 50);

        startActivityForResult(keyboardInputActivityIntent, ACT_KEYBOARD_EDITFAMILY);
    }

    /**
     * The summary is redrawn for the family alone, with no subfamily, product or selection.
     */
    private void changeFamilyName(String newName) {
        if (familyEditor.getCurrentFamily() != null) {
            familyEditor.updateFamilyName(newName);
            summary.updateSummaryControls(familyEditor.getCurrentFamily(), null, null, false, 0, false, false, familyEditor.getPriceList() != null);
        }
    }

    /**
     * The editor decides whether the family may be removed; when it refuses, a warning about
     * families with products is shown. After the last family is removed, the summary is cleared
     * and the frame controls are disabled.
     */
    private void deleteFamily() {
        if (familyEditor.canDeleteCurrentFamily()) {
            familyEditor.deleteCurrentFamily(false);

            if (familyEditor.isEmpty()) {
                summary.clearControls();
                frame.disableControls();
            }

            refreshMenu();
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotDeleteFamiliesWithProducts"));
            layout.requestLayout();
        }
    }

    /**
     * A subfamily needs a parent, so without a current family a warning replaces the keyboard; the
     * caption names the family that will hold the new subfamily.
     */
    public void createSubFamily() {
        hideAllPopups();
        if (familyEditor.getCurrentFamily() != null) {
            Intent keyboardInputActivityIntent = new Intent(this, keyboardInputActivity.class);
            keyboardInputActivityIntent.putExtra("isConfiguration", isConfiguration);
            keyboardInputActivityIntent.putExtra("caption", MsgCloud.getMessage("NewSubfamilyIn") + " " + familyEditor.getCurrentFamily().name);
            keyboardInputActivityIntent.putExtra("maxLength", 50);
            startActivityForResult(keyboardInputActivityIntent, ACT_KEYBOARD_NEWSUBFAMILY);
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotCreateSubfamily") + "\n" + MsgCloud.getMessage("MustCreateFamily"));
        }
    }

    /**
     * The grid is rebuilt at once so that the new folder appears in the current family.
     */
    private void newSubFamily(String name) {
        familyEditor.newSubFamily(name);

        setGridItems(familyEditor.getSubFamiliesAndProducts());
    }

    /**
     * Prefills the keyboard with the current subfamily's name, which must exist; the answer
     * returns as ACT_KEYBOARD_EDITSUBFAMILY.
     */
    private void editSubFamily() {
        hideAllPopups();
        Intent keyboardInputActivityIntent = new Intent(this, keyboardInputActivity.class);
        keyboardInputActivityIntent.putExtra("isConfiguration", isConfiguration);
        keyboardInputActivityIntent.putExtra("caption", MsgCloud.getMessage("SubfamilyName"));
        keyboardInputActivityIntent.putExtra("defaultValue", familyEditor.getCurrentSubFamily().name);
        keyboardInputActivityIntent.putExtra("maxLength", 50);
        startActivityForResult(keyboardInputActivityIntent, ACT_KEYBOARD_EDITSUBFAMILY);
    }

    /**
     * Redraws the summary for the family and its current subfamily, with no product selected.
     */
    private void changeSubFamilyName(String newName) {
        familyEditor.updateSubFamilyName(newName);
        summary.updateSummaryControls(familyEditor.getCurrentFamily(), familyEditor.getCurrentSubFamily(), null, false, 0, false, false, familyEditor.getPriceList() != null);
    }

    /**
     * The editor decides whether the subfamily may go; when it refuses, a warning about
     * subfamilies with products is shown.
     */
    private void deleteSubFamily() {
        if (familyEditor.canDeleteCurrentSubFamily()) {
            familyEditor.deleteCurrentSubFamily();
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotDeleteSubfamiliesWithProducts"));
            layout.requestLayout();
        }
    }

    /**
     * Opens the product browser for the current family or subfamily. When the editor has unsaved
     * changes it saves first, and the browser opens from onFamilySaved through EDIT_PRODUCTS.
     */
    public void editProductsInBrowswActivity() {
        // First we have to save the families and products
        if (familyEditor.isModified()) {
            actionAfterSave = ActionAfterSave.EDIT_PRODUCTS;
            save();
        } else {
            if (familyEditor.isEmpty()) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FamilyNeeded"));
                layout.requestLayout();
            } else {
                this.showProductBrowserActivity();
            }
        }
    }

    /**
     * The product entered there comes back through LargeIntentData and is read under
     * ACT_REQUEST_NEW_PRODUCT in onActivityResult.
     */
    public void launchProductActivity() {
        startActivityForResult(new Intent(this, ProductActivity.class), ACT_REQUEST_NEW_PRODUCT);
    }

    /**
     * Creates a product from the basic product's name, copies its taxes and saves straight through
     * the editor, without the progress dialog. A sized product queues the next step: the dimension
     * activity on a retail license, the format editor otherwise. A null result from the editor
     * skips all of this.
     */
    public void newProduct(Product productBasic) {
        Product product = familyEditor.newProduct(productBasic.getName());
        productToEdit = product;

        if (product != null) {
            assignTaxes(productBasic, product);

            if (productBasic.isSized) {
                actionAfterSave = configuration.isRetailLicense()? ActionAfterSave.GOTO_NEW_SIZED_PRODUCT : ActionAfterSave.GOTO_FORMATS;
            }
            familyEditor.save();
        }
    }

    /**
     * Copies each tax set only when it is not empty; take-away and purchase taxes also raise their
     * modified flags, while sale taxes go through assignSaleTaxes.
     */
    private void assignTaxes(Product fromProduct, Product toProduct) {
        if (fromProduct != null && toProduct != null) {
            if (!fromProduct.getSaleTax().isEmpty())
                toProduct.assignSaleTaxes(fromProduct.getSaleTax());

            if (!fromProduct.getTakeAwayTax().isEmpty()) {
                toProduct.takeAwayTaxModified = true;
                toProduct.setTakeAwayTax(fromProduct.getTakeAwayTax());
            }

            if (!fromProduct.getPurchaseTax().isEmpty()) {
                toProduct.purchaseTaxModified = true;
                toProduct.setPurchaseTax(fromProduct.getPurchaseTax());
            }
        }
    }

    private void showProductBrowserActivity() {
        showProductBrowserActivity(null);
    }

    /**
     * Opens the browser on the current family or subfamily, and a non-null product is passed as
     * recivedProductId. Without any current family a warning is shown instead. Its
     * ACT_PRODUCT_GRID result can request a full family reload.
     */
    private void showProductBrowserActivity(FamilyProduct product) {
        Intent i = new Intent(this, ProductBrowserActivity.class);
        Family family = familyEditor.getCurrentFamilyOrSubFamily();

        if (family != null) {
            i.putExtra("familyId", family.familyId);
            i.putExtra("familyDescription", familyEditor.getCurrentFamilyName());
            i.putExtra("isConfiguration", isConfiguration);
            i.putExtra("isInitialization", isInitialization);
            if (product != null) {
                i.putExtra("recivedProductId", product.productId);
            }

            startActivityForResult(i, ACT_PRODUCT_GRID);
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FamilyNeeded"));
            layout.requestLayout();
        }
    }

    /**
     * Renames the current product. On Portugal or Angola configurations the user needs permission
     * 82, and elsewhere no permission is checked. Product names may be 100 characters long, twice
     * the family limit.
     */
    private void editProductName() {
        Product product = familyEditor.getCurrentProduct();

        if (product != null) {
            boolean allowModif = !((configuration.isPortugal() || configuration.isAngola()) && !user.hasPermission(82));

            if (allowModif) {
                Intent keyboardInputActivityIntent = new Intent(this, keyboardInputActivity.class);
                keyboardInputActivityIntent.putExtra("isConfiguration", isConfiguration);
                keyboardInputActivityIntent.putExtra("caption", MsgCloud.getMessage("ProductName"));
                keyboardInputActivityIntent.putExtra("defaultValue", product.getName());
                keyboardInputActivityIntent.putExtra("maxLength", 100);
                startActivityForResult(keyboardInputActivityIntent, ACT_KEYBOARD_EDITPRODUCT);

            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
            }
        }
    }

    /**
     * Stores the name and redraws the summary with the full selection state.
     */
    public void changeProductName(String newName) {
        familyEditor.updateProductName(newName);
        summary.updateSummaryControls(familyEditor.getCurrentFamily(), familyEditor.getCurrentSubFamily(), familyEditor.getCurrentProduct(), familyEditor.currentProductHasSizes(), grid.getSelectedItems().size(), selectedProductsContainsSized(), selectedProductsContainsBilledByTime(), familyEditor.getPriceList() != null);
    }

    /**
     * The selector loads its price lists only the first time it is shown.
     */
    public void showPriceListPopup() {
        hideAllPopups();

        priceListSelector.centerInScreen();

        if (!priceListSelector.isLoaded())
            priceListSelector.load();

        priceListSelector.show();
    }

    /**
     * A different price list changes the prices shown, so the frame label and the grid items are
     * rebuilt from the editor; cancel or a null list changes nothing.
     */
    @Override
    public void onPriceListSelected(boolean isCancel, PriceList priceList) {
        if (!isCancel&&priceList!=null){
            familyEditor.setPriceList(priceList.priceListId);
            frame.showPriceList(familyEditor.getPriceList());
            setGridItems(familyEditor.getSubFamiliesAndProducts());
        }
    }

    /**
     * Picks the price editor for the selection. On a retail license, a single product that does
     * not use the old formats opens the dimension editor with request 464. Otherwise all selected
     * products must be compatible to open the format editor together. If they are not, the warning
     * names sizes on hairdresser and retail licenses and formats elsewhere. An empty selection
     * does nothing.
     */
    public void showPriceActivity() {
        List<FamilyProduct> products = new ArrayList<>(grid.getSelectedItems());

        if (configuration.isRetailLicense() && products.size() == 1 && !familyEditor.useOldFormats(products.get(0).productId)) {
            Intent intent = new Intent(this, ProductDimensionActivity.class);
            intent.putExtra("productId", products.get(0).productId);
            startActivityForResult(intent, 464);

        } else if (!products.isEmpty()) {
            if (familyEditor.areAllProductsCompatibles(products)) {
                FamilyProduct familyProduct = products.get(0);

                if (familyProduct != null) {
                    List<Integer> list = new ArrayList<>();
                    for (FamilyProduct product : products) {
                        list.add(product.productId);
                    }
                    gotoEditFormatActivity(list);
                }
            }
            else if (configuration.isHairDresserLicense() || configuration.isRetailLicense()) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductsWithDifSizes"));
                layout.requestLayout();
            }
            else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductsWithDifFormats"));
                layout.requestLayout();
            }
        }
    }

    /**
     * Price entry uses the amount keyboard popup with the on-screen numeric keys; the result comes
     * back in onKeyboardPopupResult.
     */
    public void showPricePopup() {
        colorSelector.hide();
        numericKeyboard.show();
        keyboardPopup.show(KeyboardPopupType.AMOUNT);
    }

    /**
     * Serialises the product ids into an IntegerList string and opens the format editor on the
     * editor's current price list, which must not be null here.
     */
    private void gotoEditFormatActivity(List<Integer> products) {
        IntegerList list = new IntegerList(products);

        String data = "";
        try {
            data = list.serialize();
        } catch (ESerializationError ex) {

        }

        Intent intent = new Intent(this, ProductFormatEditorActivity.class);
        intent.putExtra("priceListId", familyEditor.getPriceList().priceListId);
        intent.putExtra("productIds", data);
        startActivityForResult(intent, PRICE_EDITOR_ACTIVITY);
    }

    /**
     * Does nothing when the grid returns no selected product id.
     */
    private void showTimeBillingActivity() {
        Integer productId = grid.getSelectedProductId();
        if (productId != null) {
            Intent intent = new Intent(this, TimeBillingActivity.class);
            intent.putExtra("productId", productId);
            startActivityForResult(intent, TIME_BILLING_ACTIVITY);
        }
    }

    /**
     * Cancel hides both keyboards and refreshes the controls. An amount whose absolute value
     * reaches one billion is refused: 1,000,000,000 reopens the popup with a warning, while
     * 999,999,999.99 is accepted. Other popup types are ignored.
     */
    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult error, boolean fractionalPrice) {
        if (resultType == KeyboardPopupResultType.CANCELED) {
            keyboardPopup.hide();
            numericKeyboard.hide();
            updateControls();
            return;
        }
        if (type == KeyboardPopupType.AMOUNT) {
            if (Math.abs(result.doubleValue) >= 1e9) {
                showPricePopup();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
            } else {
                // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.3
                // becomes exactly 2.3 rather than its binary expansion.
                BigDecimal value = BigDecimal.valueOf(result.doubleValue);
                setPrice(value);
            }
        }
    }

    /**
     * Applies the price to each selected product through the editor and updates the grid item only
     * when the editor accepts it. An exception shows a warning for that product, and the loop goes
     * on with the rest. Afterwards the selection is cleared and the popups are closed.
     */
    private void setPrice(BigDecimal price) {
        for (FamilyProduct prod : grid.getSelectedItems()) {
            if (prod != null) {
                try {
                    if (familyEditor.updatePrice(prod.productId, price)) {
                        prod.setPrice(price);
                        grid.refresh();
                    }
                } catch (Exception ex) {
                    messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
                    layout.requestLayout();
                }
            }
        }

        // Deselect all products after saving the price
        setAllProductsSelected(false);

        hideAllPopups();
    }

    /**
     * Shows the allergens of the first selected product only; with an empty selection the popup
     * stays closed. The chosen list is stored by onAllergensSelected.
     */
    public void showAllergensPopup() {
        keyboardPopup.hide();
        numericKeyboard.hide();

        if (!grid.getSelectedItems().isEmpty()) {
            FamilyProduct familyProduct = grid.getSelectedItems().get(0);
            List<ProductAllergen> list = familyEditor.loadProductAllergens(familyProduct.productId);

            allergensPopup.setDataSource(familyProduct.getName(), list, true);
            allergensPopup.show();
        }
    }

    @Override
    public void onAllergensSelected(List<ProductAllergen> list) {
        familyEditor.updateAllergens(list);
    }

    /**
     * Builds the create menu. The subfamily option is offered only in a top-level family, where
     * parentFamilyId is -1, and a current family or subfamily is required.
     */
    private void selectFamilyProductToCreate() {
        keyboardPopup.hide();
        numericKeyboard.hide();

        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Create"));
        if (familyEditor.getCurrentFamilyOrSubFamily().parentFamilyId == -1)
            optionsPopup.addOption(CREATE_SUBFAMILY, MsgCloud.getMessage("SubFamily"), null);
        optionsPopup.addOption(CREATE_PRODUCT, MsgCloud.getMessage("ProductManually"), null);
        optionsPopup.addOption(CREATE_FROM_GALLERY, MsgCloud.getMessage("ProductFromGallery"), null);
        optionsPopup.show();
    }

    /**
     * Builds the image source menu; the internet search works on one product, so it is disabled
     * when more than one is selected.
     */
    private void showImageSelector() {
        keyboardPopup.hide();
        numericKeyboard.hide();

        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Image"));
        optionsPopup.addOption(PRODUCT_IMAGE_FILE, MsgCloud.getMessage("ImageFromFile"), null);
        optionsPopup.addOption(PRODUCT_IMAGE_GALLERY, MsgCloud.getMessage("ImageFromGallery"), null);
        optionsPopup.addOption(PRODUCT_IMAGE_INTERNET, MsgCloud.getMessage("ImageFromInternet"), null);
        boolean isBulk = grid.getSelectedItems().size() > 1;
        optionsPopup.setOptionEnabled(PRODUCT_IMAGE_INTERNET, !isBulk);

        optionsPopup.show();
    }

    /**
     * Serves both option menus, whose create and image ids do not overlap.
     */
    @Override
    public void onOptionSelected(OptionsPopup popup, int id, String text, Object tag) {
        switch (id) {
            case CREATE_SUBFAMILY:
                createSubFamily();
                break;
            case CREATE_PRODUCT:
                launchProductActivity();
                break;
            case CREATE_FROM_GALLERY:
                saveAndShowProductGallery();
                break;
            case PRODUCT_IMAGE_FILE:
                showImageSelectionActivity();
                break;
            case PRODUCT_IMAGE_GALLERY:
                showProductImageGallery();
                break;
            case PRODUCT_IMAGE_INTERNET:
                searchImageOnInternet();
                break;
        }
    }

    /**
     * The selector stays open after a pick; onColorSelected closes it through hideAllPopups.
     */
    public void showColorSelector() {
        keyboardPopup.hide();
        numericKeyboard.hide();
        colorSelector.setHideOnSelection(false);
        colorSelector.show();
    }

    /**
     * Requests a file image of at least 378 by 268 for the current product; the chosen file name
     * returns under IMAGE_SELECTION_ACTIVITY.
     */
    public void showImageSelectionActivity() {
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("title", familyEditor.getCurrentProduct().getName());
        intent.putExtra(MIN_WIDTH_TAG, 378);
        intent.putExtra(MIN_HEIGHT_TAG, 268);
        startActivityForResult(intent, IMAGE_SELECTION_ACTIVITY);
    }

    /**
     * The gallery in image mode returns image bytes under GALLERY_ACTIVITY; the first selected
     * product's name is passed as a hint.
     */
    private void showProductImageGallery() {
        Intent i = new Intent(this, ProductGalleryActivity.class);
        i.putExtra("imageMode", true);
        i.putExtra("isInitialization", isInitialization);
        i.putExtra("productName",  grid.getSelectedItems().isEmpty() ? "" : grid.getSelectedItems().get(0).getName());
        startActivityForResult(i, GALLERY_ACTIVITY);
    }

    /**
     * Opens a web image search for the first selected product's name. The name is URL-encoded as
     * UTF-8, so Red wine becomes Red+wine; should that encoding be unsupported, spaces are
     * replaced by plus signs. Opening and closing are both logged, and a logging failure goes to
     * onException without stopping the search.
     */
    private void searchImageOnInternet() {
        if (!grid.getSelectedItems().isEmpty()) {
            FamilyProduct product = grid.getSelectedItems().get(0);
            String keyword;
            try {
                keyword = URLEncoder.encode(product.getName(), "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
                keyword = product.getName().replace(" ", "+");
            }

            String url = "https://www.google.com/search?tbm=isch&q="+keyword;

            if (webIntent == null)
                webIntent = new Intent(this, CustomWebActivity.class);

            webIntent.putExtra("url", url);
            webIntent.putExtra(BYTE_IMAGE_TAG, true);

            try {
                daoLog.addLog(200, "Internet image search activity has opened");
            } catch (Exception ex) {
                onException(ex);
            }

            startActivityForResult(webIntent, IMAGE_FROM_INTERNET);
        }
    }

    /**
     * Applies the colour to each selected product and also clears its image, both in the grid item
     * and in the editor. Cancel changes nothing; otherwise the selection is cleared afterwards.
     */
    @Override
    public void onColorSelected(Object sender, int color, boolean canceled) {
        if (!canceled) {
            for (FamilyProduct prod : grid.getSelectedItems()) {
                if (prod != null) {
                    prod.color = color;
                    familyEditor.updateProductColor(prod.productId, color);

                    if (prod.getImage() != null) {
                        prod.setImage(null);
                        familyEditor.updateProductImage(prod.productId, null);
                    }

                    grid.updateImage(prod);
                    grid.refresh();
                }
            }

            // Deselect all products after assigning the color to all selected products
            setAllProductsSelected(false);
            hideAllPopups();
        }
    }

    /**
     * Sets the same image bytes on every selected product and in the editor, then clears the
     * selection; a null array removes the images. Callers save afterwards.
     */
    public void changeImage(byte[] newImage) {
        for (FamilyProduct prod : grid.getSelectedItems()) {
            if (prod != null) {
                prod.setImage(newImage);
                familyEditor.updateProductImage(prod.productId, newImage);
                grid.updateImage(prod);
                grid.refresh();
            }
        }
        setAllProductsSelected(false); // Deselect all products after saving the image
        hideAllPopups();
    }

    /**
     * When selecting all leaves exactly one product selected, that product also becomes the
     * editor's current product, as a click on it would.
     */
    public void setAllProductsSelected(boolean selectAll) {
        if (selectAll) {
            grid.selectAll();

            // Load the current product only when there is only one product selected
            if (grid.getSelectedItems().size() == 1) {
                Integer productId = grid.getSelectedProductId();
                if (productId != null)
                    familyEditor.setCurrentProduct(productId);
            }
        } else {
            grid.selectNone();
        }

        grid.refresh();
        updateControls();
    }

    /**
     * Stores the dimension so exit can save it, and applies it to the grid at once.
     */
    public void setProductViewerDimensions(ShopConfiguration.ProductDimension productDimension) {
        this.productDimension = productDimension;
        grid.setColumnCount(productDimension);
        updateControls();
    }

    /**
     * Recomputes the summary and the menu from the editor state and the grid selection; called
     * after selection and data changes.
     */
    private void updateControls() {
        int selectedProductsCount = grid.getSelectedItems().size();
        summary.updateSummaryControls(familyEditor.getCurrentFamily(), familyEditor.getCurrentSubFamily(), familyEditor.getCurrentProduct(), familyEditor.currentProductHasSizes(), selectedProductsCount, selectedProductsContainsSized(), selectedProductsContainsBilledByTime(), familyEditor.getPriceList() != null);
        refreshMenu();
    }

    /**
     * Passes three flags to the menu: a current family exists, the current family or subfamily
     * holds products, and that folder is top level with parentFamilyId -1.
     */
    private void refreshMenu() {
        mainMenu.refresh(!familyEditor.isEmpty() && familyEditor.getCurrentFamily() != null,
                            familyEditor.getCurrentFamilyOrSubFamily() != null &&
                                !familyEditor.getCurrentFamilyOrSubFamily().getProducts().isEmpty(),
                            familyEditor.getCurrentFamilyOrSubFamily() != null && familyEditor.getCurrentFamilyOrSubFamily().parentFamilyId == -1);
    }

    /**
     * Saves silently, then onFamilySaved opens the gallery through GOTO_GALLERY.
     */
    public void saveAndShowProductGallery() {
        actionAfterSave = ActionAfterSave.GOTO_GALLERY;
        final boolean silent = true;
        save(silent);
    }

    //LAUNCH SELECT PRODUCT TO IMPORT FROM GALLERY BROWSER (IN);
    private void showProductGallery() {
        // Uses the subfamily's id when one is current and the family's otherwise; an id of zero or
        // less shows the family warning.
        if (familyEditor.getCurrentFamily() != null) {
            Intent i = new Intent(this, ProductGalleryActivity.class);
            int familyId = 0;

            if (familyEditor.getCurrentFamily() != null)
                familyId = familyEditor.getCurrentFamilyOrSubFamily().familyId;

            if (familyId > 0) {
                i.putExtra("familyId", familyId);
                i.putExtra("isInitialization", isInitialization);
                i.putExtra("showSelection", ScreenHelper.isHorizontal);
                i.putExtra("familyName", familyEditor.getCurrentFamily().name);
                // The result for request 77 clears the cache, reloads products, scrolls to the end
                // and then opens the product browser through menu item 110.
                startActivityForResult(i, 77);

            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FamilyNeeded"));
            }
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FamilyNeeded"));
        }
    }

    /**
     * Saves first, then onFamilySaved opens the file import through GOTO_FILE_IMPORT.
     */
    private void saveAndShowFileImport() {
        actionAfterSave = ActionAfterSave.GOTO_FILE_IMPORT;
        save();
    }

    private void showFileImport() {
        Intent i = new Intent(this, FileImportActivity.class);
        // The result for request 75 deselects everything and synchronizes.
        i.putExtra("KIND_OF_IMPORT", 1);
        startActivityForResult(i, 75);
    }

    /**
     * Reloads families every time it opens, so the list matches any save just done.
     */
    public void showFamilyPopup() {
        familySelector.setLoadAlways(true);
        familySelector.bringToFront();
        familySelector.show();
    }

    /**
     * Moves the selected products to the chosen family and saves; choosing the folder they are
     * already in does nothing. The comparison is made against the current subfamily when one is
     * current.
     */
    @Override
    public void onFamilySelected(boolean isCancel, Family family) {
        if (!isCancel) {
            if (family.familyId != familyEditor.getCurrentFamilyOrSubFamily().familyId){
                List<Integer> ids = grid.getSelectedProductIds();
                familyEditor.changeFamilyOfProducts(ids, family);
                save();
            }
        }
    }

    /**
     * Runs only after the delete confirmation and acts on the ids of all selected products.
     */
    private void deleteProducts() {
        List<Integer> ids = grid.getSelectedProductIds();
        familyEditor.deleteProducts(ids);
    }

    private void copyProducts(){
        List<Integer> ids = grid.getSelectedProductIds();
        familyEditor.copyProducts(ids);
    }

    /**
     * Refills the grid after the editor's product list changes and keeps the scroll offset; the
     * selection is cleared because the items were replaced.
     */
    @Override
    public void onProductSourceChanged(List<IDragDropData> value) {
        int yPosition = grid.getScrollY();
        setGridItems(value);
        grid.selectNone();

        if (yPosition != 0)
            grid.setScrollY(yPosition);

        updateControls();
    }

    /**
     * Handles every child activity result. A product browser result may first ask for a full
     * family reload. When the result is not from the ERP dashboard and its data does not ask to
     * synchronize, the current family is reselected and redrawn, RESULT_OK is acted on by request
     * code, and the selection is cleared at the end. A dashboard result or a mustSynchronize flag
     * starts a synchronization instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACT_PRODUCT_GRID && data != null) {
            boolean loadFamilies = data.getBooleanExtra("loadFamilies", false);
            if (loadFamilies)
                loadFamilies(false);
        }

        if (requestCode != ERP_PRODUCT_EDIT && (data == null || !data.getBooleanExtra("mustSynchronize", false)))
        {
            familyList.selectFamily(familyEditor.getCurrentFamily());
            familyList.refresh();
            grid.refresh();

            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    // Returns early after clearing the selection itself, so the final deselect
                    // below is skipped.
                    case 71:
                        if (productToEdit != null)
                            productToEdit.setName("");
                        optionsPopup.setCanCancel(true);
                        familyEditor.refreshProducts();
                        setAllProductsSelected(false);
                        return;
                    case ACT_KIT:
                        synchronize(false);
                        break;
                    case 75:
                        setAllProductsSelected(false);
                        synchronize(false);
                        break;
                    case 77:
                        setAllProductsSelected(false);
                        familyEditor.clearCache(false);
                        familyEditor.refreshProducts();
                        grid.smoothScrollToPosition(grid.getAdapter().getItemCount() -1);
                        onMenuSelected(this, 110);
                        break;

                    case ACT_KEYBOARD_NEWFAMILY:
                        // Family and subfamily names from the keyboard are trimmed, and empty
                        // answers are ignored.
                        String name = parseKeyboardResponse(data.getStringExtra("value"));
                        if (!name.isEmpty())
                            newFamily(name);
                        break;
                    case ACT_KEYBOARD_EDITFAMILY:
                        name = parseKeyboardResponse(data.getStringExtra("value"));
                        if (!name.isEmpty())
                            changeFamilyName(name);
                        break;
                    case ACT_KEYBOARD_EDITPRODUCT:
                        changeProductName(data.getStringExtra("value"));
                        break;
                    case ACT_KEYBOARD_NEWSUBFAMILY:
                        name = parseKeyboardResponse(data.getStringExtra("value"));
                        if (!name.isEmpty())
                            newSubFamily(name);
                        break;
                    case ACT_KEYBOARD_EDITSUBFAMILY:
                        name = parseKeyboardResponse(data.getStringExtra("value"));
                        if (!name.isEmpty())
                            changeSubFamilyName(name);
                        break;
                    // A missing or unreadable file leaves the family image unchanged, because read
                    // errors are ignored.
                    case FAMILY_IMAGE_ACTIVITY:
                        String fileName = data.getStringExtra("imageSelection");
                        if (fileName != null) {
                            try {
                                byte[] image = FileUtils.loadFileData(fileName);
                                if (image != null) {
                                    familyEditor.updateCurrentFamilyImage(image);
                                    summary.updateSummaryControls(familyEditor.getCurrentFamily(), null, null, false, 0, false, false, familyEditor.getPriceList() != null);
                                }
                            } catch (Exception ignore) {}
                        }
                        break;
                    case IMAGE_SELECTION_ACTIVITY:
                        // If the file cannot be read, the selected products are left untouched and
                        // nothing is saved.
                        String imageFile = data.getStringExtra("imageSelection");
                        byte[] image = null;

                        // When no file name comes back, image stays null, and changeImage removes
                        // the images of the selected products before the save.
                        if (imageFile != null) {
                            try {
                                image = FileUtils.loadFileData(imageFile);
                            } catch (Exception ignore) {}
                            if (image == null)
                                break;
                        }

                        changeImage(image);
                        save();
                        break;

                    // Gallery images arrive as bytes in the intent, so no file read is needed.
                    case GALLERY_ACTIVITY:
                        image = data.getByteArrayExtra("imageSelection");
                        changeImage(image);
                        save();
                        break;
                    case IMAGE_FROM_INTERNET:
                        try {
                            daoLog.addLog(200, "Internet image search activity has closed");
                        } catch (Exception ex) {
                            onException(ex);
                        }

                        // tryToLoadImageFromUrl applies the image through changeImage; save runs
                        // even when loading failed.
                        if ((data != null) && data.hasExtra("imageUrl")) {
                            String imageUrl = data.getStringExtra("imageUrl");
                            tryToLoadImageFromUrl(imageUrl);
                            save();
                        }
                        break;
                    case ACT_REQUEST_NEW_PRODUCT:
                        // The new product comes through LargeIntentData; a null product or a blank
                        // name creates nothing.
                        Product productBasic = (Product) LargeIntentData.getLargeData();
                        if (productBasic != null && !productBasic.getName().isBlank()) {
                            newProduct(productBasic);
                        }
                        break;
                    case 464:
                    case ACT_PRODUCT_GRID:
                    case ACT_EDIT_MENU:
                    case PRICE_EDITOR_ACTIVITY:
                    case TIME_BILLING_ACTIVITY:
                        // After these editors the cache is dropped and the products reloaded, then
                        // the grid scrolls to its last item.
                        familyEditor.clearCache(false);
                        familyEditor.refreshProducts();
                        grid.smoothScrollToPosition(grid.getAdapter().getItemCount() -1);
                        break;
                    case FINISH:
                        finish();
                        break;
                    // After a synchronization the whole cache is dropped, and the families are
                    // reloaded with the previous current family reselected.
                    case SYNCHRONIZATION:
                        familyEditor.clearCache(true);
                        loadFamilies(false);
                        break;
                }
            }

            setAllProductsSelected(false);
        }
        else{
            synchronize(false);
        }
    }

    /**
     * Treats a null answer as empty and trims surrounding spaces, so "  Wines " becomes "Wines".
     */
    private String parseKeyboardResponse(String response) {
        if (response == null) {
            response = "";
        }

        return response.trim();
    }

    /**
     * must picks the request code: a FINISH result closes this activity, and a SYNCHRONIZATION
     * result reloads families. The full cache is cleared as soon as the activity is started.
     */
    private void synchronize(boolean must) {
        Intent i = new Intent(this, SynchronizationActivity.class);
        i.putExtra("autoClose", true);
        startActivityForResult(i, must ? FINISH : SYNCHRONIZATION);
        familyEditor.clearCache(true);
    }

    /**
     * Closes the progress dialog and reports the error. During an exit save the user can retry the
     * save or leave without it, and actionAfterSave is not reset here, so onMessageBoxResult still
     * sees EXIT. Outside that case a null exception shows a generic message.
     */
    @Override
    public void onException(final Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();

            if (actionAfterSave == ActionAfterSave.EXIT)
                messageBox.showQuery(MsgCloud.getMessage("Warning"),
                        ex.getMessage(),
                        MESSAGEBOX_RETRY, MsgCloud.getMessage("Retry"), 1,
                        MESSAGEBOX_EXIT, MsgCloud.getMessage("Exit"), 2);
            else {
                if (ex != null)
                    messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
                else
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("UnknownError"));
            }

            grid.refresh();
            familyList.refresh();
            layout.requestLayout();
        });
    }

    /**
     * Forwards numeric key presses to the keyboard popup that holds the amount.
     */
    @Override
    public void onSoftKeyClicked(String key) {
        keyboardPopup.handleSoftKey(key);
    }

    /**
     * Passes the new family order to the editor after a drag in the list.
     */
    @Override
    public void onFamiliesPostionsChanged(List<Family> families) {
        familyEditor.updateFamilyPositions(families);
    }

    /**
     * mustSynchronize sets the result code: RESULT_OK asks the caller to synchronize and
     * RESULT_CANCELED does not. With save, a chosen dimension is stored and marks the editor
     * modified, so the save runs and onFamilySaved finishes the activity. Otherwise the activity
     * finishes at once.
     */
    public void exit(boolean save, boolean mustSynchronize) {
        setResult(mustSynchronize? RESULT_OK : RESULT_CANCELED);

        if (save && productDimension != null) {
            familyEditor.saveDimension(productDimension);
            familyEditor.setModified(true);
        }

        if (save && familyEditor.isModified()) {
            actionAfterSave = ActionAfterSave.EXIT;
            save();
        } else {
            finish();
        }
    }

    /**
     * Hides every popup except the price list selector and the message box.
     */
    private void hideAllPopups() {
        keyboardPopup.hide();
        numericKeyboard.hide();
        colorSelector.hide();
        familySelector.hide();
        allergensPopup.hide();
        optionsPopup.hide();
    }

    /**
     * Same test as sizedProductsSelected, written with a stream; an empty selection gives false.
     */
    private boolean selectedProductsContainsSized() {
        return grid.getSelectedItems().stream().anyMatch(p -> p.isSized);
    }

    /**
     * True when any selected product is billed by time; an empty selection gives false.
     */
    private boolean selectedProductsContainsBilledByTime() {
        return grid.getSelectedItems().stream().anyMatch(p -> p.isBilledByTime);
    }

    private void clearEmptyFamilies() {
        familyEditor.clearEmptyFamilies();
    }

    /**
     * Picks the example family name shown in the new-family keyboard from the license business
     * type; any type not listed gets the BestSellers text.
     */
    private String getPlaceholderFromBusinessType() {
        switch (LicenseBusinessType.fromInt(businessType)) {
            case COFFEESHOP:
            case BAR:
            case TAPAS:
                return MsgCloud.getMessage("Drinks");
            case BREAD:
            case BAKERY:
                return MsgCloud.getMessage("Breads");
            case SUPERMARKET:
            case CONVENIENCE:
            case DRUGSTORE:
                return MsgCloud.getMessage("legumes");
            case RETAIL:
            case TEXTILE:
            case FASHION:
                return MsgCloud.getMessage("Accessories");
            case BARBER:
            case BEAUTYSHOP:
                return MsgCloud.getMessage("Manicure");
            case FASTFOOD:
            case BURGER:
                return MsgCloud.getMessage("Menus");
            case RESTAURANT:
                return MsgCloud.getMessage("Salads");
            case PIZZA:
                return MsgCloud.getMessage("FamilyPizzas");
            default:
                return MsgCloud.getMessage("BestSellers");
        }
    }

    /**
     * The add tile opens the create menu, folder and back tiles change folders, and a product tile
     * makes that product current; the controls are refreshed in every case.
     */
    @Override
    public void OnFamilyProductItemClick(FamilyProductGridItem item) {
        switch (item.getType()) {
            case ADD:
                onFamilyProductToCreatePressed();
                break;
            case FOLDER:
            case BACK:
                productSelected(item.getProduct());
                break;
            case PRODUCT:
                familyEditor.setCurrentProduct(item.getProduct().productId);
                break;
            default:
                break;
        }

        updateControls();
    }

    /**
     * Left empty; the modified flag is read on demand through isModified.
     */
    @Override
    public void onFamilyModifiedChanged(boolean isModified) { }

    /**
     * Steps that onFamilySaved can run after a successful save; NONE runs nothing.
     */
    private enum ActionAfterSave {
        NONE,
        EXIT,
        CHANGE_FAMILY,
        EDIT_PRODUCTS,
        GOTO_GALLERY,
        GOTO_FILE_IMPORT,
        NEW_PRODUCT,
        GOTO_FORMATS,
        GOTO_NEW_SIZED_PRODUCT
    }
}
