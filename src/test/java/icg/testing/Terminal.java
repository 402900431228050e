package icg.testing;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import icg.android.controls.ScreenHelper;
import icg.android.database.DatabaseManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.guice.HiltApplication;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.localization.Language;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import fi.iki.elonen.NanoHTTPD;
import standin.LicenseServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A terminal as the tests find it: the application with the manifest's permissions granted, the local
 * database made by the program's DatabaseManager, and, for the screens behind the licence check, the rows
 * a setup sync leaves for a configured terminal, with the shared configuration loaded as the start does.
 */
public final class Terminal {

    public static final int SHOP = 1, POS = 1, POS_TYPE = 1, CURRENCY = 1, TAX = 1, CASH = 1, PRICE_LIST = 1,
            SELLER = 1, FAMILY = 1, PRODUCT = 1, PRODUCT_SIZE = 1, WAREHOUSE = 1, UNIT_FORMAT = 1;

    private Terminal() {
    }

    /** The application, its permissions granted as a user does at the first start, and a new database. */
    public static Application application() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager().getPackageInfo(
                application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        forgetDatabase();
        screenAsAtStart();
        // The process outlives a test: the connection state starts again as at a program start.
        ConnectionStatus.INSTANCE.setListener(null);
        ConnectionStatus.INSTANCE.setStaticListener(null);
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
        ConnectionStatus.INSTANCE.setNetServiceOnLine(true);
        DatabaseManager.initialize(application, (GlobalAuditManager) singleton("getGlobalAuditProvider"), null, null)
                .getWritableDatabase();
        return application;
    }

    /** The database manager keeps one instance for the process: the next one opens this test's database. */
    public static void forgetDatabase() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Map<Field, Object> screenAtStart;

    /** The screen's measures, kept for the process by ScreenHelper, start again as at a program start. */
    private static void screenAsAtStart() throws Exception {
        if (screenAtStart == null) {
            screenAtStart = new HashMap<>();
            for (Field field : ScreenHelper.class.getFields())
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                    screenAtStart.put(field, field.get(null));
        }
        for (Map.Entry<Field, Object> field : screenAtStart.entrySet())
            field.getKey().set(null, field.getValue());
    }

    /** A terminal of the given licence, configured as a setup sync leaves it, its configuration loaded. */
    public static IConfiguration configured(LicenseType licenseType) throws Exception {
        Application application = application();
        int english = Language.ENGLISH.getId();
        insert("LocalConfiguration", "LocalConfigurationId", "6f1c2a52-1d2b-4c39-9d6e-0a51c1d0e001", "CustomerId", 1,
                "ShopId", SHOP, "PosId", POS, "LicenseShopId", SHOP, "LanguageId", english, "IPAddress", "localhost",
                "Port", 9, "UseSSL", 0, "WebserviceName", "cloud", "Initialized", 1, "ResetPending", 0,
                "CustomerPosCount", 1, "CompanyName", "Test company");
        insert("Shop", "ShopId", SHOP, "Name", "Test shop", "TradeName", "Test shop", "FiscalId", "B00000000",
                "CountryIsoCode", "ESP", "LanguageId", english, "MainCurrencyId", CURRENCY,
                "DefaultPriceListId", PRICE_LIST);
        insert("Pos", "PosId", POS, "ShopId", SHOP, "PosNumber", 1, "PosTypeId", POS_TYPE,
                "Modules", LicenseType.getCodeFromLicenseType(licenseType) + "0000000000000000000000000000000",
                "IsActive", 1, "SaleWarehouseId", WAREHOUSE, "PurchaseWarehouseId", WAREHOUSE, "DefaultPriceListId", PRICE_LIST);
        insert("PosType", "PosTypeId", POS_TYPE, "Name", "Counter");
        insert("ShopWarehouse", "WarehouseId", WAREHOUSE, "Name", "Shop warehouse");
        insert("Currency", "CurrencyId", CURRENCY, "Name", "Euro", "IsoCode", "EUR", "Initials", "€",
                "DecimalCount", 2, "ExchangeRate", 1);
        insert("Tax", "TaxId", TAX, "Name", "VAT 10%", "Percentage", 10);
        insert("DefaultShopTax", "ShopId", SHOP, "TaxId", TAX, "Position", 1, "Type", 1);
        insert("PaymentMean", "PaymentMeanId", CASH, "Name", "Cash", "IsVisible", 1, "CurrencyId", CURRENCY,
                "IsCash", 1, "OpenCashDrawer", 1);
        insert("PriceList", "PriceListId", PRICE_LIST, "Name", "Prices", "IsTaxIncluded", 1);
        insert("Seller", "SellerId", SELLER, "Name", "Anna", "SellerProfileId", 1, "IsDiscontinued", 0);
        insert("Family", "FamilyId", FAMILY, "Name", "Drinks", "FamilyLevel", 1, "ParentFamilyId", -1, "Position", 1);
        insert("Product", "ProductId", PRODUCT, "Name", "Coffee", "IsSold", 1, "IsDiscontinued", 0);
        // a sync leaves each size with its measuring format, here the unit, a sale format (the kiosk's and the portrait
        // screen's grids price only the sizes of sale formats)
        insert("MeasuringFormat", "MeasuringFormatId", UNIT_FORMAT, "Name", "Unit", "Measure", 1, "IsSaleFormat", 1);
        insert("ProductSize", "ProductSizeId", PRODUCT_SIZE, "ProductId", PRODUCT, "Name", "", "Position", 1, "IsSold", 1,
                "MeasuringFormatId", UNIT_FORMAT);
        insert("FamilyProduct", "FamilyId", FAMILY, "ProductId", PRODUCT, "Position", 1);
        insert("ProductTax", "ProductId", PRODUCT, "TaxId", TAX, "Position", 1, "Type", 1);
        insert("Price", "PriceListId", PRICE_LIST, "ProductSizeId", PRODUCT_SIZE, "ProductId", PRODUCT, "Price", 1.5);

        IConfiguration configuration = (IConfiguration) singleton("provideIConfigurationProvider");
        configuration.load();
        MsgCloud.loadLanguageFile(application.getApplicationInfo().dataDir + "/files", english, english);
        MsgCloud.initializeFromFile(english, english);
        MsgCloud.setShopLanguageId(english);
        return configuration;
    }

    /** Points the terminal at a stand-in cloud on this machine, and loads the configuration again. */
    public static void cloudAt(InetSocketAddress address) throws Exception {
        database().execSQL("UPDATE LocalConfiguration SET IPAddress = ?, Port = ?", new Object[]{"127.0.0.1", address.getPort()});
        ((IConfiguration) singleton("provideIConfigurationProvider")).load();
    }

    /** The licence server stand-in, open (the program's setting points at it), noting the path of each request it refuses. */
    public static LicenseServer licenseServer(List<String> asked) throws IOException {
        return new LicenseServer() {
            @Override
            public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
                asked.add(session.getUri());
                return super.serve(session);
            }
        }.open();
    }

    /** Adds a row, given as column and value pairs, as a sync would have stored it. */
    public static long insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            String column = (String) columnsAndValues[i];
            Object value = columnsAndValues[i + 1];
            if (value == null) values.putNull(column);
            else if (value instanceof Number && !(value instanceof Double || value instanceof Float))
                values.put(column, ((Number) value).longValue());
            else if (value instanceof Number) values.put(column, ((Number) value).doubleValue());
            else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
            else values.put(column, value.toString());
        }
        return database().insert(table, SQLiteDatabase.CONFLICT_ABORT, values);
    }

    public static SupportSQLiteDatabase database() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    /** Starts a screen as the program does, and lets its first posted work run. */
    public static <A extends Activity> ActivityController<A> start(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** Runs what is posted to the main thread, giving the program's own threads a moment to post theirs. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A singleton of the application's component, as the program's injection hands it out. */
    private static Object singleton(String providerField) throws Exception {
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        Field field = component.getClass().getDeclaredField(providerField);
        field.setAccessible(true);
        return ((Provider<?>) field.get(component)).get();
    }
}
