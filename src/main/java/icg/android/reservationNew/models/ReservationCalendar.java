package icg.android.reservationNew.models;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.strings.StringsController;
import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.controls.BigMonthCalendar;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.bookingPortalRestWS.params.BookingCalendarConfigParams;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Set;

import javax.inject.Inject;

/**
 * The big month calendar of the reservation screen, over the reservation area: the covers booked
 * of each day of the month (from the booking portal) and the days the shop is closed, to choose
 * another day. It belongs to the controller, so it keeps its month while the screen lives.
 */
public class ReservationCalendar {

    private final IConfiguration configuration;
    private final PortalRestService portalRestService;
    private BigMonthCalendar calendar;

    @Inject
    public ReservationCalendar(IConfiguration configuration) {
        this.configuration = configuration;
        this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
    }

    public View initializeCalendar(Context context, ReservationActivity activity) {
        calendar = new BigMonthCalendar(context);
        calendar.setOnBigMonthCalendarListener(activity.reservationEventHandler);
        return calendar;
    }

    /** The calendar covers the whole area. */
    public void setParamsCalendar(Rect area) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = area.width();
        params.height = area.height();
        calendar.setLayoutParams(params);
    }

    public boolean isVisible() {
        return calendar != null && calendar.getVisibility() == View.VISIBLE;
    }

    public void showBigMonthCalendar(ReservationActivity activity, boolean show) {
        if (show) {
            calendar.setMonth(activity.currentState.currentlySelectedDate);
            calendar.setVisibility(View.VISIBLE);
            calendar.bringToFront();
            activity.showProgressDialog();
            new Thread(() -> loadReservation(activity, true)).start();
        } else {
            calendar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the occupation of the month shown. Blocking: call it off the UI thread; the progress
     * dialog is hidden when it ends.
     */
    public void loadReservation(ReservationActivity activity, boolean show) {
        BookingCalendarConfigParams params = new BookingCalendarConfigParams();
        params.shopId = configuration.getLocalConfiguration().licenseShopId;
        params.shopIdCustomer = configuration.getLocalConfiguration().shopId;
        params.startDate = DateUtils.getDateAsString(calendar.getFirstDateOfMonth(), "yyyy-MM-dd");
        params.endDate = DateUtils.getDateAsString(calendar.getLastDateOfMonth(), "yyyy-MM-dd");

        BookingCalendarInfoDateRange info = null;
        Set<String> closedDays = null;
        if (activity.currentState.isConnected()) {
            info = portalRestService.getCalendarInfoDateRange(params, StringsController.getString("portalRestEncodingKey"));
            closedDays = activity.reservationController.availableDaysManager.getClosedDays(calendar.getFirstDateOfMonth(), calendar.getLastDateOfMonth());
        }
        BookingCalendarInfoDateRange days = info;
        Set<String> closed = closedDays;
        activity.runOnUiThread(() -> {
            calendar.setDataSource(days == null ? null : days.days, closed);
            if (show) {
                calendar.setVisibility(View.VISIBLE);
                calendar.bringToFront();
            }
            activity.hideProgressDialog();
        });
    }
}
