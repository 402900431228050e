/*
 * Opens the reservation list in landscape on a LicenseType.REST terminal in two situations. In the
 * first, a local HttpServer stands in for the booking portal and returns an XML ReservationList of
 * six reservations for today. The test waits for one of them to reach the page viewer, touches it,
 * and checks that it becomes selected and that the options popup appears. In the second, no server
 * is started, and the list must show a message and stay open.
 */
package icg.android.reservationList;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.StringWriter;
import java.sql.Time;

import icg.android.controls.pageViewer.PVPItem;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.testing.Cloud;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.core.Persister;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The reservation list opens with its filters (the states collapsed into one combo) and lists the day's
 * reservations the booking portal answers, more than a page of them; touching one offers its options. With the
 * portal out of reach the user is told and the list stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ReservationListActivityTest {

    /**
     * Builds reservation number id for the terminal's shop with 2 covers and state 1, dated today.
     * The time is (19 + id % 4):30, so ids 1 to 6 give 20:30, 21:30, 22:30, 19:30, 20:30 and
     * 21:30, and id 2 gets phone "555 0102".
     */
    private static Reservation reservation(int id, String name) {
        Reservation reservation = new Reservation();
        reservation.reservationId = id;
        reservation.shopId = Terminal.SHOP;
        reservation.name = name;
        reservation.pax = 2;
        reservation.phone = "555 010" + id;
        reservation.state = 1;
        reservation.reservationDate = new java.sql.Date(System.currentTimeMillis());
        reservation.reservationTime = Time.valueOf((19 + id % 4) + ":30:00");
        return reservation;
    }

    @Test
    public void portalReservationsAreListedAndOneOffersItsOptions() throws Exception {
        Terminal.configured(LicenseType.REST);
        ReservationList day = new ReservationList();
        String[] names = {"Anna", "Berta", "Carl", "Dora", "Emil", "Frida"};
        for (int i = 0; i < names.length; i++)
            day.reservations.add(reservation(i + 1, names[i]));
        StringWriter xml = new StringWriter();
        // The list is serialized once with Simple XML's Persister; the server returns these bytes
        // for any path ending in /loadReservations and an empty body for anything else.
        new Persister().write(day, xml);
        HttpServer portal = Cloud.start((path, body) -> path.endsWith("/loadReservations") ? xml.toString().getBytes() : new byte[0]);
        try {
            // The terminal is pointed at the local server's address before the list starts, so its
            // first load already goes there.
            Terminal.cloudAt(portal.getAddress());
            ActivityController<ReservationListActivity> screen = Terminal.start(ReservationListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ReservationListActivity.class));
            ReservationListActivity list = screen.get();
            ReservationListPageViewer viewer = Shown.view(list, ReservationListPageViewer.class);
            PVPItem berta = null;
            // Up to 40 idle rounds, rescanning page 0's items after each one, because the
            // reservations arrive only after the server has answered; items whose data is not a
            // Reservation are skipped.
            for (int i = 0; i < 40 && berta == null; i++) {
                Terminal.idle();
                for (PVPItem item : viewer.getPageSource(0).getPVPItems())
                    if (item.getDataContext() instanceof Reservation && "Berta".equals(((Reservation) item.getDataContext()).name))
                        berta = item;
            }
            assertNotNull(berta);

            // The touch lands inside Berta's item bounds, so it goes through the viewer's own hit
            // testing.
            Screens.touch(viewer, berta.getBounds());
            Terminal.idle();
            assertTrue(berta.isSelected);
            assertTrue(((OptionsPopup) list.findViewById(R.id.optionsPopup)).isVisible());
            // Leaving the list ends its repainting.
            screen.pause().stop().destroy();
        } finally {
            // stop(0) stops the server at once; it sits in finally so the port is released even
            // when an assertion fails.
            portal.stop(0);
        }
    }

    @Test
    public void listOpensAndReportsTheUnreachablePortal() throws Exception {
        Terminal.configured(LicenseType.REST);
        ReservationListActivity list = Terminal.start(ReservationListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReservationListActivity.class)).get();

        // Polls up to 30 idle rounds for the first message, because the failed portal request is
        // reported some time after start-up.
        String shown = null;
        for (int i = 0; i < 30 && shown == null; i++) {
            Terminal.idle();
            shown = Screens.shownMessage(list);
        }
        assertNotNull(shown);
        assertFalse(list.isFinishing());
    }
}
