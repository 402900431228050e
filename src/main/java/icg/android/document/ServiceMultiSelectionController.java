package icg.android.document;

import icg.tpv.entities.schedule.ScheduleService;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the services created while multiselection is on, to schedule them all at once. Each
 * change goes to the listener.
 */
public class ServiceMultiSelectionController {

	private final List<ScheduleService> services = new ArrayList<>();
	private boolean isMultiSelectionEnabled = false;
	private ServiceMultiselectionListener listener;

	public void setListener(ServiceMultiselectionListener listener) {
		this.listener = listener;
	}

	public boolean isMultiSelectionEnabled() {
		return isMultiSelectionEnabled;
	}

	public void setMultiSelectionEnabled(boolean enabled) {
		isMultiSelectionEnabled = enabled;
	}

	/** A service joins the group once. */
	public void addService(ScheduleService service) {
		if (service == null)
			return;
		for (ScheduleService gathered : services) {
			if (gathered.serviceId != null && gathered.serviceId.equals(service.serviceId))
				return;
		}
		services.add(service);
		notifyChange();
	}

	public void deleteService(ScheduleService service) {
		if (service == null)
			return;
		services.removeIf(gathered -> gathered == service || (gathered.serviceId != null && gathered.serviceId.equals(service.serviceId)));
		notifyChange();
	}

	public void clear() {
		services.clear();
		notifyChange();
	}

	/** The ids of the gathered services, as the schedule takes them. */
	public ArrayList<String> getServicesIds() {
		ArrayList<String> ids = new ArrayList<>();
		for (ScheduleService service : services) {
			if (service.serviceId != null)
				ids.add(service.serviceId.toString());
		}
		return ids;
	}

	private void notifyChange() {
		if (listener != null)
			listener.onServiceMultiselectionChanged(!services.isEmpty(), new ArrayList<>(services));
	}
}
