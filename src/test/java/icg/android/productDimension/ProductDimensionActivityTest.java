package icg.android.productDimension;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.MainMenu;
import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.ProductSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F4: a new sized product takes the sizes typed for it and becomes one size record per size; without
 * sizes or colours it cannot go on to the prices; saving offline reports the failure and keeps the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDimensionActivityTest {

    @Test
    public void buildsOneSizeRecordPerSize() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDimensionActivity.class);
        intent.putExtra("familyId", Terminal.FAMILY);
        intent.putExtra("productName", "Shirt");
        ProductDimensionActivity activity = Terminal.start(ProductDimensionActivity.class, intent).get();

        activity.onMenuSelected(null, MainMenu.CONTINUE);
        assertEquals("Warning: " + MsgCloud.getMessage("MustAddSizesOrColors"), Screens.shownMessage(activity));

        for (String size : new String[] {"M", "L"}) {
            activity.enterNewSize();
            Intent keyboard = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", size));
        }
        activity.onMenuSelected(null, MainMenu.CONTINUE);

        List<String> names = new ArrayList<>();
        for (ProductSize size : activity.editor.getProduct().getSizes()) names.add(size.getName());
        assertEquals(List.of("M", "L"), names);
        assertTrue(activity.editor.getProduct().isSized);

        activity.onMenuSelected(null, MainMenu.ACCEPT);
        Terminal.idle();
        assertTrue(!activity.isFinishing());
        assertTrue(Screens.shownMessage(activity), !Screens.shownMessage(activity).contains(MsgCloud.getMessage("MustAddSizesOrColors")));
    }
}
