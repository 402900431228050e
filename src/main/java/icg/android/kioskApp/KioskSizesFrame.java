/*
 * The constructor builds all children once: the product image, the name, a title, and two list
 * boxes at the same position, of which only one is visible at a time. setProduct fills the header,
 * and setSizes shows the sizes list. When a combinable size is clicked, the activity is told, and
 * the combinations arrive through selectCombinableProduct, which swaps the lists. Clicks are
 * routed by the type of the clicked item and ignored while no activity is set.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.templates.KioskModifierTemplate;
import icg.android.kioskApp.templates.KioskSizeTemplateSmall;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.OnListBoxEventListener;
import icg.android.surfaceControls.listBox.SceneListBox;
import icg.android.surfaceControls.matrixListBox.SceneMatrixListBox;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

/**
 * The sizes of a product to choose from: the product's picture and name, and its sizes with their
 * prices. A size chosen goes to the kiosk (unavailable ones are not taken).
 */
public class KioskSizesFrame extends SceneItemsControl implements OnListBoxEventListener {

    private KioskAppActivity activity;
    private Product selectedProduct;
    /**
     * Cleared by setProduct and set only when an available size is clicked.
     */
    private ProductSize selectedProductSize;
    private final KioskModifierTemplate combinableTemplate;
    private final SceneMatrixListBox combinableListBox;
    private final SceneImage productImage;
    private final SceneLabel productName, titleLabel;
    private final SceneMatrixListBox sizesListBox;
    private final KioskSizeTemplateSmall sizeTemplate;

    public KioskSizesFrame(Context context) {
        int margin = ScreenHelper.getScaled(60);
        // The image is added empty and filled by setProduct.
        productImage = addImage(null, margin, ScreenHelper.getScaled(35));
        SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(27), 0xFF323232, Layout.Alignment.ALIGN_NORMAL, false);
        // The name starts 230 scaled from the left and is as wide as the screen less 260 scaled.
        productName = addLabel("", ScreenHelper.getScaled(230), ScreenHelper.getScaled(60), ScreenHelper.screenWidth - ScreenHelper.getScaled(260), ScreenHelper.getScaled(80), nameFont);
        SceneTextFont titleFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(22), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        titleLabel = addLabel("", 0, ScreenHelper.getScaled(200), ScreenHelper.screenWidth, ScreenHelper.getScaled(40), titleFont);

        // Both lists span the screen width less the 60 scaled margin on each side.
        int listWidth = ScreenHelper.screenWidth - 2 * margin;
        sizesListBox = new SceneMatrixListBox();
        sizeTemplate = new KioskSizeTemplateSmall();
        sizeTemplate.setListBoxWidth(listWidth);
        sizesListBox.setItemTemplate(sizeTemplate);
        // List selection is off; the chosen size is tracked in selectedProductSize instead.
        sizesListBox.setSelectionType(SceneListBox.SelectionType.none);
        sizesListBox.drawEmptyCells(false);
        sizesListBox.setSize(listWidth, ScreenHelper.getScaled(600));
        sizesListBox.setOnListBoxEventListener(this);
        addItem(margin, ScreenHelper.getScaled(260), sizesListBox);

        combinableListBox = new SceneMatrixListBox();
        combinableTemplate = new KioskModifierTemplate(context);
        combinableListBox.setItemTemplate(combinableTemplate);
        combinableListBox.setSelectionType(SceneListBox.SelectionType.none);
        combinableListBox.drawEmptyCells(false);
        combinableListBox.setSize(listWidth, ScreenHelper.getScaled(600));
        combinableListBox.setOnListBoxEventListener(this);
        combinableListBox.setVisible(false);
        // The combinations list shares the sizes list's position and starts hidden.
        addItem(margin, ScreenHelper.getScaled(260), combinableListBox);
    }

    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;
        // The activity must not be null here, since its configuration supplies the default
        // currency for both templates.
        sizeTemplate.setCurrency(activity.getConfiguration().getDefaultCurrency());
        combinableTemplate.setCurrency(activity.getConfiguration().getDefaultCurrency());
    }

    public void setProduct(Product product) {
        this.selectedProduct = product;
        this.selectedProductSize = null;
        // The product must not be null. A missing or empty image gives no bitmap, and
        // decodeByteArray returns null for bytes it cannot decode.
        byte[] image = product.getImage();
        Bitmap bitmap = image != null && image.length > 0 ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
        productImage.setImage(bitmap);
        // The 140 scaled width is set only when a bitmap was decoded.
        if (bitmap != null)
            productImage.setImageWidth(ScreenHelper.getScaled(140));
        productName.setText(product.getName());
        titleLabel.setText(MsgCloud.getMessage("ChooseSize"));
    }

    public void setSizes(List<ProductSize> sizes) {
        sizesListBox.clear();
        sizesListBox.setDataSource(sizes);
        // Showing the sizes hides the combinations and restores the sizes title.
        sizesListBox.setVisible(true);
        combinableListBox.setVisible(false);
        titleLabel.setText(MsgCloud.getMessage("ChooseSize"));
        invalidate();
    }

    /** The size chosen combines with another product: the products it combines with are offered. */
    public void selectCombinableProduct(List<ModifierProduct> combinableProducts) {
        combinableListBox.clear();
        combinableListBox.setDataSource(combinableProducts);
        sizesListBox.setVisible(false);
        combinableListBox.setVisible(true);
        titleLabel.setText(MsgCloud.getMessage("ChooseCombination"));
        invalidate();
    }

    public Product getSelectedProduct() {
        return selectedProduct;
    }

    public ProductSize getSelectedProductSize() {
        return selectedProductSize;
    }

    @Override
    public void onListBoxItemClick(Object sender, Object dataContext, int clickZone) {
        if (activity == null)
            return;
        if (dataContext instanceof ModifierProduct) {
            ModifierProduct combinable = (ModifierProduct) dataContext;
            // Unavailable or disabled combinations are ignored.
            if (!combinable.isUnavailable && !combinable.isDisabled)
                activity.onCombinableSizeSelected(combinable);
        } else if (dataContext instanceof ProductSize) {
            ProductSize size = (ProductSize) dataContext;
            // An unavailable size is ignored and leaves the previous selection unchanged.
            if (size.isUnavailable)
                return;
            // The size is stored before the activity is called, so getSelectedProductSize already
            // returns it during that call.
            selectedProductSize = size;
            // A combinable size makes the activity ask for a combination; any other size is
            // selected directly.
            if (size.isCombinable)
                activity.onCombinableSelectionRequired(size);
            else
                activity.selectProductSize(size);
        }
    }
}
