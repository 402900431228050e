package icg.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;


import icg.android.cashdroPayment.CashdroPayment;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.UserLoader;
import icg.android.start.StartActivity;
import icg.tpv.entities.configuration.LicenseType;

import org.robolectric.Robolectric;

/**
 * A configured terminal as the sale screens find it: what the start does on its way to seller selection
 * (the one cash machine payment of the program) and a seller logged in, as seller selection leaves it.
 */
public final class SaleStart {

    public static final int TICKET = 1;
    public static final String SERIE = "T1";

    private SaleStart() {
    }

    /**
     * Terminal.configured, then the start's cash machine payment and seller 1 logged in; the seller's profile
     * grants the permissions given, if any.
     */
    public static IConfiguration loggedIn(LicenseType licenseType, int... permissions) throws Exception {
        IConfiguration configuration = Terminal.configured(licenseType);
        // A sync leaves every product with its type and every size with its discontinued flag set: the seed
        // product is a plain product (type 1) on sale.
        Terminal.database().execSQL("UPDATE Product SET ProductType = 1");
        Terminal.database().execSQL("UPDATE ProductSize SET IsDiscontinued = 0");
        // Cash is taken in this shop.
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        // The ticket document type and the serie this terminal numbers its tickets with.
        Terminal.insert("DocumentType", "DocumentTypeId", TICKET, "Name", "Ticket", "Kind", 1);
        Terminal.insert("Serie", "Serie", SERIE, "SerieId", 1, "MinNumber", 1, "MaxNumber", 999999, "UseResolutionNumber", 0,
                "DocumentTypeId", TICKET, "PosId", Terminal.POS);
        for (int permission : permissions)
            Terminal.insert("SellerProfilePermission", "SellerProfileId", 1, "SellerPermissionId", permission, "BooleanValue", 1);
        if (permissions.length > 0)
            Terminal.insert("SellerProfile", "SellerProfileId", 1, "Name", "Manager");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).get();
        Method inject = start.getClass().getSuperclass().getDeclaredMethod("inject");
        inject.setAccessible(true);
        inject.invoke(start);
        CashdroPayment.INSTANCE = new CashdroPayment(configuration, field(start, "cashTransactionGenerator"),
                field(start, "daoCashdro"), field(start, "daoSale"));
        CashdroPayment.INSTANCE.checkSavedTransaction();
        UserLoader userLoader = field(start, "userLoader");
        userLoader.loadCurrentUser(Terminal.SELLER, "Anna", 1);
        return configuration;
    }

    /**
     * Lets the main looper and the program's own threads run until the condition holds, at most about ten
     * seconds (sales are saved, totalled and held on threads of their own).
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++)
            Terminal.idle();
    }

    /** One more product on sale in the seed family, with one size priced in the seed price list (tax 10% included). */
    public static void product(int productId, String name, double price) {
        product(productId, 1, name, price);
    }

    /** The same, of the given product type (1 product, 4 deposit ...). */
    public static void product(int productId, int productType, String name, double price) {
        Terminal.insert("Product", "ProductId", productId, "ProductType", productType, "Name", name, "IsSold", 1, "IsDiscontinued", 0);
        Terminal.insert("ProductSize", "ProductSizeId", productId, "ProductId", productId, "Name", "", "Position", 1,
                "IsSold", 1, "IsDiscontinued", 0, "MeasuringFormatId", Terminal.UNIT_FORMAT);
        Terminal.insert("FamilyProduct", "FamilyId", Terminal.FAMILY, "ProductId", productId, "Position", productId);
        Terminal.insert("ProductTax", "ProductId", productId, "TaxId", Terminal.TAX, "Position", 1, "Type", 1);
        Terminal.insert("Price", "PriceListId", Terminal.PRICE_LIST, "ProductSizeId", productId, "ProductId", productId,
                "Price", price);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = StartActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
