package icg.android.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.hioschedule.OnScheduleContainerListener;
import icg.tpv.entities.schedule.ScheduleService;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

/**
 * What the phone diary draws for one service (its block: background, product, customer and time
 * texts, and the width of its column), or for the "+N" box that groups the services of an hour
 * that do not fit in its three columns. Touching either tells the listener; a press draws the
 * block selected until the finger leaves it.
 */
public class ScheduleMobileServiceContainer {

    /** The inflated item of a service. */
    public LinearLayout layout;
    /** The "+N" box, for a container of grouped services. */
    public TextView extraLayout;
    public ScheduleService service;

    public View backgroundLayout;
    public TextView product;
    public TextView customer;
    public TextView time;
    /** Width in pixels of the service's column; 0 until the layout places it. */
    public int width;

    private final List<ScheduleService> extraServices = new ArrayList<>();
    private Time extraStartTime;
    private Time extraEndTime;
    private View lastExtraPopupView;
    private OnScheduleContainerListener listener;
    private boolean touchInside;

    /** Container of a service block. */
    public ScheduleMobileServiceContainer(LinearLayout layout, ScheduleService service) {
        this.layout = layout;
        this.service = service;
        layout.setOnTouchListener((view, event) -> {
            switch (event.getActionMasked()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    touchInside = true;
                    if (listener != null && this.service != null)
                        listener.repaintServiceSelected(this.service, true);
                    return true;
                case android.view.MotionEvent.ACTION_MOVE:
                    if (touchInside && !isInside(view, event)) {
                        touchInside = false;
                        if (listener != null && this.service != null)
                            listener.repaintServiceSelected(this.service, false);
                    }
                    return true;
                case android.view.MotionEvent.ACTION_UP:
                    if (listener != null && this.service != null) {
                        listener.repaintServiceSelected(this.service, false);
                        if (touchInside)
                            listener.onServicePressed(this.service, view);
                    }
                    return true;
                case android.view.MotionEvent.ACTION_CANCEL:
                    if (listener != null && this.service != null)
                        listener.repaintServiceSelected(this.service, false);
                    return true;
                default:
                    return true;
            }
        });
    }

    /** Container of a "+N" box. */
    public ScheduleMobileServiceContainer(TextView extraLayout) {
        this.extraLayout = extraLayout;
        extraLayout.setOnTouchListener((view, event) -> {
            switch (event.getActionMasked()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    if (listener != null)
                        listener.repaintExtraServicesSelected(view, true);
                    return true;
                case android.view.MotionEvent.ACTION_UP:
                    if (listener != null) {
                        // The box that opened the popup last is drawn unselected before this
                        // one opens it again.
                        if (lastExtraPopupView != null && lastExtraPopupView != view)
                            listener.repaintExtraServicesSelected(lastExtraPopupView, false);
                        listener.onExtraServicePressed(new ArrayList<>(extraServices), view);
                    }
                    return true;
                case android.view.MotionEvent.ACTION_CANCEL:
                    if (listener != null)
                        listener.repaintExtraServicesSelected(view, false);
                    return true;
                default:
                    return true;
            }
        });
    }

    private static boolean isInside(View view, android.view.MotionEvent event) {
        return event.getX() >= 0 && event.getY() >= 0
                && event.getX() < view.getWidth() && event.getY() < view.getHeight();
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public ScheduleService getService() {
        return service;
    }

    /** The block shows another service (the views are reused when the day changes). */
    public void setService(ScheduleService service) {
        this.service = service;
    }

    public void setOnScheduleContainerListener(OnScheduleContainerListener listener) {
        this.listener = listener;
    }

    /** The services grouped in the "+N" box, the time span it covers and the box opened last. */
    public void setValues(List<ScheduleService> services, Time startTime, Time endTime, View lastExtraPopupView) {
        extraServices.clear();
        if (services != null)
            extraServices.addAll(services);
        this.extraStartTime = startTime;
        this.extraEndTime = endTime;
        this.lastExtraPopupView = lastExtraPopupView;
    }

    public List<ScheduleService> getExtraServices() {
        return extraServices;
    }

    public Time getExtraStartTime() {
        return extraStartTime;
    }

    public Time getExtraEndTime() {
        return extraEndTime;
    }
}
