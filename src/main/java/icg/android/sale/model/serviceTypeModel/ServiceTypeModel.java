package icg.android.sale.model.serviceTypeModel;

import icg.android.database.models.configuration.IConfiguration;

/**
 * What the POS type says about the service type of the sales of the sale screen.
 */
public class ServiceTypeModel {

	/** serviceTypeSelectionMode of the POS types that ask the service type when the sale is totalized. */
	private static final int SELECTION_ON_TOTAL = 2;

	/** The service type is asked before each total, among more than one. */
	public static boolean mustSelectServiceTypeBeforeTotal(IConfiguration configuration) {
		return configuration.getPosTypeConfiguration().serviceTypeSelectionMode == SELECTION_ON_TOTAL
				&& configuration.getPosTypeConfiguration().availableServiceTypes != null
				&& configuration.getPosTypeConfiguration().availableServiceTypes.size() > 1;
	}
}
