package icg.android.controls.hioschedule;

import android.view.View;

import icg.tpv.entities.schedule.ScheduleService;

import java.util.List;

/** Touches on the services drawn by the containers of the mobile schedule. */
public interface OnScheduleContainerListener {

	/** A service was touched; view is the one that shows it. */
	void onServicePressed(ScheduleService service, View view);

	/** The box that groups the services that do not fit in their hour was touched. */
	void onExtraServicePressed(List<ScheduleService> services, View view);

	/** The service must be drawn selected (visible) or not. */
	void repaintServiceSelected(ScheduleService service, boolean visible);

	/** The box of grouped services must be drawn selected (visible) or not. */
	void repaintExtraServicesSelected(View view, boolean visible);
}
