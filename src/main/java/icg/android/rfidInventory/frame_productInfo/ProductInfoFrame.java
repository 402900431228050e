/*
 * Shows one product in a form of fixed-position labels and an image box. The constructor lays out
 * a name label and six caption and value rows, spaced 40 apart. setProductInfo fills them from a
 * ProductInfo, and clearProduct blanks them. decimalCount formats the price and should be set
 * before products are shown.
 */
package icg.android.rfidInventory.frame_productInfo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * The product of a read tag, in the RFID screens: its image, name, reference, size and colour,
 * barcode, price and stock in the warehouse of the screen.
 */
public class ProductInfoFrame extends RelativeLayoutForm {

    /**
     * clearProduct loops from NAME to STOCK, so these label ids must stay consecutive, with IMAGE
     * outside that range.
     */
    private static final int IMAGE = 10;
    private static final int NAME = 11;
    private static final int REFERENCE = 12;
    private static final int SIZE = 13;
    private static final int COLOR = 14;
    private static final int BARCODE = 15;
    private static final int PRICE = 16;
    private static final int STOCK = 17;

    /**
     * Stays 2 until setDecimalCount is called.
     */
    private int decimalCount = 2;

    public ProductInfoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        addImageBox(IMAGE, 20, 20, 200, 200);
        addLabel(NAME, 240, 20, "", 700, FontType.BEBAS, 40, 0xFF70A965);
        // Rows step down by 40 from 80: reference at 80, size 120, colour 160, barcode 200, price
        // 240 and stock 280.
        int y = 80;
        addCaption(MsgCloud.getMessage("Reference"), y);
        addLabel(REFERENCE, 420, y, "", 500, FontType.SEGOE, 24, 0xFF333333);
        y += 40;
        addCaption(MsgCloud.getMessage("Size"), y);
        addLabel(SIZE, 420, y, "", 500, FontType.SEGOE, 24, 0xFF333333);
        y += 40;
        addCaption(MsgCloud.getMessage("Color"), y);
        addLabel(COLOR, 420, y, "", 500, FontType.SEGOE, 24, 0xFF333333);
        y += 40;
        addCaption(MsgCloud.getMessage("Barcode"), y);
        addLabel(BARCODE, 420, y, "", 500, FontType.SEGOE, 24, 0xFF333333);
        y += 40;
        addCaption(MsgCloud.getMessage("Price"), y);
        addLabel(PRICE, 420, y, "", 500, FontType.SEGOE, 24, 0xFF333333);
        y += 40;
        addCaption(MsgCloud.getMessage("Stock"), y);
        addLabel(STOCK, 420, y, "", 500, FontType.SEGOE, 24, 0xFF333333);
    }

    private void addCaption(String caption, int y) {
        // Every caption uses id 0, because no code here updates captions; only the value labels
        // need their own ids.
        addLabel(0, 240, y, caption, 170, FontType.SEGOE_CONDENSED, 22, 0xFF999999);
    }

    /** Decimals of the price. */
    public void setDecimalCount(int decimalCount) {
        this.decimalCount = decimalCount;
    }

    /** Shows the product; the stock is the one of the warehouse given (all of them with 0). */
    public void setProductInfo(ProductInfo productInfo, int warehouseId) {
        // A missing product blanks the form rather than leaving the previous product's values.
        if (productInfo == null || productInfo.product == null) {
            clearProduct();
            return;
        }
        ProductSize size = productInfo.productSize;
        setLabelValue(NAME, productInfo.product.getName());
        setLabelValue(REFERENCE, productInfo.product.getVisibleReference());
        // Size, colour and barcode come from the product size and show as empty when it is null.
        setLabelValue(SIZE, size == null ? "" : size.getName());
        setLabelValue(COLOR, size == null ? "" : size.getColorName());
        setLabelValue(BARCODE, size == null || size.productBarCode == null ? "" : size.productBarCode);
        // A missing price shows as empty; otherwise it is formatted with decimalCount decimals.
        setLabelValue(PRICE, productInfo.price == null || productInfo.price.getPrice() == null ? ""
                : DecimalUtils.getAmountAsString(productInfo.price.getPrice(), decimalCount));
        // Sums the visible stock of the size's records for the warehouse, where id 0 sums all of
        // them and a null visible stock counts as 0. For example, 5 units in warehouse 1 and 3 in
        // warehouse 2 give 5 for id 1 and 8 for id 0.
        double stock = 0;
        if (size != null)
            for (ProductStockRecord record : size.warehouseStocks)
                if (warehouseId == 0 || record.warehouseId == warehouseId)
                    stock += record.getVisibleStock() == null ? 0 : record.getVisibleStock().doubleValue();
        // Stock is printed with 3 decimals.
        setLabelValue(STOCK, DecimalUtils.getDoubleAsString(stock, 3, false));
        // The ProductInfo image is used before the product's own image; a missing or empty array
        // clears the box, and bytes that cannot be decoded give a null bitmap.
        byte[] image = productInfo.image != null ? productInfo.image : productInfo.product.getImage();
        setImageBoxValue(IMAGE, image == null || image.length == 0 ? null : BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    public void clearProduct() {
        // Relies on NAME to STOCK being consecutive ids; the image is cleared separately.
        for (int id = NAME; id <= STOCK; id++)
            setLabelValue(id, "");
        setImageBoxValue(IMAGE, null);
    }
}
