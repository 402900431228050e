package icg.android.document;

import icg.tpv.entities.schedule.ScheduleService;

import java.util.List;

public interface ServiceMultiselectionListener {

	/**
	 * The services gathered to be scheduled together changed: showPopup while there are some,
	 * with the list of them.
	 */
	void onServiceMultiselectionChanged(boolean showPopup, List<ScheduleService> serviceList);
}
