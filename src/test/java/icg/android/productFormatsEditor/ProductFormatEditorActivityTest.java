package icg.android.productFormatsEditor;

import android.content.Intent;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.ProductSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** F3: a format's price is typed on the keyboard popup; a price of a thousand million or more is refused. */
@RunWith(RobolectricTestRunner.class)
public class ProductFormatEditorActivityTest {

    @Test
    public void setsTheFormatPriceAndRefusesAnExcessiveOne() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFormatEditorActivity.class);
        intent.putExtra("priceListId", Terminal.PRICE_LIST);
        intent.putExtra("productIds", new IntegerList(Collections.singletonList(Terminal.PRODUCT)).serialize());
        ProductFormatEditorActivity activity = Terminal.start(ProductFormatEditorActivity.class, intent).get();
        List<ProductSize> sizes = activity.editor.getProducts().get(0).getSizes();
        assertEquals(0, new BigDecimal("1.5").compareTo(activity.editor.getPriceFromSize(sizes.get(0))));
        assertFalse(activity.editor.hasChangesToSave());

        activity.showPriceInput(sizes);
        activity.onKeyboardPopupResult(KeyboardPopupType.PRICE, KeyboardPopupResultType.PRICE,
                new KeyboardPopupResult("2.75"), null, true);
        assertEquals(0, new BigDecimal("2.75").compareTo(activity.editor.getPriceFromSize(sizes.get(0))));
        assertTrue(activity.editor.hasChangesToSave());

        activity.showPriceInput(sizes);
        activity.onKeyboardPopupResult(KeyboardPopupType.PRICE, KeyboardPopupResultType.PRICE,
                new KeyboardPopupResult("1000000000"), null, true);
        assertTrue(Screens.shownMessage(activity), Screens.shownMessage(activity).contains(icg.cloud.messages.MsgCloud.getMessage("PriceExceeded")));
        assertEquals(0, new BigDecimal("2.75").compareTo(activity.editor.getPriceFromSize(sizes.get(0))));
    }
}
