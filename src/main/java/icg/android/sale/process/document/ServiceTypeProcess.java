/*
 * Sets a service type on the whole sale or on its selected lines, chosen from the list the POS
 * type configuration offers. The question is skipped when there is nothing to choose: a single
 * entry applies at once, and an empty or null list falls back to the fixed service type of the
 * configuration. ServiceTypeSelectionHelper.isAlreadySelected is set true only when the whole sale
 * gets a type, and reset to false on cancel.
 */
package icg.android.sale.process.document;

import icg.android.database.models.document.ServiceTypeSelectionHelper;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The service type (table, take away, delivery ...) of the sale (execute, also a step of the
 * total) or of its selected lines, chosen among those the POS type offers.
 */
public class ServiceTypeProcess extends BaseSaleProcess {

	public static final ServiceTypeProcess INSTANCE = new ServiceTypeProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		ask(false);
	}

	public void executeOnSelectedLines(SaleActivity activity) {
		// This calls super.execute rather than this.execute, so the activity is stored without
		// asking a type for the whole sale.
		super.execute(activity);
		ask(true);
	}

	private void ask(boolean onSelectedLines) {
		List<Integer> available = activity.configuration.getPosTypeConfiguration().availableServiceTypes;
		if (available == null || available.isEmpty()) {
			int fixed = ServiceTypeSelectionHelper.getFixedServiceType(activity.configuration);
			// A fixed type of zero or less means there is none, and the process cancels.
			if (fixed > 0)
				apply(fixed, onSelectedLines);
			else
				cancelProcess();
			return;
		}
		if (available.size() == 1) {
			apply(available.get(0), onSelectedLines);
			return;
		}
		List<SaleInput.Option> options = new ArrayList<>();
		for (Integer serviceTypeId : available)
			options.add(new SaleInput.Option(serviceTypeId, activity.serviceTypeManager.getServiceTypeNameFromLocal(serviceTypeId,
					MsgCloud.getLanguageId(), activity.configuration.getCountryIsoCode()), null));
		// Option ids are the service type ids, so the picked id goes straight to apply.
		SaleInput.askOption(activity, MsgCloud.getMessage("ServiceType"), options, (id, data) -> apply(id, onSelectedLines), () -> {
			ServiceTypeSelectionHelper.isAlreadySelected = false;
			activity.controller.unselectAllLines();
			cancelProcess();
		});
	}

	private void apply(int serviceTypeId, boolean onSelectedLines) {
		if (onSelectedLines) {
			activity.controller.setServiceTypeToSelectedLines(serviceTypeId);
			activity.controller.unselectAllLines();
		} else {
			activity.controller.setServiceType(serviceTypeId);
			ServiceTypeSelectionHelper.isAlreadySelected = true;
		}
		activity.globalAuditManager.audit("SALE - SET SERVICE TYPE", String.valueOf(serviceTypeId), activity.controller.getCurrentDocument());
		finishProcess();
	}
}
