/*
 * Opens the sale register screen on a restaurant-licensed terminal for a sale written straight
 * into the local database with two lines, then for an id with no row. open puts the id in the
 * documentId extra and returns the window's decor view, where Shown.view finds the RegisterGrid
 * and the MessageBox. field reads the grid's private lines list.
 */
package icg.android.saleRegister;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import icg.android.controls.messageBox.MessageBox;
import icg.android.saleRegister.registerGrid.RegisterGrid;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The register of a table's sale shows its lines in order; a sale not on this terminal shows a warning. */
@RunWith(RobolectricTestRunner.class)
public class SaleRegisterActivityTest {

    @Test
    public void showsTheLinesOfTheSale() throws Exception {
        Terminal.configured(LicenseType.REST);
        String sale = UUID.randomUUID().toString();
        Terminal.insert("Sale", "SaleId", sale, "Serie", "T", "Number", 7, "IsClosed", 0, "DocumentTypeId", 1, "NetAmount", 4.5,
                "CashierId", Terminal.SELLER, "CurrencyId", Terminal.CURRENCY, "RoomId", 1, "TableId", 3);
        for (int line = 1; line <= 2; line++)
            Terminal.insert("SaleLine", "SaleId", sale, "LineId", UUID.randomUUID().toString(), "LineNumber", line, "LineType", 0,
                    "ProductId", Terminal.PRODUCT, "ProductSizeId", Terminal.PRODUCT_SIZE, "Units", line, "Price", 1.5,
                    "NetAmount", 1.5 * line, "CreationTime", "2026-01-02 10:0" + line + ":00");

        ViewGroup root = open(sale);
        assertEquals(2, ((List<?>) field(Shown.view(root, RegisterGrid.class), "lines")).size());
        assertFalse(Shown.view(root, MessageBox.class).isVisible());

        // A random id matches no Sale row, so the grid stays empty and the message box is shown.
        ViewGroup missing = open(UUID.randomUUID().toString());
        assertEquals(0, ((List<?>) field(Shown.view(missing, RegisterGrid.class), "lines")).size());
        assertTrue(Shown.view(missing, MessageBox.class).isVisible());
    }

    private static ViewGroup open(String saleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleRegisterActivity.class);
        intent.putExtra("documentId", saleId);
        return (ViewGroup) Terminal.start(SaleRegisterActivity.class, intent).get().getWindow().getDecorView();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so lines must be declared on
        // RegisterGrid and not inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
