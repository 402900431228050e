/*
 * Builds and drives the product editor's toolbar strip: a families label, a products label,
 * select-all and select-none image buttons, an optional price-list combo and a set of grid-size
 * radio buttons that exclude each other. setConfiguration must come before initializeLayout, which
 * reads orientation, screen resolution, lite mode, license and the shop's product dimension from
 * it. initializeLayout adds the controls once, and later calls do nothing. The integer id
 * constants tie the add calls to the visibility toggles and to the overridden click and check
 * callbacks. Those callbacks forward every action to the ProductEditorActivity given to
 * setActivity.
 */
package icg.android.productEditor.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.productEditor.ProductEditorActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.ShopConfiguration;

public class ProductEditorFrame extends RelativeLayoutForm {

    private IConfiguration configuration;

    private ProductEditorActivity activity;
    /**
     * Control ids passed to the form's add methods and received back in the callbacks; each must
     * differ from the other ids in this form, including the literal 1 used for the products label.
     */
    private final int SELECT_ALL = 104;
    private final int SELECT_NONE = 105;
    private final int COMBO_PRICELIST = 107;

    private final int RADIOBUTTON_4X5 = 108;
    private final int RADIOBUTTON_3X4 = 109;
    private final int RADIOBUTTON_3X3 = 110;
    private final int LABEL_FAMILIES = 111;
    private final int RADIOBUTTON_5X6 = 112;

    public final int LABEL_HEIGHT = 49;
    /**
     * Keeps initializeLayout from adding the controls a second time when it is called again.
     */
    private boolean isInitialized;

    public ProductEditorFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        isInitialized = false;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Places every control at hard-coded pixel coordinates chosen by orientation and, in
     * horizontal mode, by ScreenHelper.screenResolution; configuration must already be set, or the
     * first call on it fails.
     */
    public void initializeLayout() {
       if (!isInitialized) {
            int labelProductsX = 240;
            int buttonY;
            int selectAllX;
            int buttonSize;
            int radioX;
            int radioWidth;
            String value3x4, value3x3;

            // Horizontal resolutions other than 4:3 and 16:9 fall to default, which puts the
            // buttons, the radios and the products label at x 0; the products label keeps x 240
            // only for 16:9, and 4:3 moves it to 190.
            if (configuration.isHorizontalMode()) {
                switch (ScreenHelper.screenResolution) {
                    case RES4_3:
                        selectAllX = 570;
                        buttonY = 585;
                        radioX = 300;
                        radioWidth = 80;
                        labelProductsX = 190;
                        break;
                    case RES16_9:
                        selectAllX = 780;
                        buttonY = 610;
                        radioX = 410;
                        radioWidth = 90;
                        break;
                    default:
                        selectAllX = 0;
                        labelProductsX = 0;
                        buttonY = 0;
                        radioX = 0;
                        radioWidth = 0;
                        break;
                }
                buttonSize = 55;
                value3x4 = "3x4";
                value3x3 = "3x3";
            } else {
                selectAllX = 650;
                buttonY = 760;
                radioX = 270;
                radioWidth = 115;
                buttonSize = 70;
                value3x4 = "4x3";
                value3x3 = "3x2";
            }

            addLabel(LABEL_FAMILIES, 2, 10, MsgCloud.getMessage("Families").toUpperCase(), 140, RelativeLayoutForm.FontType.BEBAS, 33, 0xff70a965);
            addLabel(1, labelProductsX, 10, MsgCloud.getMessage("Products").toUpperCase(), 140, RelativeLayoutForm.FontType.BEBAS,33, 0xff70a965);
            addImageButton(SELECT_ALL, selectAllX, buttonY, buttonSize, buttonSize, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_selectall));
            // The select-none button always sits 60 pixels to the right of select-all, whatever
            // buttonSize is.
            addImageButton(SELECT_NONE,selectAllX + 60, buttonY, buttonSize, buttonSize, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_selectnone));

            // In lite mode no price-list combo is created; otherwise it sits at the left, 5 pixels
            // below the button row.
            if (!configuration.getLocalConfiguration().isLiteMode) {
                FormComboBox combo = addComboBox(COMBO_PRICELIST, 3, buttonY + 5, 290);
                if (!configuration.isHorizontalMode()) {
                    combo.setTextSize(26);
                }
            }

            // Only horizontal mode offers 4x5, and 5x6 needs a supermarket license as well; when
            // 5x6 is added it takes the first slot and moves radioX one slot right, e.g. 16:9
            // gives 410 + 90 + 10 = 510 for 4x5.
            if (configuration.isHorizontalMode()) {
                if (configuration.isSupermarketLicense()) {
                    addCheckBox(RADIOBUTTON_5X6, radioX, buttonY + 5, "5x6", radioWidth).setRadioButtonStyle();
                    initializeCheckBoxValue(RADIOBUTTON_5X6, configuration.getShopConfiguration().productDimension == ShopConfiguration.ProductDimension.dim5x6);
                    radioX += radioWidth + 10;
                }
                addCheckBox(RADIOBUTTON_4X5, radioX, buttonY + 5, "4x5", radioWidth).setRadioButtonStyle();
                initializeCheckBoxValue(RADIOBUTTON_4X5, configuration.getShopConfiguration().productDimension == ShopConfiguration.ProductDimension.dim4x5);
            }

            // The 3x4 radio sits one slot after radioX, e.g. 16:9 without 5x6 gives 410 + 90 + 10
            // = 510; in vertical mode 270 + 115 + 10 = 395, and the first slot stays empty.
            FormCheckBox button = addCheckBox(RADIOBUTTON_3X4, radioX + radioWidth + 10, buttonY + 5, value3x4, radioWidth);
            button.setRadioButtonStyle();

            initializeCheckBoxValue(RADIOBUTTON_3X4, configuration.getShopConfiguration().productDimension == ShopConfiguration.ProductDimension.dim3x4);
            if (!configuration.isHorizontalMode()) {
                button.setFontSize(26);
                // Vertical mode has no 4x5 option, so that dimension is shown on the 3x4 button
                if (configuration.getShopConfiguration().productDimension == ShopConfiguration.ProductDimension.dim4x5) {
                    initializeCheckBoxValue(RADIOBUTTON_3X4, true);
                }
            }

            // Two slots after radioX, e.g. 16:9 without 5x6 gives 410 + 2 * 100 = 610, and
            // vertical mode gives 270 + 2 * 125 = 520.
            button = addCheckBox(RADIOBUTTON_3X3, radioX + 2 * (radioWidth + 10), buttonY + 5, value3x3, radioWidth);
            button.setRadioButtonStyle();

            initializeCheckBoxValue(RADIOBUTTON_3X3, configuration.getShopConfiguration().productDimension == ShopConfiguration.ProductDimension.dim3x3);
            if (!configuration.isHorizontalMode()) {
                button.setFontSize(26);
            }

           isInitialized = true;
       }
    }

    public void setActivity(ProductEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides each control by id and asks for a new layout; enableControls shows them again. Ids of
     * controls that were never created in this configuration are passed as well.
     */
    public void disableControls() {
        this.setControlVisibility(SELECT_ALL, false);
        this.setControlVisibility(SELECT_NONE, false);
        this.setControlVisibility(COMBO_PRICELIST, false);
        this.setControlVisibility(RADIOBUTTON_4X5, false);
        this.setControlVisibility(RADIOBUTTON_3X4, false);
        this.setControlVisibility(RADIOBUTTON_3X3, false);
        this.setControlVisibility(RADIOBUTTON_5X6, false);
        this.requestLayout();
    }

    public void enableControls() {
        this.setControlVisibility(SELECT_ALL, true);
        this.setControlVisibility(SELECT_NONE, true);
        this.setControlVisibility(COMBO_PRICELIST, true);
        this.setControlVisibility(RADIOBUTTON_4X5, true);
        this.setControlVisibility(RADIOBUTTON_3X4, true);
        this.setControlVisibility(RADIOBUTTON_3X3, true);
        this.setControlVisibility(RADIOBUTTON_5X6, true);
        this.requestLayout();
    }

    /**
     * A null price list leaves the combo text as it was.
     */
    public void showPriceList(PriceList priceList) {
        if (priceList != null) {
            setComboBoxValue(COMBO_PRICELIST, priceList.getName());
        }
    }

    /**
     * Any selection on the price-list combo only opens the activity's price-list popup;
     * selectedIndex is ignored here.
     */
    @Override
    protected void comboClick(int buttonId, int selectedIndex) {
        switch (buttonId) {
            case COMBO_PRICELIST:
                activity.showPriceListPopup();
                break;
        }
    }

    /**
     * Both selection buttons hand the flag to the activity; other ids are ignored.
     */
    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            case SELECT_ALL:
                activity.setAllProductsSelected(true);
                break;
            case SELECT_NONE:
                activity.setAllProductsSelected(false);
                break;
        }
    }

    /**
     * Makes the options behave as one radio group: when an option becomes checked, the other three
     * are cleared and the activity gets the matching ProductDimension. A change to unchecked is
     * ignored, so the clearing calls made here start no further dimension change, even if they
     * report back through this method.
     */
    @Override
    protected void checkChanged(int buttonId, boolean value) {
        if (value) {
            switch (buttonId) {
                case RADIOBUTTON_4X5:
                    setCheckBoxValue(RADIOBUTTON_3X4, false);
                    setCheckBoxValue(RADIOBUTTON_3X3, false);
                    setCheckBoxValue(RADIOBUTTON_5X6, false);
                    activity.setProductViewerDimensions(ShopConfiguration.ProductDimension.dim4x5);
                    break;
                case RADIOBUTTON_3X4:
                    setCheckBoxValue(RADIOBUTTON_4X5, false);
                    setCheckBoxValue(RADIOBUTTON_3X3, false);
                    setCheckBoxValue(RADIOBUTTON_5X6, false);
                    if(configuration.isHorizontalMode()) {
                        activity.setProductViewerDimensions(ShopConfiguration.ProductDimension.dim3x4);
                    }
                    else{
                        activity.setProductViewerDimensions(ShopConfiguration.ProductDimension.dim3x4);
                    }
                    break;
                case RADIOBUTTON_3X3:
                    setCheckBoxValue(RADIOBUTTON_4X5, false);
                    setCheckBoxValue(RADIOBUTTON_3X4, false);
                    setCheckBoxValue(RADIOBUTTON_5X6, false);
                    if(configuration.isHorizontalMode()) {
                        activity.setProductViewerDimensions(ShopConfiguration.ProductDimension.dim3x3);
                    }
                    else{
                        activity.setProductViewerDimensions(ShopConfiguration.ProductDimension.dim3x3);
                    }
                    break;
                case RADIOBUTTON_5X6:
                    setCheckBoxValue(RADIOBUTTON_3X4, false);
                    setCheckBoxValue(RADIOBUTTON_3X3, false);
                    setCheckBoxValue(RADIOBUTTON_4X5, false);
                    activity.setProductViewerDimensions(ShopConfiguration.ProductDimension.dim5x6);
                    break;
            }
        }

    }
}
