/*
 * Builds the right-aligned summary panel of the product editor in one of three layouts: family,
 * subfamily or product actions. updateSummaryControls is the entry point. It stores the selection
 * flags and picks a layout from the family, subfamily, selected product and selection count. Each
 * layout rebuilds its elements only when currentMode changes; otherwise it just refreshes the
 * title and the enabled states. The product layout and the vertical-mode font sizing read
 * configuration without a null check, so setConfiguration must come first. setCreatingProductsLite
 * decides which product buttons are built at all.
 */
package icg.android.productEditor.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.summary.SummaryButton;
import icg.android.controls.summary.SummaryGroupTitle;
import icg.android.controls.summary.SummaryImageSelector;
import icg.android.controls.summary.SummaryLayout;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.seller.SellerProfileDashboardList;

import java.util.ArrayList;
import java.util.List;

public class ProductEditorSummary extends SummaryLayout {

    /**
     * Id of the group title element that every layout adds first.
     */
    private static final int TITLE=1;

    /**
     * Element ids of the product actions; they must stay distinct from the FAMILY and SUBFAMILY
     * ids, because one panel reports clicks by id.
     */
    public static final int PRODUCT_CHANGE_PRICE=10;
    public static final int PRODUCT_CHANGE_COLOR=11;
    public static final int PRODUCT_CHANGE_FAMILY=12;
    public static final int PRODUCT_CHANGE_NAME=13;
    public static final int PRODUCT_DELETE=15;
    public static final int PRODUCT_IMAGE=16;
    public static final int PRODUCT_ALLERGENS=19;
    public static final int PRODUCT_ASSOCIATE_FORMAT = 21;
    public static final int PRODUCT_BARCODE=22;
    public static final int PRODUCT_KIT=23;
    public static final int PRODUCT_COPY=24;
    public static final int PRODUCT_TIME_BILLING=25;
    public final static int PRODUCT_PRODUCTION_INFO=26;

    public static final int FAMILY_EDIT=2;
    public static final int FAMILY_DELETE=3;
    public static final int FAMILY_IMAGE=4;
    public static final int SUBFAMILY_EDIT=5;
    public static final int SUBFAMILY_DELETE=6;

    /**
     * Ids in this static list, shared by every instance, are enabled in setProductMode only when
     * exactly one product is selected.
     */
    public final static List<Integer> ERP_EDIT_LIST = new ArrayList<>();

    /**
     * The most recently added button, and the current layout's group title, which is updated in
     * place when the layout does not change.
     */
    private SummaryButton button;
    private SummaryGroupTitle title;
    private IConfiguration configuration;

    /**
     * Records which layout is built, so repeated updates reuse it; clearControls sets it back to
     * none to force a rebuild.
     */
    private PanelMode currentMode=PanelMode.none;

    /**
     * These flags are cached by updateSummaryControls and read by setProductMode when it sets the
     * enabled states.
     */
    private boolean productHasSizes = false;
    private boolean containsSizedProducts = false;
    private boolean containsBilledByTimeProducts = false;
    private boolean hasPriceList = false;
    /**
     * When true, the product layout leaves out the format, allergens, copy, kit, time billing and
     * production buttons; the flag only matters the next time the product layout is rebuilt.
     */
    private boolean isCreatingProductsLite = false;

    private User user;

    public ProductEditorSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isRightAligned=true;
        this.isBevelSeparator=true;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * No family gives an empty, disabled family view; more than one selected product gives the
     * multi-product view; exactly one selected non-null product gives the single-product view;
     * otherwise the subfamily if there is one, else the family. Example: a family,
     * productsSelected 1, selectedProduct null and no subfamily fall through to family mode.
     */
    public void updateSummaryControls(Family family, Family selectedSubFamily, Product selectedProduct, boolean productHasSizes, int productsSelected, boolean containsSizedProducts, boolean containsBilledByTimeProducts, boolean hasPriceList) {
        this.productHasSizes = productHasSizes;
        this.containsSizedProducts = containsSizedProducts;
        this.containsBilledByTimeProducts = containsBilledByTimeProducts;
        this.hasPriceList = hasPriceList;

        if (family == null)
            setFamilyMode(null, null, false);
            else {
            if (productsSelected > 1)
                setProductMode(productsSelected, null);
            else if (productsSelected == 1 && selectedProduct != null)
                setProductMode(1, selectedProduct);
            else {
                if (selectedSubFamily != null)
                    setSubFamilyMode(family.name + " - " + selectedSubFamily.name);
                else {
                    // A null image array leaves bmp null, which clears the image selector if the
                    // layout is already built, or leaves it empty when the layout is built now.
                    Bitmap bmp = null;
                    if (family.image != null) {
                        bmp = BitmapFactory.decodeByteArray(family.image, 0, family.image.length);
                    }
                    // Family actions are enabled only for a positive familyId.
                    setFamilyMode(family.name, bmp, family.familyId > 0);
                }
            }
        }
    }

    public void setCreatingProductsLite(boolean isCreatingProductsLite) {
        this.isCreatingProductsLite = isCreatingProductsLite;
    }

    /**
     * Setting currentMode back to none makes the next update rebuild the panel from scratch.
     */
    public void clearControls() {
        currentMode = PanelMode.none;
        clear();
        invalidate();
    }

    /**
     * If the family layout is already built, only the title, enabled states and image change, and
     * a null name blanks the title, disables all three actions and clears the image whatever
     * enable says; otherwise the panel is cleared and rebuilt.
     */
    private void setFamilyMode(String familyName, Bitmap image, boolean enable) {
        Bitmap bmp;
        Context context = getContext();

        if (currentMode == PanelMode.family) {
            if (familyName!=null) {
                title.setInfo(cutLargeTitleIfNecessary(familyName));
                setEnabledById(FAMILY_EDIT, enable);
                setEnabledById(FAMILY_DELETE, enable);
                setEnabledById(FAMILY_IMAGE, enable);

                SummaryImageSelector selector = getImageSelectorById(FAMILY_IMAGE);
                if(selector!=null)
                    selector.setImage(image);
            }
            else {
                title.setInfo("");
                setEnabledById(FAMILY_EDIT, false);
                setEnabledById(FAMILY_DELETE, false);
                setEnabledById(FAMILY_IMAGE, false);

                SummaryImageSelector selector = getImageSelectorById(FAMILY_IMAGE);
                if(selector!=null)
                    selector.setImage(null);
            }
        }
        else {
            this.clear();

            title=this.addGroupTitle(TITLE, MsgCloud.getMessage("Family"), cutLargeTitleIfNecessary(familyName));
            this.addLine(0, ScreenHelper.getScaled(8), ScreenHelper.getScaled(8));

            bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_text);
            button=this.addSmallImageButton(FAMILY_EDIT, MsgCloud.getMessage("ChangeName"), bmp);
            setBiggerIfVertical(button);

            bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete);
            button=this.addSmallImageButton(FAMILY_DELETE, MsgCloud.getMessage("DeleteFamily"), bmp);
            setBiggerIfVertical(button);

            SummaryImageSelector imageSelector=this.addImageSelector(FAMILY_IMAGE, 283, 201);
            if (image!=null)
                imageSelector.setImage(image);

            // A null name passes through cutLargeTitleIfNecessary unchanged, so the title info is
            // set to an empty string here.
            if (familyName==null)
                title.setInfo("");

            setEnabledById(FAMILY_EDIT, enable);
            setEnabledById(FAMILY_DELETE, enable);
            setEnabledById(FAMILY_IMAGE, enable);

            currentMode=PanelMode.family;
        }

        this.invalidate();
    }

    /**
     * The subfamily buttons are rebuilt only when coming from another layout, and nothing here
     * ever disables them.
     */
    private void setSubFamilyMode(String subFamilyName) {

        if (currentMode != PanelMode.subFamily) {
            this.clear();
            Context context = getContext();

            title = this.addGroupTitle(TITLE, MsgCloud.getMessage("SubFamily"), cutLargeTitleIfNecessary(subFamilyName));
            this.addLine(0, ScreenHelper.getScaled(8), ScreenHelper.getScaled(8));

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_text);
            button = this.addSmallImageButton(SUBFAMILY_EDIT, MsgCloud.getMessage("ChangeName"), bmp);
            setBiggerIfVertical(button);

            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete);
            button = this.addSmallImageButton(SUBFAMILY_DELETE, MsgCloud.getMessage("DeleteSubfamily"), bmp);
            setBiggerIfVertical(button);

            this.invalidate();
            currentMode = PanelMode.subFamily;
        }
        else
            title.setInfo(cutLargeTitleIfNecessary(subFamilyName));
    }

    /**
     * Builds the product action list unless the product layout is already showing, then always
     * recomputes every enabled state from the cached flags; onlyProduct must be non-null when
     * numProducts is 1.
     */
    private  void setProductMode(int numProducts, Product onlyProduct) {

        String productName;

        // For several products the title is the count followed by the localized Products message,
        // e.g. 3 and that message.
        if (numProducts == 1)
            productName = onlyProduct.getName();
        else
            productName = numProducts + " " + MsgCloud.getMessage("Products");

        if (currentMode != PanelMode.product) {

            this.clear();
            // The product action list can be long, so the panel scrolls, and the title and
            // separator are marked fixed.
            setScrollable(true);
            Context context = getContext();

            title = this.addGroupTitle(TITLE, MsgCloud.getMessage("Product"), cutLargeTitleIfNecessary(productName));
            title.setFixed(true);
            this.addLine(0, 8, 8).setFixed(true);

            Bitmap bmp;
            String formatText = MsgCloud.getMessage("AssociateFormat");
            // Hairdresser and retail licenses label the format action as a size table, but it
            // keeps the PRODUCT_ASSOCIATE_FORMAT id.
            if(configuration.isHairDresserLicense()|| configuration.isRetailLicense())
                formatText = MsgCloud.getMessage("AssociateSizeTable");

            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_price2);
            button = this.addSmallImageButton(PRODUCT_CHANGE_PRICE, MsgCloud.getMessage("ChangePrice"), bmp);
            setBiggerIfVertical(button);

            if (!configuration.isHioScaleLicense() && !isCreatingProductsLite) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_list);
                button = this.addSmallImageButton(PRODUCT_ASSOCIATE_FORMAT, formatText, bmp);
                setBiggerIfVertical(button);
            }

            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_colors);
            button = this.addSmallImageButton(PRODUCT_CHANGE_COLOR, MsgCloud.getMessage("ChangeColor"), bmp);
            setBiggerIfVertical(button);

            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_image2);
            button = this.addSmallImageButton(PRODUCT_IMAGE, MsgCloud.getMessage("Image"), bmp);
            setBiggerIfVertical(button);

            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_subfamily);
            button = this.addSmallImageButton(PRODUCT_CHANGE_FAMILY, MsgCloud.getMessage("ChangeFamily"), bmp);
            setBiggerIfVertical(button);

            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_text);
            button = this.addSmallImageButton(PRODUCT_CHANGE_NAME, MsgCloud.getMessage("ChangeName"), bmp);
            setBiggerIfVertical(button);

            if (isCurrentLicenseUsingAllergens() && !isCreatingProductsLite) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico40_alergens);
                button = this.addSmallImageButton(PRODUCT_ALLERGENS, MsgCloud.getMessage("Allergens"), bmp);
                setBiggerIfVertical(button);
            }

            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico40_barcode);
            button = this.addSmallImageButton(PRODUCT_BARCODE, MsgCloud.getMessage("Barcode"), bmp);
            setBiggerIfVertical(button);

            if (!isCreatingProductsLite) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_add);
                button = this.addSmallImageButton(PRODUCT_COPY, MsgCloud.getMessage("CopyProducts"), bmp);
                setBiggerIfVertical(button);
            }

            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete);
            button = this.addSmallImageButton(PRODUCT_DELETE, MsgCloud.getMessage("DeleteProducts"), bmp);
            setBiggerIfVertical(button);

            if (!configuration.isHioScaleLicense() && !isCreatingProductsLite) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_edit);
                button = this.addSmallImageButton(PRODUCT_KIT, MsgCloud.getMessage("Kit"), bmp);
                setBiggerIfVertical(button);
            }


            if (!isCreatingProductsLite) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_clock);
                button = this.addSmallImageButton(PRODUCT_TIME_BILLING, MsgCloud.getMessage("TimeBilling"), bmp);
                setBiggerIfVertical(button);
            }

            if (!isCreatingProductsLite) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_edit_product_selected);
                button = this.addSmallImageButton(PRODUCT_PRODUCTION_INFO, MsgCloud.getMessage("ProductionProperties"), bmp);
                setBiggerIfVertical(button);
            }

            this.invalidate();

            currentMode = PanelMode.product;
        }
        else
            title.setInfo(cutLargeTitleIfNecessary(productName));

        boolean isMultipleProducts = numProducts > 1;
        // Changing the price and associating a format need a price list. Name, allergens, kit,
        // barcode and the ERP items need a single product. Barcode and format are also blocked
        // when the selection holds sized or time-billed products. Buttons not built in this
        // configuration still get setEnabledById calls.
        setEnabledById(PRODUCT_CHANGE_PRICE, this.hasPriceList);
        setEnabledById(PRODUCT_CHANGE_NAME, !isMultipleProducts);
        setEnabledById(PRODUCT_ALLERGENS, !isMultipleProducts);
        setEnabledById(PRODUCT_BARCODE, !isMultipleProducts && !this.containsSizedProducts && !this.containsBilledByTimeProducts);
        setEnabledById(PRODUCT_ASSOCIATE_FORMAT, !this.containsSizedProducts && !this.containsBilledByTimeProducts && this.hasPriceList);
        setEnabledById(PRODUCT_KIT, !isMultipleProducts);
        // For one product, time billing is allowed when that product is already billed by time or
        // has no sizes; with more than one product the && stops before reading onlyProduct, which
        // is null then.
        setEnabledById(PRODUCT_TIME_BILLING, !isMultipleProducts && (onlyProduct.isBilledByTime || !productHasSizes));

        for (Integer erpEditItemId : ERP_EDIT_LIST) {
            setEnabledById(erpEditItemId, !isMultipleProducts);
        }

    }

    /**
     * True when the user's seller id has a non-empty entry in the static article dashboard map;
     * user must be set first.
     */
    private boolean hasErp() {
        return SellerProfileDashboardList.profileArticleDashboards.containsKey(user.getSellerId()) && SellerProfileDashboardList.profileArticleDashboards.get(user.getSellerId()).size() > 0;
    }

    /**
     * In vertical mode the button text is enlarged to 26, the same size the frame uses for its
     * vertical radios.
     */
    private void setBiggerIfVertical(SummaryButton button) {
        if(!configuration.isHorizontalMode()) {
            button.setFonSize(26);
        }
    }

    /**
     * Allergens apply to the restaurant, kiosk, kiosk tablet and electronic menu licenses; a null
     * configuration yields false.
     */
    private boolean isCurrentLicenseUsingAllergens() {
        return configuration != null && (configuration.isRestaurantLicense() || configuration.isKioskLicense() || configuration.isKioskTabletLicense() || configuration.isElectronicMenuLicense());
    }

    /**
     * Right-to-left text longer than 28 characters keeps 25 and other text longer than 32 keeps
     * 29, each followed by an ellipsis, so the results are 28 and 32 characters long. Example: a
     * 40-character left-to-right name becomes 29 characters plus "...". Null comes back as null.
     */
    private String cutLargeTitleIfNecessary(String title) {
        if (title != null) {
            if (LanguageUtils.isStringRightToLeftLanguage(title) && title.length() > 28) {
                title = title.substring(0, 25) + "...";
            }
            else if(title.length()>32) {
                title = title.substring(0, 29) + "...";
            }
        }

        return title;
    }

    /**
     * The layout the panel is showing; none means nothing is built yet.
     */
    private enum PanelMode {
        none,
        family,
        subFamily,
        product
    }
}
