package icg.android.orderNoticerApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order noticer finds a sale by the number typed on its keypad or the QR read by the scanner, shows it
 * with its customer, and sends the notice of the terminal's settings by SMS or WhatsApp; a code of no sale is
 * told, and closing the reading closes the screen cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderNoticerAppActivityTest {

    @Test
    public void theNumberTypedFindsTheSaleAndTheNoticeGoesBySms() throws Exception {
        Document sale = saleWithPhone(71);
        // a terminal that can send SMS: the phone's SMS service answers its one subscription
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, arguments) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null));
        OrderNoticerAppActivity noticer = open();
        Screens.pressKeys((NumericKeyboard) noticer.findViewById(R.id.keyboard), "2", "3", NumericKeyboard.INTRO_KEY);
        waitForTheSendFrame(noticer);
        assertTrue(Screens.showsText(noticer, sale.getHeader().getSerieAndNumber()));
        assertTrue(Screens.showsText(noticer, "600 123 456"));

        assertTrue(Screens.touchText(noticer, "Notify SMS"));
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("600123456", sms.getDestinationAddress());
        assertEquals("Your order is ready", String.join("", sms.getParts()));
        assertEquals("Notice order ready: Message sent", Screens.shownMessage(noticer));
        assertEquals(View.VISIBLE, noticer.findViewById(R.id.order_noticer_frame).getVisibility());
    }

    @Test
    public void theQrReadFindsTheSaleAndTheNoticeGoesByWhatsapp() throws Exception {
        Document sale = saleWithPhone(70);
        OrderNoticerAppActivity noticer = open();
        // the scanner types the sale's id, as its QR holds it, and a line feed
        for (char c : (sale.getHeader().getDocumentId() + "\n").toCharArray())
            noticer.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 0, 0) {
                @Override
                public int getUnicodeChar() {
                    return c;
                }
            });
        waitForTheSendFrame(noticer);

        assertTrue(Screens.touchText(noticer, "Notify wats app"));
        Intent whatsapp = shadowOf(noticer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://wa.me/34600123456?text=Your+order+is+ready", whatsapp.getDataString());
    }

    @Test
    public void aNumberOfNoSaleIsToldAndCloseCancels() throws Exception {
        saleWithPhone(71);
        OrderNoticerAppActivity noticer = open();
        Screens.pressKeys((NumericKeyboard) noticer.findViewById(R.id.keyboard), "9", "9", NumericKeyboard.INTRO_KEY);
        for (int i = 0; i < 40 && Screens.shownMessage(noticer) == null; i++)
            Terminal.idle();
        assertEquals("Warning: Sale not found", Screens.shownMessage(noticer));
        assertEquals(View.GONE, noticer.findViewById(R.id.order_noticer_send_notification_frame).getVisibility());

        Screens.touchButton(noticer.findViewById(R.id.messageBox), "option1Bounds");
        Screens.touchMenu((MainMenu) noticer.findViewById(R.id.menu), MainMenu.CLOSE);
        assertTrue(noticer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noticer).getResultCode());
    }

    /**
     * An order noticer terminal whose settings, as the terminal editor saves them, send by SMS (71) or WhatsApp (70)
     * the message "Your order is ready" (72); and ticket 23, closed with the customer's phone the kiosk asked for.
     */
    private static Document saleWithPhone(int sendBy) throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.ORDER_NOTICER);
        Terminal.insert("PosConfiguration", "PosId", Terminal.POS, "ConfigurationId", sendBy, "BooleanValue", 1);
        Terminal.insert("PosConfiguration", "PosId", Terminal.POS, "ConfigurationId", 72, "StringValue", "Your order is ready");
        Sales.session();
        Document sale = Sales.closedTicket(1, "T1", 23);
        Terminal.insert("SaleData", "SaleId", sale.getHeader().getDocumentId().toString(), "FieldId", 5000007, "Value", "600 123 456");
        configuration.load();
        return sale;
    }

    /** As the start opens it for an order noticer licence. */
    private static OrderNoticerAppActivity open() {
        return Terminal.start(OrderNoticerAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderNoticerAppActivity.class)).get();
    }

    private static void waitForTheSendFrame(Activity noticer) {
        for (int i = 0; i < 40 && noticer.findViewById(R.id.order_noticer_send_notification_frame).getVisibility() != View.VISIBLE; i++)
            Terminal.idle();
        assertEquals(View.VISIBLE, noticer.findViewById(R.id.order_noticer_send_notification_frame).getVisibility());
    }
}
