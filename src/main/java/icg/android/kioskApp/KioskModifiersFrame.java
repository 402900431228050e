/*
 * Drives the kiosk screen where a customer configures a product's modifiers. The top area shows
 * the main product's image, a possibly shortened name and its price. Below it, a row of modifier
 * groups is shown, and a paged matrix lists the selected group's modifiers. Cancel, Back and
 * Continue buttons sit along the bottom. Taps on groups, list items and buttons are passed to the
 * owning activity, which needs `setActivity` to have run first, since both the currency used by
 * `refreshPrice` and every click handler depend on it. `setMainProduct` and `setSelectedGroup`
 * fill the view inside a `lockPaint`/`unlockPaint` pair, so their many changes are drawn as one.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageutil.ImageUtil;
import icg.android.kiosk.kioskSaleActivity.groupsControl.OnGroupsControlEventListener;
import icg.android.kioskApp.templates.KioskModifierTemplate;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.OnListBoxEventListener;
import icg.android.surfaceControls.listBox.SceneListBox;
import icg.android.surfaceControls.matrixListBox.SceneMatrixListBox;
import icg.android.surfaceControls.pager.PaginableBinder;
import icg.android.surfaceControls.pager.ScenePager;
import icg.android.surfaceControls.templates.BorderButtonTemplate;
import icg.android.surfaceControls.templates.PrimaryColorButtonTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own groups row, for its modifier list box and for every button it
 * creates.
 */
public class KioskModifiersFrame extends SceneItemsControl implements OnGroupsControlEventListener, OnListBoxEventListener, OnSceneButtonClickListener {

    private KioskAppActivity activity;
    /**
     * Ids of the hot areas registered on each list cell; they come back as `clickZone` in
     * `onListBoxItemClick`.
     */
    private final int MORE_INFO_ZONE = 200;
    private final int DELETE_ZONE = 300;

    private Currency currency;
    private OnAreaClickListener listener;

    private final SceneTextFont productNameFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(27), 0xFF323232, Layout.Alignment.ALIGN_NORMAL, false);
    private final SceneTextFont minmaxFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(12), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);

    private boolean isElectronicMenu = false;
    /**
     * Set only around the synchronous `checkProduct` call, so that a repeated tap arriving during
     * that call is audited and dropped instead of adding the product twice.
     */
    private volatile boolean lineOperationInProgress = false;

    /**
     * Used only for its text paint, which measures how wide the product name would be drawn.
     */
    private final SceneTemplate drawHelper;

    //top info
    private final SceneImage productImage;
    private final SceneLabel productName, productPrice;

    //groups
    private final KioskOrdersControl groupsControl;

    //product list
    private final SceneLabel groupTitle, groupMinAndMaxLabel;
    private final SceneMatrixListBox productListBox;
    private final KioskModifierTemplate modifierTemplate;

    //buttons
    private final SceneButton commentsButton, cancelButton, backButton, continueButton;

    private final PaginableBinder productPaginableBinder;

    /**
     * Width left for the name once 230 scaled pixels are reserved on each side of the screen.
     */
    private final int maxProductNameLength;

    public KioskModifiersFrame(Context context) {
        KioskAppButtons buttons = new KioskAppButtons(context);
        drawHelper = new SceneTemplate();

        // The bottom button row sits `buttonsOffset` scaled pixels above the full screen height
        // including the bar, for example 350 scaled pixels on a screen that is not extra
        // panoramic.
        int top = ScreenHelper.screenHeight + ScreenHelper.barHeight;
        int buttonsOffset = ScreenHelper.isExtraPanoramic ? (ScreenHelper.isMobileScreen ? 340 : 330) : 350;

        int matrixBottomPosition = top - ScreenHelper.getScaled(buttonsOffset);


        productImage = addImage(null, ScreenHelper.getScaled(60), ScreenHelper.getScaled(35));
        productImage.setImageWidth(ScreenHelper.getScaled(120));

        maxProductNameLength = ScreenHelper.screenWidth - ScreenHelper.getScaled(230) * 2;

        productName = addLabel("", ScreenHelper.getScaled(230), ScreenHelper.getScaled(43), ScreenHelper.screenWidth - ScreenHelper.getScaled(230) - ScreenHelper.getScaled(10), ScreenHelper.getScaled(35), productNameFont);

        SceneTextFont priceFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(20), 0xFF323232, Layout.Alignment.ALIGN_NORMAL, false);
        productPrice = addLabel("", ScreenHelper.getScaled(230) + ScreenHelper.getScaled(2), ScreenHelper.getScaled(85), ScreenHelper.getScaled(300), ScreenHelper.getScaled(30), priceFont);

        groupsControl = new KioskOrdersControl(context);
        groupsControl.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(170));
        groupsControl.setOnGroupsControlEventListener(this);
        groupsControl.setVisible(true);
        addItem(0, ScreenHelper.getScaled(165), groupsControl);

        SceneTextFont labelFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(18), 0xFF323232, Layout.Alignment.ALIGN_NORMAL, false);
        groupTitle = addLabel("", 0, ScreenHelper.getScaled(358), ScreenHelper.screenWidth, ScreenHelper.getScaled(30), labelFont);
        groupTitle.setTextAlignment(Layout.Alignment.ALIGN_CENTER);

        groupMinAndMaxLabel = addLabel("", ScreenHelper.screenWidth - ScreenHelper.getScaled(240), ScreenHelper.isExtraPanoramic ? ScreenHelper.getScaled(363) : ScreenHelper.getScaled(330),
                ScreenHelper.getScaled(150), ScreenHelper.getScaled(50), minmaxFont);
        groupMinAndMaxLabel.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);

        int matrixWidth = ScreenHelper.getScaled(670);
        int matrixHeight = ScreenHelper.isExtraPanoramic ? ScreenHelper.getScaled(630) : ScreenHelper.getScaled(550);
        int matrixX = ScreenHelper.getScaled(60);
        int matrixY = ScreenHelper.isExtraPanoramic ? ScreenHelper.getScaled(400) : ScreenHelper.getScaled(360);

        productListBox = new SceneMatrixListBox();
        modifierTemplate = new KioskModifierTemplate(context);

        productListBox.setItemTemplate(modifierTemplate);

        //product item hot areas
        int moreInfoWidth = ScreenHelper.getScaled(55);
        int moreInfoHeight = ScreenHelper.getScaled(37);
        // The more-info area is the top-left 55 by 37 scaled pixel corner of every cell.
        productListBox.addHotArea(MORE_INFO_ZONE, 0, 0, moreInfoWidth, moreInfoHeight);

        // The delete area is measured from the template's item width, so it stays in the cell's
        // right part at any cell size: it runs from 52 to 25 scaled pixels from the right edge and
        // from 102 to 135 scaled pixels down.
        int deleteLeft = modifierTemplate.getItemWidth() - ScreenHelper.getScaled(52);
        int deleteTop = ScreenHelper.getScaled(102);
        int deleteRight = modifierTemplate.getItemWidth() - ScreenHelper.getScaled(25);
        int deleteBottom = ScreenHelper.getScaled(135);
        productListBox.addHotArea(DELETE_ZONE, deleteLeft, deleteTop, deleteRight, deleteBottom);

        productListBox.setBackgroundColor(Color.WHITE);
        productListBox.drawEmptyCells(false);
        productListBox.setSize(matrixWidth, matrixHeight);
        productListBox.setOnListBoxEventListener(this);
        addItem(matrixX, matrixY, productListBox);

        ScenePager pager = new ScenePager(context, ScenePager.Orientation.VERTICAL, false);
        pager.setSimpleMode();
        pager.setHeight(ScreenHelper.getScaled(630));
        pager.setVisible(true);
        int pagerX = ScreenHelper.getScaled(730);
        int pagerY = ScreenHelper.getScaled(400);
        addItem(pagerX, pagerY, pager);

        // Keeps the list box and the vertical pager in step; `dispose` releases this binding.
        productPaginableBinder = new PaginableBinder(productListBox, pager);

        commentsButton = new SceneButton(context);
        commentsButton.setSize(ScreenHelper.getScaled(140), ScreenHelper.getScaled(45));
        commentsButton.setCaption(MsgCloud.getMessage("Comments"));
        commentsButton.setBackgroundColor(0xFF7FA047);
        commentsButton.setSelectedBackgroundColor(0xFF9ABF58);
        commentsButton.setFont(KioskAppButtons.TextFont.buttonFont);
        commentsButton.setTextColor(KioskAppButtons.TextColor.whiteNormal);
        commentsButton.setSelectedTextColor(KioskAppButtons.TextColor.whiteSelected);
        commentsButton.setTemplate(new BorderButtonTemplate());
        commentsButton.setOnSceneButtonClickListener(this);
        addItem(ScreenHelper.getScaled(635), ScreenHelper.getScaled(92), commentsButton);

        //--bottom buttons
        int leftButtonX = ScreenHelper.getScaled(5);

        // The bottom buttons start hidden and are first shown by `showButtonsForModifiers` once a
        // group is selected.
        cancelButton = buttons.buildButton(MsgCloud.getMessage("Cancel"), KioskAppButtons.MEDIUM_BUTTON_WIDTH, 400);
        cancelButton.setVisible(false);
        cancelButton.setOnSceneButtonClickListener(this);
        addItem(leftButtonX, matrixBottomPosition, cancelButton);

        // The step is 258 scaled pixels plus the 5 pixel margin, so Back lands at 5 + 263 and
        // Continue at 5 + 2 × 263 scaled pixels.
        int buttonSeparation = ScreenHelper.getScaled(258) + leftButtonX;
        leftButtonX += buttonSeparation;

        backButton = buttons.buildButton(MsgCloud.getMessage("Back"), KioskAppButtons.MEDIUM_BUTTON_WIDTH, 400);
        backButton.setVisible(false);
        backButton.setOnSceneButtonClickListener(this);
        addItem(leftButtonX, matrixBottomPosition, backButton);

        leftButtonX += buttonSeparation;

        continueButton = buttons.buildButtonWithTemplate(MsgCloud.getMessage("Continue"), KioskAppButtons.MEDIUM_BUTTON_WIDTH, new PrimaryColorButtonTemplate());
        continueButton.setVisible(false);
        continueButton.setOnSceneButtonClickListener(this);
        addItem(leftButtonX, matrixBottomPosition, continueButton);
        //--
    }

    public void dispose() {
        if (productPaginableBinder != null)
            productPaginableBinder.dispose();
    }

    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;

        // `currency` stays null until this runs, and `refreshPrice` reads its fields, so this must
        // precede `setMainProduct`.
        currency = activity.getConfiguration().getDefaultCurrency();
        modifierTemplate.setCurrency(currency);

        modifierTemplate.setConfiguration(activity.configuration);
    }

    public void setElectronicMenu(boolean isElectronicMenu) {
        this.isElectronicMenu = isElectronicMenu;
        // The flag is copied into the groups row as well; in this mode a tap on a list item only
        // opens product info.
        this.groupsControl.isElectronicMenu = isElectronicMenu;
    }

    public void setMainProduct(ModifierProduct mainProduct) {
        // Painting is locked so the image, name, price and group changes are drawn together.
        this.sceneBuilder.lockPaint();

        //image
        if (mainProduct.image != null && mainProduct.image.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(mainProduct.image, 0, mainProduct.image.length);

            int round = ScreenHelper.getScaled(10);

            bitmap = ImageUtil.roundedCornerBitmap(bitmap, round);
            productImage.setImage(bitmap);
        } else {
            productImage.setImage(null);
        }

        //name
        drawHelper.getTextPaint().setTextSize(productNameFont.getTextSize());

        String name = mainProduct.name;
        int textSize = (int) drawHelper.getTextPaint().measureText(name);

        // A name is cut only when it is both too wide and longer than 28 characters; it then keeps
        // 26 characters plus "..", for example a wide 40-character name becomes 28 characters,
        // while a wide name of 28 characters or fewer is left whole.
        if (textSize > maxProductNameLength && name.length() > 28) {
            name = name.substring(0, 26) + "..";
        }

        productName.setText(name);

        //price
        refreshPrice(mainProduct);

        groupsControl.setDatasource(mainProduct);

        this.sceneBuilder.unlockPaint();
    }

    @Override
    public boolean onGroupSelected(ModifierGroup group) {
        // The activity's boolean answer is handed straight back to the groups row.
        return activity.selectModifierGroup(group);
    }

    public void setSelectedGroup(ModifierGroup group, boolean isProcessed) {
        this.sceneBuilder.lockPaint();

        // The group is highlighted in the groups row only when `isProcessed` is true; the list
        // below is refilled in either case.
        if (isProcessed)
            groupsControl.setGroupSelected(group);

        //product list
        productListBox.setSelectionType(SceneListBox.SelectionType.single);
        productListBox.setDataSource(group.getModifiers());

        // Replaces the items just bound with copies that carry each modifier's selected unit
        // count.
        updateGroupUnits(group);

        if (group.name != null && !group.name.isEmpty())
            groupTitle.setText(group.name);
        else
            groupTitle.setText(MsgCloud.getMessage("ChooseYourExtras"));

        // The min/max label appears only when either bound exceeds 1; for example min 0 and max 1
        // leaves it empty, while min 0 and max 3 shows both bounds.
        if (group.getMinSelection() > 1 || group.getMaxSelection() > 1) {
            String text = MsgCloud.getMessage("MinimumShort") + " " + +group.getMinSelection() + " - " + MsgCloud.getMessage("MaximumShort") + " " + group.getMaxSelection();
            groupMinAndMaxLabel.setText(text);
        } else
            groupMinAndMaxLabel.setText("");

        //selection
        if (!group.getSelectedModifiers().isEmpty()) {
            for (ModifierProduct modifier : group.getSelectedModifiers()) {
                productListBox.selectItemByDataContext(modifier);
            }
        }

        showButtonsForModifiers(group, isProcessed);

        this.sceneBuilder.unlockPaint();

        // Requests a redraw after painting is unlocked so the new content is shown.
        invalidate();
    }

    public void updateGroupUnits(ModifierGroup group) {
        //update selected units in product list
        List<ModifierProduct> listItems = new ArrayList<>();
        // Working on copies means that setting `selectedUnits` below touches only the list's items
        // and leaves the group's own modifier objects unchanged.
        for (ModifierProduct modifier : group.getModifiers()) {
            ModifierProduct copy = new ModifierProduct();
            copy.assign(modifier);
            listItems.add(copy);
        }

        for (ModifierProduct modifier : listItems) {
            // Units are counted per product id and product size id pair, so two sizes of the same
            // product get separate counts.
            modifier.selectedUnits = group.getSelectedModifierCount(modifier.productId, modifier.productSizeId);
        }

        productListBox.setDataItems(listItems);
    }

    public void refreshPrice(ModifierProduct modifier) {
        // The total including child modifiers is formatted with the currency's decimal count and
        // initials, and every space is then removed, so the initials sit directly against the
        // digits.
        String amountString = DecimalUtils.getAmountAsString(modifier.getTotalWithChildren(currency.decimalCount), currency.decimalCount, currency.getInitials(), currency.initialsBefore).replace(" ", "");
        productPrice.setText(amountString);
    }

    /**
     * Has the same body as `refreshWhenModifierDeleted`: the group's entry in the groups row is
     * refreshed only when it is processed, and the buttons are always updated.
     */
    public void refreshWhenModifierAdded(ModifierGroup selectedGroup, boolean isProcessed) {
        if (isProcessed)
            groupsControl.refreshGroup(selectedGroup);

        showButtonsForModifiers(selectedGroup, isProcessed);
    }

    public void refreshWhenModifierDeleted(ModifierGroup selectedGroup, boolean isProcessed) {
        if (isProcessed)
            groupsControl.refreshGroup(selectedGroup);

        showButtonsForModifiers(selectedGroup, isProcessed);
    }

    /**
     * Cancel and Continue are shown on every call, the comments button is always hidden, and Back
     * appears only when the group's position is above 1.
     */
    private void showButtonsForModifiers(ModifierGroup group, boolean isProcessed) {
        //chosen modifiers?
        cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
        cancelButton.setVisible(true);
        continueButton.setVisible(true);

        backButton.setCaption(MsgCloud.getMessage("Back"));
        backButton.setVisible(group.position > 1);
        commentsButton.setVisible(false);

        // Continue reads "NoThankYou" only when the group is not processed and nothing in it is
        // selected yet; otherwise it reads "Continue".
        if (isProcessed || !group.getSelectedModifiers().isEmpty())
            continueButton.setCaption(MsgCloud.getMessage("Continue"));
        else
            continueButton.setCaption(MsgCloud.getMessage("NoThankYou"));
    }

    @Override
    public void onListBoxItemClick(Object sender, Object dataContext, int clickZone) {
        activity.hideMenuQuestionIfVisible();

        ModifierProduct modifierProduct = (ModifierProduct) dataContext;
        // The checks run in a set order: electronic menu mode overrides any zone, then the delete
        // zone applies. A tap in the more-info zone on a modifier without detail info falls
        // through to the last branch and is handled like a normal tap that adds the modifier.
        if (isElectronicMenu) {
            activity.showProductInfo(modifierProduct.productId);
        } else if (clickZone == DELETE_ZONE) {
            activity.removeModifierFromCurrentGroup(modifierProduct);
        } else if (clickZone == MORE_INFO_ZONE && modifierProduct.hasDetailInfo()) {
            activity.globalAuditManager.audit("KIOSK - SHOW MODIFIER MORE INFO: ", modifierProduct.name);

            //show extended info about the product
            activity.selectModifier(modifierProduct);
        } else if (!modifierProduct.isUnavailable && !modifierProduct.isDisabled) {
            // The flag is reset right after `checkProduct` returns, so it blocks only taps that
            // re-enter while that call is still running.
            if (lineOperationInProgress) {
                activity.globalAuditManager.audit("PROCESS - DOUBLE CLICK", modifierProduct.name);
                return;
            }
            lineOperationInProgress = true;

            ProductConfirmationProcess.INSTANCE.checkProduct(activity, activity.messageBox, activity.productConfirmationManager,
                    activity.controller.getCurrentDocument().getHeader().getDocumentId(), activity.controller.getCurrentDocument().confirmationMessageIds,
                    modifierProduct, 10002, null);

            lineOperationInProgress = false;
        }
    }

    @Override
    public void onButtonClick(Object sender) {
        activity.hideMenuQuestionIfVisible();
        if (sender == cancelButton) {
            // The cancel is treated as processed only when the modifier controller is both in info
            // mode and working on a new document line.
            boolean isProcessed = activity.modifierController.isInInfoMode && activity.modifierController.isNewDocumentLine;
            activity.cancelModifierSelection(isProcessed, true);
        } else if (sender == continueButton)
            activity.continueModifierSelection();
        else if (sender == commentsButton)
            activity.showKeyboardInput(6);
        else if (sender == backButton)
            activity.backModifierSelection();
    }

    public void resetScrollGroupsControl() {
        // Scrolls the groups row back to its start and clears its accumulated scroll.
        groupsControl.setScrolling(1, 0);
        groupsControl.totalScroll = 0;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void controlClicked() {
        // After the base handling, any registered area listener is notified with area 0.
        super.controlClicked();
        if (listener != null)
            listener.onAreaClick(this, 0);
    }

    /**
     * The alignment is changed on the shared `minmaxFont` and the font is then applied to the
     * label again, which overrides the opposite alignment set on the label in the constructor.
     */
    public void changeMinMaxAlignment(boolean alignNormal) {
        if (alignNormal)
            minmaxFont.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        else
            minmaxFont.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);

        groupMinAndMaxLabel.setFont(minmaxFont);
    }
}
