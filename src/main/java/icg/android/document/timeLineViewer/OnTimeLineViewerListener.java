package icg.android.document.timeLineViewer;

import icg.tpv.entities.schedule.ScheduleService;

import java.util.List;

public interface OnTimeLineViewerListener {

	/** The services selected on the time line, in time order, after a touch changed them. */
	void onSelectionChanged(List<ScheduleService> selectedServices);
}
