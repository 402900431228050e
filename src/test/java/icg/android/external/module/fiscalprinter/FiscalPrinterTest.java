/*
 * Exercises FiscalPrinter's request-and-answer cycle against a fake module registered in
 * Robolectric's package manager. Each request method (getBehavior, getVersion, sale) starts an
 * intent for result on the host activity. The test takes that intent from the shadow, checks its
 * action, package and extras, and feeds an answer back through checkResult with the same request
 * code, which updates the printer's fields and the configuration. The printer is built directly
 * with two null arguments and gets its module id and package by hand, not from the provider.
 */
package icg.android.external.module.fiscalprinter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.testing.Sales;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program asks the fiscal-printer module (an app of its own) what it can do and which version it
 * is. The module answers through activity results; flags it does not name are off.
 */
@RunWith(RobolectricTestRunner.class)
public class FiscalPrinterTest {

    private static final String MODULE = "com.example.fiscalmodule";

    @Test
    public void behaviorAndVersionComeFromTheModule() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        PrintJobsManagementActivity host = Terminal.start(PrintJobsManagementActivity.class, new Intent()).get();
        ShadowPackageManager packages = shadowOf(host.getPackageManager());
        ComponentName module = new ComponentName(MODULE, MODULE + ".MainActivity");
        packages.addActivityIfNotPresent(module);
        // Each action needs its own filter with the DEFAULT category, or the implicit intents
        // would not resolve to the module.
        for (String action : new String[]{"icg.actions.fiscalPrinter.GET_BEHAVIOR", "icg.actions.fiscalPrinter.GET_VERSION"}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packages.addIntentFilterForActivity(module, filter);
        }

        // moduleId is copied into the request's ModuleId extra, as the assertion on 3 shows.
        FiscalPrinter printer = new FiscalPrinter(configuration, null, null);
        printer.moduleId = 3;
        printer.setApkName(MODULE);
        List<Object> answers = new ArrayList<>();

        // The callback only records isOk; the behavior itself is read from the printer's fields
        // after checkResult.
        printer.getBehavior(host, (m, requestCode, resultCode, isOk, data, error, activity) -> answers.add(isOk));
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("icg.actions.fiscalPrinter.GET_BEHAVIOR", asked.intent.getAction());
        assertEquals(MODULE, asked.intent.getPackage());
        assertEquals(3, asked.intent.getIntExtra("ModuleId", 0));

        Intent behavior = new Intent().putExtra("canPrintSale", true).putExtra("globalChainingOfDocuments", true);
        printer.checkResult((m, requestCode, resultCode, isOk, data, error, activity) -> answers.add(isOk),
                asked.requestCode, Activity.RESULT_OK, behavior, host);
        assertTrue(printer.behavior.canPrintSale);
        // Absent from the answer, so off, although a new module starts with it on.
        assertFalse(printer.behavior.canOpenCashDrawer);
        // The chaining flag does not stay on the printer: it is written into the configuration,
        // which then reports it as true.
        assertTrue(configuration.applyDocumentFiscalGlobalChaining());

        // A null callback is accepted when sending; only the callback given to checkResult
        // receives the answer.
        printer.getVersion(host, null);
        asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("icg.actions.fiscalPrinter.GET_VERSION", asked.intent.getAction());
        printer.checkResult((m, requestCode, resultCode, isOk, data, error, activity) -> answers.add(data),
                asked.requestCode, Activity.RESULT_OK, new Intent().putExtra("Version", 12), host);
        assertEquals(12, printer.installedVersion);
        // The data handed to the callback is the version number itself, 12, not the intent.
        assertEquals(12, answers.get(answers.size() - 1));

        // A module that is not installed has no version.
        printer.setApkName("com.example.absent");
        printer.getVersion(host, null);
        assertEquals(-1, printer.installedVersion);
    }

    /** A closed ticket goes to the module with its document, on a terminal that has no contingency serie (type 27). */
    @Test
    public void saleGoesToTheModuleWithItsDocument() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // Session and closed ticket first, then the XML builder, all before sale() is called,
        // since the Data extra is XML built from the ticket.
        Sales.session();
        Document ticket = Sales.closedTicket(2, "T1", 7);
        Sales.xmlBuilder();
        PrintJobsManagementActivity host = Terminal.start(PrintJobsManagementActivity.class, new Intent()).get();
        ComponentName module = new ComponentName(MODULE, MODULE + ".MainActivity");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(module);
        IntentFilter filter = new IntentFilter("icg.actions.fiscalPrinter.SALE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(module, filter);
        FiscalPrinter printer = new FiscalPrinter(configuration, null, null);
        printer.moduleId = 3;
        printer.setApkName(MODULE);

        // A no-op callback and an empty last argument: only the started intent is checked.
        printer.sale(host, (m, requestCode, resultCode, isOk, data, error, activity) -> { }, ticket, "");

        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals("icg.actions.fiscalPrinter.SALE", asked.intent.getAction());
        String xml = asked.intent.getStringExtra("Data");
        assertNotNull("the module got the sale without its document", xml);
        // The XML is the assertion message, so a failure prints what was sent.
        assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<Header>") && xml.contains(ticket.getHeader().getDocumentId().toString()));
    }
}
