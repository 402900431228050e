/*
 * Builds a full-width product detail popup on a scene surface and refills it for each product. The
 * constructor creates every control once: the product image, the name, the Back and Add buttons,
 * and a vertical scroll panel whose sections are all added with top zero. setProduct then decides
 * which sections apply, stacks the visible ones downward with a running offset, hides the rest and
 * recalculates the panel's scroll range. Choosing a modifier group in the embedded groups control
 * swaps the modifier list and moves the sizes section below it. The two buttons report to the
 * popup listener and then hide the popup.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.kiosk.kioskSaleActivity.groupsControl.OnGroupsControlEventListener;
import icg.android.kioskApp.templates.KioskAllergenTemplate;
import icg.android.kioskApp.templates.KioskModifierTemplateSmall;
import icg.android.kioskApp.templates.KioskSizeTemplateSmall;
import icg.android.start.R;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneScrollPanel;
import icg.android.surfaceControls.base.SceneSpannedLabel;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.SceneListBox;
import icg.android.surfaceControls.matrixListBox.SceneMatrixListBox;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the button listener for Back and Add, and the group listener so modifier group
 * changes from the embedded selector land here.
 */
public class KioskProductPopup extends SceneItemsControl implements OnSceneButtonClickListener, OnGroupsControlEventListener {
    private final Context context;
    private final SceneImage productImage;
    private final int margin;
    private final SceneLabel productName;
    private final SceneScrollPanel sceneScrollPanel;
    private final SceneLabel caloriesLabel;
    private final SceneLabel descriptionLabel;
    private final SceneSpannedLabel descriptionValue;
    private final SceneLabel ingredientsLabel;
    private final SceneSpannedLabel ingredientsValue;
    private final SceneLabel allergensLabel;
    private final SceneMatrixListBox allergensListBox;
    private final KioskAllergenTemplate allergenTemplate;
    private final SceneLabel modifiersLabel;
    private final KioskOrdersControl groupsControl;
    private final SceneMatrixListBox modifiersListBox;
    private final KioskModifierTemplateSmall modifierTemplate;
    private final SceneLabel sizesLabel;
    private final SceneMatrixListBox sizesListBox;
    private final KioskSizeTemplateSmall sizeTemplate;
    private final SceneButton backButton;
    private final SceneButton addButton;
    /**
     * Vertical step taken after each section title and after each text block, so it sets the gap
     * between stacked sections.
     */
    private final int textLineMargin = ScreenHelper.getScaled(40);
    /**
     * Reused list that receives a copy of the product's allergen set on each setProduct, because
     * the list box is fed a List rather than the set.
     */
    private final List<Allergen> allergenList = new ArrayList<>();
    /**
     * Used only to measure how tall spanned text will be at a given width, so value labels can be
     * sized before their text is set.
     */
    private final SceneTemplate drawHelper = new SceneTemplate();
    private OnKioskProductPopupListener listener;
    private KioskAppActivity activity;
    /**
     * Id of the product last passed to setProduct; the Add button reports it, and it stays 0 if
     * setProduct was never called.
     */
    private int productId;
    /**
     * Fonts shared by the labels: a centred title, left-aligned section titles, a centred calories
     * line and body text in the light face.
     */
    SceneTextFont titleFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(32), -13487566, Layout.Alignment.ALIGN_CENTER, false);
    SceneTextFont subTitleFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(20), -13487566, Layout.Alignment.ALIGN_NORMAL, false);
    SceneTextFont subTitleCalorieFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(20), -13487566, Layout.Alignment.ALIGN_CENTER, false);
    SceneTextFont textFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(16), -13487566, Layout.Alignment.ALIGN_NORMAL, false);

    /**
     * Fixes the left positions and widths of every control here; setProduct later changes only
     * text, data, visibility, heights and tops.
     */
    public KioskProductPopup(Context context) {
        super();
        this.context = context;
        KioskAppButtons kioskAppButtons = new KioskAppButtons(context);

        int popUpTopPosition = ScreenHelper.getScaled(220);
        // The bottom coordinate works out to screenHeight, because the scaled 220 is added and
        // then subtracted, so the background runs from the popup top to the screen bottom.
        addBackground(0, popUpTopPosition, ScreenHelper.screenWidth, popUpTopPosition+ScreenHelper.screenHeight-ScreenHelper.getScaled(220), -1);

        int productImageTop = ScreenHelper.getScaled(245);
        int productImageLeft = ScreenHelper.getScaled(220);
        productImage = addImage(null, productImageLeft, productImageTop);
        productImage.setImageSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(240));

        margin = ScreenHelper.getScaled(20);
        // Content width is the screen width less one margin on each side, and every section uses
        // it.
        int labelWidth = ScreenHelper.screenWidth - 2 * margin;
        int productNameTop = ScreenHelper.getScaled(500);
        int productNameHeight = ScreenHelper.getScaled(80);
        productName = addLabel("", margin, productNameTop, labelWidth, productNameHeight, titleFont);

        int scrollTop = ScreenHelper.getScaled(540);
        // The panel starts at scaled 540 and is screenHeight minus scaled 635 tall, so it ends
        // scaled 95 above screenHeight.
        int scrollHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(635);
        sceneScrollPanel = new SceneScrollPanel();
        sceneScrollPanel.setScrollOrientation(SceneScrollPanel.ScrollOrientation.VERTICAL);
        sceneScrollPanel.setSize(ScreenHelper.screenWidth, scrollHeight);
        addItem(0, scrollTop, sceneScrollPanel);

        //embedded controls are added without position - setProduct sets their tops

        //calories or other details
        caloriesLabel = new SceneLabel(labelWidth, ScreenHelper.getScaled(30), subTitleCalorieFont);
        sceneScrollPanel.addItem(margin, 0, caloriesLabel);

        //description
        descriptionLabel = new SceneLabel(labelWidth, ScreenHelper.getScaled(30), subTitleFont);
        sceneScrollPanel.addItem(margin, 0, descriptionLabel);
        descriptionValue = new SceneSpannedLabel(labelWidth, ScreenHelper.getScaled(80), textFont);
        sceneScrollPanel.addItem(margin, 0, descriptionValue);

        //ingredients
        ingredientsLabel = new SceneLabel(labelWidth, ScreenHelper.getScaled(30), subTitleFont);
        sceneScrollPanel.addItem(margin, 0, ingredientsLabel);
        ingredientsValue = new SceneSpannedLabel(labelWidth, ScreenHelper.getScaled(80), textFont);
        sceneScrollPanel.addItem(margin, 0, ingredientsValue);

        //allergens list
        allergensLabel = new SceneLabel(labelWidth, ScreenHelper.getScaled(30), subTitleFont);
        sceneScrollPanel.addItem(margin, 0, allergensLabel);
        allergensListBox = new SceneMatrixListBox();
        allergensListBox.setSize(ScreenHelper.screenWidth - 2 * margin, ScreenHelper.getScaled(130));
        // Allergens are display only, so no item can be selected.
        allergensListBox.setSelectionType(SceneListBox.SelectionType.none);
        allergenTemplate = new KioskAllergenTemplate(context);
        allergenTemplate.setListBoxWidth(ScreenHelper.screenWidth - 2 * margin);
        allergensListBox.setItemTemplate(allergenTemplate);
        // The outer panel does the scrolling; setProduct instead sizes this list to hold all of
        // its rows.
        allergensListBox.disableScroll();
        sceneScrollPanel.addItem(margin, 0, allergensListBox);

        //modifiers group selector
        modifiersLabel = new SceneLabel(labelWidth, ScreenHelper.getScaled(30), subTitleFont);
        sceneScrollPanel.addItem(margin, 0, modifiersLabel);

        groupsControl = new KioskOrdersControl(context);
        groupsControl.setProductPopupMode();
        // The selector shares this control's scene builder and reports selections to
        // onGroupSelected; its fixed height is three margins.
        groupsControl.setSceneBuilder(sceneBuilder);
        groupsControl.setOnGroupsControlEventListener(this);
        groupsControl.setSize(ScreenHelper.screenWidth - 2 * margin, 3 * margin);
        sceneScrollPanel.addItem(margin, 0, groupsControl);

        modifiersListBox = new SceneMatrixListBox();
        // Modifiers and sizes are laid out horizontally, and their heights are still computed as
        // rows of five.
        modifiersListBox.setOrientation(SceneListBox.Orientation.horizontal);
        modifiersListBox.setSize(ScreenHelper.screenWidth - 2 * margin, ScreenHelper.getScaled(175));
        modifiersListBox.setSelectionType(SceneListBox.SelectionType.none);
        modifierTemplate = new KioskModifierTemplateSmall(context);
        modifierTemplate.setListBoxWidth(ScreenHelper.screenWidth - 2 * margin);
        modifiersListBox.setItemTemplate(modifierTemplate);
        modifiersListBox.disableScroll();
        sceneScrollPanel.addItem(margin, 0, modifiersListBox);

        //sizes
        sizesLabel = new SceneLabel(labelWidth, ScreenHelper.getScaled(30), subTitleFont);
        sceneScrollPanel.addItem(margin, 0, sizesLabel);

        sizesListBox = new SceneMatrixListBox();
        sizesListBox.setOrientation(SceneListBox.Orientation.horizontal);
        sizesListBox.setSize(ScreenHelper.screenWidth - 2 * margin, ScreenHelper.getScaled(140));
        sizesListBox.setSelectionType(SceneListBox.SelectionType.none);
        sizeTemplate = new KioskSizeTemplateSmall();
        sizeTemplate.setListBoxWidth(ScreenHelper.screenWidth - 2 * margin);
        sizesListBox.setItemTemplate(sizeTemplate);
        sizesListBox.disableScroll();
        sceneScrollPanel.addItem(margin, 0, sizesListBox);

        // Both buttons come from the same builder at the big button width; refreshLanguage reloads
        // their captions later.
        backButton = kioskAppButtons.buildButton(MsgCloud.getMessage("Back"), KioskAppButtons.BIG_BUTTON_WIDTH, 400);
        backButton.setOnSceneButtonClickListener(this);

        addButton = kioskAppButtons.buildButton(MsgCloud.getMessage("Add"), KioskAppButtons.BIG_BUTTON_WIDTH, 250);
        addButton.setOnSceneButtonClickListener(this);

        int leftBtnsMargin = ScreenHelper.getScaled(20);
        // Scaled top margin: 120 on extra-panoramic mobile screens, 110 on other extra-panoramic
        // screens, 130 otherwise.
        int topBtnMargin = ScreenHelper.getScaled(ScreenHelper.isExtraPanoramic ?
                (ScreenHelper.isMobileScreen ? 120 : 110) : 130);
        // The button row is measured up from the screen height plus the bar height.
        int topBtnPos = ScreenHelper.screenHeight + ScreenHelper.barHeight - topBtnMargin;

        int btnWidthTotal = ScreenHelper.getScaled(330);
        // Right-aligns Add: its left edge is the screen width minus the scaled 20 margin and a
        // scaled 330 width, mirroring Back's left margin.
        int addButtonLeft = ScreenHelper.screenWidth - leftBtnsMargin - btnWidthTotal;

        backButton.setVisible(true);
        addBuiltButton(leftBtnsMargin, topBtnPos, backButton);

        addButton.setVisible(true);
        addBuiltButton(addButtonLeft, topBtnPos, addButton);
    }

    /**
     * Stores the activity, which onGroupSelected calls, so this must run before a group can be
     * chosen. It also gives both templates the configuration's default currency for the prices
     * they draw.
     */
    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;
        Currency currency = activity.getConfiguration().getDefaultCurrency();

        modifierTemplate.setCurrency(currency);
        sizeTemplate.setCurrency(currency);
    }

    public void setOnKioskProductPopupListener(OnKioskProductPopupListener listener) {
        this.listener = listener;
    }

    public void setButtonAddVisible(boolean visible) {
        this.addButton.setVisible(visible);
    }

    /**
     * Reloads the section titles and button captions in the current language. The calories line is
     * absent here because setProduct rebuilds its text for each product.
     */
    public void refreshLanguage() {
        descriptionLabel.setText(MsgCloud.getMessage("Description"));
        ingredientsLabel.setText(MsgCloud.getMessage("Ingredients"));
        allergensLabel.setText(MsgCloud.getMessage("Allergens"));
        modifiersLabel.setText(MsgCloud.getMessage("Modifiers"));
        sizesLabel.setText(MsgCloud.getMessage("Formats"));
        this.backButton.setCaption(MsgCloud.getMessage("Back"));
        this.addButton.setCaption(MsgCloud.getMessage("Add"));
    }

    private void resetScroll() {
        sceneScrollPanel.resetScroll();
    }

    /**
     * Needs a non-null product; modifiers may be null. Each section is either placed at the
     * running offset scrollPos and advanced past, or hidden, so hidden sections leave no gap.
     */
    public void setProduct(Product product, ModifierProduct modifiers) {
        // Returns to the top before the content is rebuilt for the new product.
        resetScroll();
        this.productId = product.productId;

        Bitmap image;
        // Picks the large image first, then the normal image, then the bundled no-image drawable.
        // Each is rounded with the same scaled radius of 10.
        if (product.bigImage != null && product.bigImage.length > 0)
            image = ImageUtil.roundedCornerBitmap(BitmapFactory.decodeByteArray(product.bigImage, 0, product.bigImage.length), ScreenHelper.getScaled(10));
        else if (product.image != null && product.image.length > 0)
            image = ImageUtil.roundedCornerBitmap(BitmapFactory.decodeByteArray(product.image, 0, product.image.length), ScreenHelper.getScaled(10));
        else
            image = ImageUtil.roundedCornerBitmap(ImageLibrary.INSTANCE.getImage(context, R.drawable.no_image), ScreenHelper.getScaled(10));

        productImage.setVisible(true);
        productImage.setImage(image);

        productName.setVisible(true);
        productName.setText(product.getName());

        // Calories come from the first size only and are shown only when its Kcal is above zero.
        boolean hasCalories = product.getSizes() != null && !product.getSizes().isEmpty() && product.getSizes().get(0) != null && product.getSizes().get(0).Kcal > 0;
        boolean hasDescription = product.description != null && !product.description.trim().isEmpty();
        boolean hasIngredients = product.ingredients != null && !product.ingredients.trim().isEmpty();
        boolean hasAllergens = product.productAllergensSet != null && !product.productAllergensSet.isEmpty();
        // Once modifiers is non-null, its group list is read without a null check.
        boolean hasModifiers = modifiers != null && !modifiers.getGroups().isEmpty();
        // Sizes are shown only when there are at least two, since a single size leaves nothing to
        // choose.
        boolean hasSizes = product.getSizes() != null && product.getSizes().size() > 1;

        sceneScrollPanel.setVisible(true);

        int scrollPos = ScreenHelper.getScaled(20) + sceneScrollPanel.getCurrentScrollY(); //if scrolled, set the item at the top

        if (hasCalories) {
            caloriesLabel.setTop(scrollPos);
            caloriesLabel.setVisible(true);
            caloriesLabel.setText(MsgCloud.getMessage("EnergeticValue") + " : " + product.getSizes().get(0).Kcal + " KCal");
            scrollPos += textLineMargin;
        } else
            caloriesLabel.setVisible(false);

        if (hasDescription) {
            descriptionLabel.setTop(scrollPos);
            descriptionLabel.setVisible(true);
            scrollPos += textLineMargin;
            descriptionValue.setTop(scrollPos);
            descriptionValue.setVisible(true);
            // Newlines become <br> so that line breaks survive when the spanned label reads the
            // text as markup. The height is measured on this same converted string.
            String value = product.description.replace("\n", "<br>");
            // Height is measured at the label's own width, so long descriptions grow the label and
            // push every later section down by h plus one line margin.
            int h = drawHelper.getSpannedHeight(value, descriptionValue.getWidth(), descriptionValue.getFont());
            descriptionValue.setHeight(h);
            descriptionValue.setText(value);
            scrollPos += h + textLineMargin;
        } else {
            descriptionLabel.setVisible(false);
            descriptionValue.setVisible(false);
        }

        if (hasIngredients) {
            ingredientsLabel.setTop(scrollPos);
            ingredientsLabel.setVisible(true);
            scrollPos += textLineMargin;
            ingredientsValue.setTop(scrollPos);
            ingredientsValue.setVisible(true);
            // Ingredients are measured unchanged, without the newline conversion, and get an extra
            // scaled 5 of height.
            int h = drawHelper.getSpannedHeight(product.ingredients, ingredientsValue.getWidth(), ingredientsValue.getFont()) + ScreenHelper.getScaled(5);
            ingredientsValue.setHeight(h);
            ingredientsValue.setText(product.ingredients);
            scrollPos += h + textLineMargin;
        } else {
            ingredientsLabel.setVisible(false);
            ingredientsValue.setVisible(false);
        }

        if (hasAllergens) {
            allergensLabel.setTop(scrollPos);
            allergensLabel.setVisible(true);
            scrollPos += textLineMargin;
            allergensListBox.setTop(scrollPos);
            allergensListBox.setVisible(true);
            // Both the list box and the backing list are cleared before the refill, so allergens
            // from the previous product cannot remain.
            allergensListBox.clear();
            allergenList.clear();
            allergenList.addAll(product.productAllergensSet);
            allergensListBox.setDataSource(allergenList);
            int allergensListHeight = calculateListBoxTotalHeight(allergenTemplate.getItemHeight(), allergenList.size());
            allergensListBox.setSize(ScreenHelper.screenWidth - 2 * margin, allergensListHeight);
            // The scroll advance is taken from the list height, one item height per row of 5.
            scrollPos += allergensListHeight;
        } else {
            allergensLabel.setVisible(false);
            allergensListBox.setVisible(false);
        }
        if (hasModifiers) {
            modifiersLabel.setTop(scrollPos);
            modifiersLabel.setVisible(true);
            scrollPos += textLineMargin;
            groupsControl.setTop(scrollPos);
            groupsControl.setVisible(true);

            //addModifiers
            groupsControl.clearSelection();
            groupsControl.clear();
            groupsControl.setDatasource(modifiers);

            //select the first in the list
            ModifierGroup group = modifiers.getGroups().get(0);
            groupsControl.setGroupSelected(group);

            // Two line margins give scaled 80, which covers the group selector's scaled 60 height
            // plus a gap.
            scrollPos += 2 * textLineMargin;
            modifiersListBox.setTop(scrollPos);
            modifiersListBox.setVisible(true);
            modifiersListBox.clear();
            modifiersListBox.setDataSource(modifiers.getGroups().get(0).getModifiers());
            int modifierCount = modifiers.getGroups().get(0).getModifiers().size();
            // Sized to its rows of five; the same height then advances scrollPos so the sizes
            // section starts right below it.
            modifiersListBox.setSize(ScreenHelper.screenWidth - 2 * margin, calculateListBoxTotalHeight(modifierTemplate.getItemHeight(), modifierCount));
            scrollPos += calculateListBoxTotalHeight(modifierTemplate.getItemHeight(), modifierCount);
        } else {
            modifiersLabel.setVisible(false);
            groupsControl.setVisible(false);
            modifiersListBox.setVisible(false);
        }
        if (hasSizes) {
            sizesLabel.setTop(scrollPos);
            sizesLabel.setVisible(true);
            scrollPos += textLineMargin;
            sizesListBox.setTop(scrollPos);
            sizesListBox.clear();
            sizesListBox.setDataSource(product.getSizes());
            // The sizes list holds every size of the product, in rows of five.
            sizesListBox.setSize(ScreenHelper.screenWidth - 2 * margin, calculateListBoxTotalHeight(sizeTemplate.getItemHeight(), product.getSizes().size()));
            sizesListBox.setVisible(true);
        } else {
            sizesLabel.setVisible(false);
            sizesListBox.setVisible(false);
        }

        // Recomputed after all tops and heights are set, so the scroll range fits the content
        // shown.
        sceneScrollPanel.calculateMaxScroll();
    }

    /**
     * Rows of five items: 7 items give ceil(7 / 5.0) = 2 rows, so 2 * itemHeight. 5 items give one
     * row, and 0 items give a height of 0. The double cast matters, because integer 7 / 5 would be
     * 1.
     */
    public int calculateListBoxTotalHeight(int itemHeight, int itemCount) {
        int listHeight = (int) Math.ceil((double) itemCount / 5);
        return listHeight * itemHeight;
    }

    @Override
    public void onButtonClick(Object sender) {
        // The listener is notified before the popup hides, and the popup hides even if no listener
        // is set.
        if (sender == backButton) {
            if (listener != null)
                listener.onBackPressed();
            setVisible(false);
        } else if (sender == addButton) {
            if (listener != null)
                listener.onProductAdded(productId);
            setVisible(false);
        }
    }

    @Override
    public boolean onGroupSelected(ModifierGroup group) {
        modifiersListBox.setDataSource(group.getModifiers());
        int listHeight = calculateListBoxTotalHeight(modifierTemplate.getItemHeight(), group.getModifiers().size());
        modifiersListBox.setSize(ScreenHelper.screenWidth - 2 * margin, listHeight);
        sizesLabel.setTop(modifiersListBox.getRelativeTop() + listHeight);
        sizesListBox.setTop(modifiersListBox.getRelativeTop() + listHeight + textLineMargin);
        sceneScrollPanel.calculateMaxScroll();
        return activity.selectModifierGroup(group);
    }

}
