package icg.android.document.productSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the services viewer, which shows scheduled services and sold bonuses in the same
 * pages: it holds either kind of item.
 */
public class ServiceViewerItemWrapper {

	private final Object dataContext;

	public ServiceViewerItemWrapper(Object dataContext) {
		this.dataContext = dataContext;
	}

	/** The service or bonus of the card. */
	public Object getDataContext() {
		return dataContext;
	}

	/** A card for each item, in the same order; an empty list for none. */
	public static List<ServiceViewerItemWrapper> wrapList(List<?> items) {
		List<ServiceViewerItemWrapper> wrappers = new ArrayList<>();
		if (items != null) {
			for (Object item : items)
				wrappers.add(new ServiceViewerItemWrapper(item));
		}
		return wrappers;
	}
}
