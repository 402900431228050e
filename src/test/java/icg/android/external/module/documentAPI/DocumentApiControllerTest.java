/*
 * Drives the document-API controller as the module configuration screen uses it, with one module
 * read from a device row and its target activity registered in Robolectric's package manager.
 * setUp builds the module through the application's Hilt provider and feeds it a behavior answer.
 * It then rebuilds the static XMLBuilder, takes the controller out of the activity component by
 * reflection, and records each listener callback as a string in processed. Each test calls
 * processDocument or processCustomerSelection, waits for the started intent with
 * nextModuleRequest, hands a chosen result back through checkResult with that intent's request
 * code, and then compares the recorded strings.
 */
package icg.android.external.module.documentAPI;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.guice.HiltApplication;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Before a sale is totalized the document goes to the document-API module that asked for that moment;
 * the module's answer changes the document and the screen hears the document was processed. A failed or
 * empty answer is reported as a failure, and a moment no module asked for is processed at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentApiControllerTest {

    private static final String APK = "com.example.loyalty";
    /**
     * The intent filter registered in setUp and the action assertion both use this value, so the
     * started intent resolves to the fake activity only if the controller formats the action the
     * same way.
     */
    private static final String MODIFY = DocumentAPIAction.obtainRightFormattedAction(APK, "MODIFY_DOCUMENT");

    /**
     * CopyOnWriteArrayList lets callbacks added on any thread be read by the assertions without
     * extra locking.
     */
    private final List<String> processed = new CopyOnWriteArrayList<>();
    private DocumentAPI module;
    private ExternalModulesConfigActivity screen;
    private DocumentApiController controller;
    private IConfiguration configuration;

    @Before
    public void setUp() throws Exception {
        configuration = Terminal.configured(LicenseType.REST);
        // The device name given here is what failure messages are later prefixed with, as in
        // "Loyalty points - Card expired".
        Terminal.insert("Device", "DeviceId", 20, "DeviceType", 1200, "Name", "Loyalty points", "AppId", 7, "PosId", Terminal.POS);
        // This string value holds the module's package, which is why the started request's package
        // is later asserted equal to APK.
        Terminal.insert("DeviceConfiguration", "DeviceId", 20, "ConfigurationId", 10000, "StringValue", APK);
        ExternalModuleProvider provider = externalModuleProvider();
        // init reads the devices from the database, so it must run after the two inserts; get(0)
        // relies on the inserted device yielding the first document-API.
        provider.init(configuration);
        module = provider.getDocumentAPIs().get(0);
        // The module's answer to the behavior request of the start: it wants the sales before they are totalized.
        module.checkResult(null, 4001 + module.getDocumentAPIModuleOffset(), Activity.RESULT_OK,
                new Intent().putExtra("CallBeforeTotalizeSale", true).putExtra("CallBeforeKioskReceipt", false), null);

        // Without an activity and a matching filter in the shadow package manager, no app would be
        // found for MODIFY; the DEFAULT category is needed because implicit activity resolution
        // only matches filters that carry it.
        ComponentName app = new ComponentName(APK, APK + ".DocumentActivity");
        IntentFilter filter = new IntentFilter(MODIFY);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);

        screen = Terminal.start(ExternalModulesConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExternalModulesConfigActivity.class)).get();
        Object component = screen.generatedComponent();
        // Must run before the controller is used: the request's Data extra is checked to contain
        // the sale's id, and XMLBuilder.INSTANCE is static.
        xmlBuilderAsTheStartMakesIt(component);
        // The controller comes from the activity component's private provision method, so the test
        // gets the instance that component provides.
        Method method = component.getClass().getDeclaredMethod("documentApiController");
        method.setAccessible(true);
        controller = (DocumentApiController) method.invoke(component);
        controller.setListener(new DocumentApiBase.OnDocumentApiListener() {
            @Override
            public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean success, String errorMessage) {
                // A success is recorded as "BeforeTotalizeSale true " with a trailing space, which
                // shows the controller passes an empty message rather than null (null would print
                // "null").
                processed.add(behaviorType + " " + success + " " + errorMessage);
            }
        });
    }

    @Test
    public void theModuleChangesTheSaleBeforeItIsTotalized() throws Exception {
        Document sale = sale();
        // The module is called here because setUp's behavior answer set CallBeforeTotalizeSale to
        // true.
        controller.processDocument(sale, DocumentAPI.BehaviorType.BeforeTotalizeSale, screen);

        ShadowActivity.IntentForResult request = nextModuleRequest();
        assertEquals(MODIFY, request.intent.getAction());
        assertEquals(APK, request.intent.getPackage());
        assertNotNull(request.intent.getStringExtra("TriggerEvent"));
        // UUID.toString is lower case, so lower-casing the Data makes the id match regardless of
        // the case the XML writes it in.
        assertTrue(request.intent.getStringExtra("Data").toLowerCase().contains(sale.getHeader().getDocumentId().toString()));

        // The request code of the started intent routes this answer back to the module; the
        // ModifyDocument XML only sets a header field, and the next assert shows it is applied to
        // the same Document that was passed in.
        controller.checkResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("ModifyDocument",
                "<Document><Header><HeaderField Key=\"BlockToPrint\">Points: 12</HeaderField></Header></Document>"), screen);

        assertEquals("Points: 12", sale.getHeader().getBlockToPrint());
        // Exactly one callback: success with an empty message.
        assertEquals(List.of("BeforeTotalizeSale true "), processed);
    }

    @Test
    public void failedOrEmptyAnswersFailAndMomentsNoModuleAskedForPassAtOnce() throws Exception {
        controller.processDocument(sale(), DocumentAPI.BehaviorType.BeforeTotalizeSale, screen);
        ShadowActivity.IntentForResult request = nextModuleRequest();
        // A cancelled result fails, and its ErrorMessage extra is prefixed with the device name
        // and " - ".
        controller.checkResult(request.requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("ErrorMessage", "Card expired"), screen);
        assertEquals("BeforeTotalizeSale false Loyalty points - Card expired", processed.get(0));

        controller.processDocument(sale(), DocumentAPI.BehaviorType.BeforeTotalizeSale, screen);
        request = nextModuleRequest();
        // An OK result without a ModifyDocument extra also fails, with the "Result not received"
        // text.
        controller.checkResult(request.requestCode, Activity.RESULT_OK, new Intent(), screen);
        assertEquals("BeforeTotalizeSale false Loyalty points - Result not received", processed.get(1));

        // setUp's answer only turned on the totalize moment, so for BeforePrint the listener fires
        // without a module; the loop idles up to 50 times because the callback may come through
        // queued work.
        controller.processDocument(sale(), DocumentAPI.BehaviorType.BeforePrint, screen);
        for (int i = 0; i < 50 && processed.size() < 3; i++)
            Terminal.idle();
        assertEquals("BeforePrint true ", processed.get(2));
        // Confirms that no intent was started for the moment no module asked for.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void aCustomerAnswerWithoutACustomerFails() throws Exception {
        // A second behavior answer turns on customer selection for this test; the customer action
        // needs its own activity and filter, registered next.
        module.checkResult(null, 4001 + module.getDocumentAPIModuleOffset(), Activity.RESULT_OK,
                new Intent().putExtra("CallOnCustomerSelection", true), null);
        ComponentName app = new ComponentName(APK, APK + ".CustomerActivity");
        IntentFilter filter = new IntentFilter(DocumentAPIAction.obtainRightFormattedAction(APK, "SELECT_CUSTOMER"));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        controller.setListener(new DocumentApiBase.OnDocumentApiListener() {
            @Override
            public void onDocumentApiCustomerProcessed(boolean success, Intent data, String errorMessage, int requestCode) {
                processed.add(requestCode + " " + success + " " + errorMessage);
            }
        });

        // An empty property map and request code 7; the 7 comes back as the callback's
        // requestCode, as the expected string shows.
        controller.processCustomerSelection(new HashMap<>(), 7, screen);
        ShadowActivity.IntentForResult request = nextModuleRequest();
        // An OK result with an empty intent carries no customer, so it fails with the same "Result
        // not received" text.
        controller.checkResult(request.requestCode, Activity.RESULT_OK, new Intent(), screen);

        assertEquals(List.of("7 false Loyalty points - Result not received"), processed);
    }

    /**
     * Polls up to 50 idle rounds, because the controller may start the intent only after queued
     * work runs, and fails the test if none came; each call consumes one recorded intent.
     */
    private ShadowActivity.IntentForResult nextModuleRequest() {
        ShadowActivity.IntentForResult request = null;
        for (int i = 0; i < 50 && request == null; i++) {
            Terminal.idle();
            request = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertNotNull(request);
        return request;
    }

    /** A sale of the sale screen: of this shop and terminal, in the shop's currency. */
    private Document sale() {
        Document sale = new Document();
        sale.getHeader().setCurrency(configuration.getDefaultCurrency());
        // A fresh random id per sale, so the Data check matches this sale only.
        sale.getHeader().setDocumentId(UUID.randomUUID());
        sale.getHeader().shopId = Terminal.SHOP;
        sale.getHeader().posId = Terminal.POS;
        sale.getHeader().currencyId = Terminal.CURRENCY;
        sale.getHeader().documentTypeId = 1;
        return sale;
    }

    /** The start makes the XML builder of the modules once (StartActivity.onCreate), from the program's parts. */
    private static void xmlBuilderAsTheStartMakesIt(Object activityComponent) throws Exception {
        Object application = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        // Takes the first public constructor and fills each parameter through part(); Java does
        // not specify the order of getConstructors, so this relies on XMLBuilder having one.
        Constructor<?> constructor = XMLBuilder.class.getConstructors()[0];
        Object[] parts = new Object[constructor.getParameterCount()];
        for (int i = 0; i < parts.length; i++)
            parts[i] = part(constructor.getParameterTypes()[i], activityComponent, application);
        // Overwrites the static instance, so each test leaves its own builder in place afterwards.
        XMLBuilder.INSTANCE = (XMLBuilder) constructor.newInstance(parts);
    }

    /**
     * Resolves one constructor argument. IConfiguration and GlobalAuditManager come from the named
     * provider fields of the application component. Any other type comes from the first
     * no-argument method returning exactly that type, trying the activity component before the
     * application's. Failing both, it uses the type's public no-argument constructor, which throws
     * if there is none.
     */
    private static Object part(Class<?> type, Object activityComponent, Object application) throws Exception {
        if (type == IConfiguration.class || type == GlobalAuditManager.class) {
            Field field = application.getClass().getDeclaredField(type == IConfiguration.class ? "provideIConfigurationProvider" : "getGlobalAuditProvider");
            field.setAccessible(true);
            return ((Provider<?>) field.get(application)).get();
        }
        for (Object component : new Object[]{activityComponent, application})
            for (Method method : component.getClass().getDeclaredMethods())
                if (method.getParameterCount() == 0 && method.getReturnType() == type) {
                    method.setAccessible(true);
                    return method.invoke(component);
                }
        return type.getConstructor().newInstance();
    }

    /**
     * Reads the application component's provider field for ExternalModuleProvider; the field name
     * must match the component's declared field, or getDeclaredField throws.
     */
    private static ExternalModuleProvider externalModuleProvider() throws Exception {
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        Field field = component.getClass().getDeclaredField("getExternalModuleProvider");
        field.setAccessible(true);
        return (ExternalModuleProvider) ((Provider<?>) field.get(component)).get();
    }
}
