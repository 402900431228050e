/*
 * Keeps its own ServiceType copy, filled in onCreate from the object in LargeIntentData and the
 * intent extras, and every change goes through it. The frame calls editName, editPriceList and
 * removePriceList; the first two start a child screen whose result onActivityResult writes back.
 * Each change is pushed to the frame again with the stored name-editable flag. The ACCEPT menu
 * option saves on a background thread and finishes on the UI thread, while other options go to the
 * base class.
 */
package icg.android.serviceType;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.start.databinding.ServiceTypeBinding;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.webservice.central.client.facades.ServiceTypeRemote;

/**
 * Edits a service type handed in LargeIntentData (extras "serviceTypeId" and "isDefaultService":
 * the name of the types the program defines stays as it is): its name and its price list. Save
 * sends it to the cloud and hands the saved service type back in LargeIntentData with RESULT_OK;
 * Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ServiceTypeActivity extends Hilt_ServiceTypeActivity {

	private static final int NAME_INPUT = 1;
	private static final int PRICE_LIST_SELECTION = 2;

	private ServiceTypeBinding layout;
	/**
	 * A separate object whose fields are copied in onCreate, so editing leaves the given instance
	 * unchanged.
	 */
	private final ServiceType serviceType = new ServiceType();
	private boolean isNameEditable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = ServiceTypeBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ServiceType"));

		ServiceType given = (ServiceType) LargeIntentData.getLargeData();
		// The extra wins over the given object's id; with neither the id is 0.
		serviceType.serviceTypeId = getIntent().getIntExtra("serviceTypeId", given == null ? 0 : given.serviceTypeId);
		if (given != null) {
			serviceType.name = given.name;
			serviceType.priceListId = given.priceListId;
			serviceType.priceListName = given.priceListName;
		}
		layout.frame.setActivity(this);
		// The extra decides when present; otherwise ServiceType.isDefaultServiceType on the
		// resolved id decides, and a default type gets a locked name.
		isNameEditable = !getIntent().getBooleanExtra("isDefaultService", ServiceType.isDefaultServiceType(serviceType.serviceTypeId));
		layout.frame.setServiceType(serviceType, isNameEditable);
	}

	// ---------- called by the frame

	public void editName() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Name"));
		intent.putExtra("defaultValue", serviceType.getName());
		startActivityForResult(intent, NAME_INPUT);
	}

	public void editPriceList() {
		Intent intent = new Intent(this, PriceListSelectionActivity.class);
		intent.putExtra("isConfiguration", false);
		intent.putExtra("isNewButtonVisible", false);
		startActivityForResult(intent, PRICE_LIST_SELECTION);
	}

	public void removePriceList() {
		// No price list is stored as id 0 with an empty name; 0 is also the id onActivityResult
		// falls back to when a selection returns none.
		serviceType.priceListId = 0;
		serviceType.priceListName = "";
		layout.frame.setServiceType(serviceType, isNameEditable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or data-less result leaves the service type as it was.
		if (resultCode != RESULT_OK || data == null)
			return;
		// A blank or missing name is ignored, and a kept name is stored trimmed, so "  Bar  "
		// becomes "Bar".
		if (requestCode == NAME_INPUT && data.getStringExtra("value") != null && !data.getStringExtra("value").trim().isEmpty())
			serviceType.name = data.getStringExtra("value").trim();
		else if (requestCode == PRICE_LIST_SELECTION) {
			serviceType.priceListId = data.getIntExtra("priceListId", 0);
			serviceType.priceListName = data.getStringExtra("priceListName");
		}
		// The frame is refreshed after every OK result, even when the name was ignored.
		layout.frame.setServiceType(serviceType, isNameEditable);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.ACCEPT)
			save();
		else
			super.onMenuSelected(sender, option);
	}

	private void save() {
		showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		// Read on the UI thread before the worker starts; the lambda captures these parameters.
		ICloudAccessParams params = configuration.getLocalConfiguration();
		new Thread(() -> {
			try {
				// Builds the root URI of the cloud webservice from the local configuration and
				// sends the service type under the local configuration id.
				ServiceType saved = new ServiceTypeRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString()).setServiceType(serviceType);
				runOnUiThread(() -> {
					hideProgressDialog();
					// When the server returns no object, the locally edited copy is handed back
					// instead.
					LargeIntentData.setLargeData(saved != null ? saved : serviceType);
					setResult(RESULT_OK, new Intent());
					finish();
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					layout.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
				});
			}
		}).start();
	}
}
