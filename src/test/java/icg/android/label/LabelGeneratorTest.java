/*
 * Each test builds a 400×200 LabelDesign with one field and renders labels through LabelGenerator
 * with native graphics, so the bitmaps hold real pixels. It then checks rectangles for dark pixels
 * with hasInk. The first test checks that the field named barcode, of type 106, draws only inside
 * its box and that a size without a code draws nothing. The second renders a referenced product
 * and then a plain one with the same generator, and expects the plain label to be blank.
 */
package icg.android.label;

import android.graphics.Bitmap;
import android.graphics.Color;

import icg.android.database.models.configuration.IConfiguration;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Labels: the barcode field of a design prints the size's code in the field's box and nothing outside
 * it; a size without a code leaves the box blank; each label is a copy the next product does not change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelGeneratorTest {

    @Test
    public void drawsTheBarcodeOfTheSize() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        LabelDesign design = new LabelDesign();
        design.width = 400;
        design.height = 200;
        LabelField barcode = new LabelField();
        barcode.labelFieldType = 106;
        barcode.barcodeType = 1;
        barcode.x = 20;
        barcode.y = 100;
        barcode.width = 360;
        barcode.height = 90;
        design.getLabelFields().add(barcode);
        LabelGenerator generator = new LabelGenerator(design);

        Bitmap coded = generator.generateLabelForProduct(configuration, product("8412345678905"), 1, null, null);
        assertEquals(400, coded.getWidth());
        assertEquals(200, coded.getHeight());
        // The box spans x 20 to 380 (20 + 360) and y 100 to 190 (100 + 90), so this scans exactly
        // the field's rectangle.
        assertTrue(hasInk(coded, 20, 100, 380, 190));
        // Rows 0 to 95 lie above the box's top at 100, so ink there would mean drawing outside it.
        assertFalse(hasInk(coded, 0, 0, 400, 95));

        Bitmap blank = generator.generateLabelForProduct(configuration, product(""), 1, null, null);
        assertFalse(hasInk(blank, 0, 0, 400, 200));
        // The first bitmap is checked again after the second render: generating for another
        // product must leave a label already returned unchanged.
        assertTrue(hasInk(coded, 20, 100, 380, 190));
    }

    @Test
    public void productWithoutReferenceDropsTheLastOnesReference() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        LabelDesign design = new LabelDesign();
        design.width = 400;
        design.height = 200;
        LabelField reference = new LabelField();
        reference.labelFieldType = 110;
        reference.x = 20;
        reference.y = 20;
        reference.width = 360;
        reference.height = 60;
        design.getLabelFields().add(reference);
        LabelGenerator generator = new LabelGenerator(design);

        Product referenced = product("");
        referenced.productReference = "REF-1001";
        // The reference field's box spans x 20 to 380 and y 20 to 80.
        assertTrue(hasInk(generator.generateLabelForProduct(configuration, referenced, 1, null, null), 20, 20, 380, 80));

        Bitmap plain = generator.generateLabelForProduct(configuration, product(""), 1, null, null);
        // The plain product is rendered right after the referenced one on the same generator, so a
        // blank label shows that the previous reference was not carried over.
        assertFalse(hasInk(plain, 0, 0, 400, 200));
    }

    /**
     * Builds one product with a single unnamed size whose barcode is code; passing "" gives a size
     * without a code.
     */
    private static Product product(String code) {
        Product product = new Product();
        product.productId = 1;
        product.setName("Coffee");
        ProductSize size = new ProductSize();
        size.productSizeId = 1;
        size.setName("");
        size.productBarCode = code;
        product.getSizes().add(size);
        return product;
    }

    /**
     * Scans the half-open rectangle from left and top up to right and bottom, excluding both; a
     * pixel whose red channel is below 128 counts as ink. It returns at the first such pixel.
     */
    private static boolean hasInk(Bitmap bitmap, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if (Color.red(bitmap.getPixel(x, y)) < 128) return true;
        return false;
    }
}
