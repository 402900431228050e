/*
 * Drives the size table screens under Robolectric against a local HTTP server whose handler
 * answers by request path. The first test lists the tables, touches "Shirts", checks that the
 * editor was asked for, starts the editor with that same intent, adds a size through NEW by
 * answering the value screen by hand, accepts, and checks both the result the editor gives back
 * and the table XML posted to setSizeTable. The second test starts the editor without pointing the
 * terminal at any server, so the table cannot be loaded and the error box shows; after it is
 * answered, ACCEPT and NEW must neither finish the editor nor start another screen.
 */
package icg.android.sizeTableList;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.android.controls.MainMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.sizeTable.SizeTableActivity;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The size tables of the cloud, listed from the configuration: a touched one opens in the size table editor, where a size is added and the table saved in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SizeTableListActivityTest {

    @Test
    public void addsASizeToATable() throws Exception {
        // One table with id 6 and one size, S at position 1. The same XML is served inside the
        // list and as the single table, so the editor shows the table the list showed.
        String table = "<sizeTable><sizeTableId>6</sizeTableId><size><position>1</position><name>S</name></size><tableName>Shirts</tableName></sizeTable>";
        List<String> requests = new CopyOnWriteArrayList<>();
        // The requests list handed to Cloud.start is the one Cloud.lastRequest searches at the
        // end. The handler serves loadSizeTables as a one-page list and loadSizeTable as the table
        // alone, and answers setSizeTable with the posted table. Any other path gets an empty
        // body.
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            // The body is URL-decoded before the "<sizeTable" start is looked for, so the echoed
            // table is plain XML.
            String request = URLDecoder.decode(body, StandardCharsets.UTF_8);
            if (path.endsWith("/loadSizeTables"))
                return ("<SizeTableList>" + table + "<totalNumPages>1</totalNumPages></SizeTableList>").getBytes(StandardCharsets.UTF_8);
            if (path.endsWith("/loadSizeTable"))
                return table.getBytes(StandardCharsets.UTF_8);
            return path.endsWith("/setSizeTable") ? request.substring(request.indexOf("<sizeTable")).getBytes(StandardCharsets.UTF_8) : new byte[0];
        });
        try {
            // The terminal is pointed at this server before the list starts, so the list's first
            // load goes to the handler above.
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SizeTableListActivity.class);
            // With "isConfiguration" set, the list opens as it does from the configuration, where
            // touching a table asks for the editor.
            intent.putExtra("isConfiguration", true);
            SizeTableListActivity list = Terminal.start(SizeTableListActivity.class, intent).get();
            // The list loads off the main thread, so the test polls until the table name is on
            // screen before touching it.
            SaleStart.waitFor(() -> Screens.showsText(list, "Shirts"));
            assertTrue(Screens.touchText(list, "Shirts"));
            // Robolectric only records the editor's intent and does not launch it, so the test
            // starts the editor itself from that intent.
            Intent edit = shadowOf(list).getNextStartedActivity();
            assertEquals(SizeTableActivity.class.getName(), edit.getComponent().getClassName());

            SizeTableActivity editor = Terminal.start(SizeTableActivity.class, edit).get();
            // "Name: Shirts" appears only once the table has been loaded.
            SaleStart.waitFor(() -> Screens.showsText(editor, "Name: Shirts"));
            assertTrue(Screens.touchMenu(editor, MainMenu.NEW));
            // NEW asks for a value screen. The test answers it with RESULT_OK and "value" = "M",
            // as that screen would, so the editor adds size M.
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "M"));
            assertTrue(Screens.showsText(editor, "M"));
            assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
            // Saving and finishing happen after the menu touch returns, so the test waits for
            // isFinishing.
            SaleStart.waitFor(editor::isFinishing);
            // The shown message is the failure text, so an error box shown instead of a save
            // appears in the report.
            assertEquals(Screens.shownMessage(editor), Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // The result carries the saved table's id, 6, back to the caller.
            assertEquals(6, shadowOf(editor).getResultIntent().getIntExtra("sizeTableId", 0));
            String saved = Cloud.lastRequest(requests, "/cloud/sizes/setSizeTable");
            // Whitespace between tags is removed first, so indentation in the posted XML does not
            // matter. M must follow at position 2 after S at position 1.
            assertTrue(saved, saved.contains("<tableName>Shirts</tableName>") && saved.replaceAll(">\\s+<", "><").contains("<position>2</position><name>M</name>"));
        } finally {
            cloud.stop(0);
        }
    }

    /** A table the cloud cannot give shows the error; Accept and New then leave the screen as it is. */
    @Test
    public void aTableThatCannotBeLoadedIsNotSaved() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        // No server is set up in this test; the editor is started directly with table id 6, as the
        // list would start it.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SizeTableActivity.class).putExtra("sizeTableId", 6);
        SizeTableActivity editor = Terminal.start(SizeTableActivity.class, edit).get();
        // The error box is found among the editor's views and polled until it becomes visible.
        MessageBox error = Shown.view(editor, MessageBox.class);
        SaleStart.waitFor(error::isVisible);
        assertTrue(error.isVisible());
        // Answers the box through its first option, so the following menu touches reach the
        // editor.
        Screens.touchButton(error, "option1Bounds");

        // touchMenu returns true because the item was touched. The checks below show that neither
        // touch finished the editor or started another screen.
        assertTrue(Screens.touchMenu(editor, MainMenu.ACCEPT));
        assertTrue(Screens.touchMenu(editor, MainMenu.NEW));
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
