/*
 * Fills the record-selection screen with the service types read from a new DaoServiceType, loaded
 * in the background, showing each by its name. putResult writes the chosen type's id and name into
 * the result intent the base class passes in.
 */
package icg.android.serviceTypeList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ServiceType;

/**
 * Lists the service types of the database. A touched one returns "serviceTypeId" and
 * "serviceTypeName".
 */
@AndroidEntryPoint
public class ServiceTypeListActivity extends Hilt_ServiceTypeListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("ServiceTypes");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> new DaoServiceType().getServiceTypes());
	}

	@Override
	protected String getRecordText(ServiceType serviceType) {
		return serviceType.getName();
	}

	@Override
	protected void putResult(Intent data, ServiceType serviceType) {
		data.putExtra("serviceTypeId", serviceType.serviceTypeId);
		data.putExtra("serviceTypeName", serviceType.getName());
	}
}
