package icg.android.erp.Selector;

import android.content.Intent;
import android.util.SparseIntArray;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.metrics.Metric;
import icg.android.erp.classes.query.Query;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.statistics.FragmentFilters;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.statistics.filters.ReportFilters;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the selection of an entity (1 customer, 2 seller, 3 provider) to the back office's
 * selector when the company configured one for it: the records of the entity's dimension are
 * listed in an EntitySelector, which answers with the same extras as the terminal's own selection
 * screens, under the activity result id set. Without a configured selector, or for a seller without
 * back office access, handleSelection returns false and the caller opens its own screen.
 */
public class SelectorController {

	public static final int TYPE_CUSTOMER = 1;
	public static final int TYPE_SELLER = 2;
	public static final int TYPE_PROVIDER = 3;

	private final GuiceActivity activity;
	private final IConfiguration configuration;
	private final User user;
	private final OnSelectorListener listener;
	private final DocumentApiController documentApiController;
	private final SparseIntArray selectorDimensions = new SparseIntArray();
	private int type = TYPE_CUSTOMER;
	private int activityResultId;
	private FragmentFilters fragment;

	private SelectorController(GuiceActivity activity, IConfiguration configuration, User user, int activityResultId, OnSelectorListener listener, DocumentApiController documentApiController) {
		this.activity = activity;
		this.configuration = configuration;
		this.user = user;
		this.activityResultId = activityResultId;
		this.listener = listener;
		this.documentApiController = documentApiController;
	}

	/**
	 * A controller for the activity, which starts loading in the background the selectors the
	 * company configured for this seller.
	 */
	public static SelectorController generateSelector(GuiceActivity activity, IConfiguration configuration, User user, int activityResultId, OnSelectorListener listener, DocumentApiController documentApiController) {
		SelectorController controller = new SelectorController(activity, configuration, user, activityResultId, listener, documentApiController);
		controller.loadSelectors();
		return controller;
	}

	public void setType(int type) { this.type = type; }

	public void setActivityResultId(int activityResultId) { this.activityResultId = activityResultId; }

	/**
	 * The statistics filters the selection goes to, instead of an activity result.
	 */
	public void setFragment(FragmentFilters fragment) { this.fragment = fragment; }

	/**
	 * Starts the selection in the back office's selector and returns true, or returns false when
	 * no selector takes this type. With an external document module handling customer selection,
	 * the module keeps it.
	 */
	public boolean handleSelection() {
		final int dimensionId;
		synchronized (selectorDimensions) {
			dimensionId = selectorDimensions.get(type, 0);
		}
		if (dimensionId <= 0 || SessionController.CURRENT_TOKEN.isEmpty())
			return false;
		if (type == TYPE_CUSTOMER && documentApiController != null && documentApiController.isModuleActive())
			return false;

		final int selectionType = type;
		final int resultId = activityResultId;
		Utils.runInBackground(() -> {
			try {
				loadCatalogs();
				Dimension dimension = Dimension.getFromId(dimensionId);
				if (dimension == null) {
					notifyError(MsgCloud.getMessage("NotFound"));
					return;
				}
				Utils.LAST_GENERIC_FILTER = Query.createFromJson(WebServiceController.query(Utils.URL + "/ErpCloud/report/query", SessionController.CURRENT_TOKEN, Dimension.getGenericSelectorJsonQuery(dimension), "POST"));
				activity.runOnUiThread(() -> openSelector(dimension, selectionType, resultId));
			} catch (IOException | JSONException e) {
				notifyError(e.getMessage());
			}
		});
		return true;
	}

	private void openSelector(Dimension dimension, int selectionType, int resultId) {
		Intent intent = new Intent(activity, EntitySelector.class);
		intent.putExtra("name", dimension.getName());
		intent.putExtra("dimensionId", dimension.getId());
		intent.putStringArrayListExtra("PrimaryKeys", dimension.getAttributesPKAsString());
		intent.putExtra("singleSelection", true);
		intent.putExtra(EntitySelector.ENTITY_TYPE, selectionType);

		if (fragment != null) {
			activity.startActivityForResult(intent, result -> {
				activity.hideProgressDialog();
				if (result.getResultCode() == GuiceActivity.RESULT_OK && result.getData() != null)
					deliverToFragment(result.getData(), selectionType, resultId);
			});
		} else
			activity.startActivityForResult(intent, resultId);
	}

	private void deliverToFragment(Intent data, int selectionType, int resultId) {
		ReportFilters filters = fragment.getFilters();
		switch (selectionType) {
			case TYPE_CUSTOMER:
				filters.setCustomerFilter(data.getIntExtra("customerId", -1), data.getStringExtra("customerName"));
				break;
			case TYPE_SELLER:
				filters.setSellerFilter(data.getIntExtra("sellerId", -1), data.getStringExtra("sellerName"));
				break;
			case TYPE_PROVIDER:
				filters.setProviderFilter(data.getIntExtra("providerId", -1), data.getStringExtra("providerName"));
				break;
			default:
				return;
		}
		fragment.showFilterLabel(resultId);
	}

	/**
	 * The back office's catalogs, loaded once per session.
	 */
	private static synchronized void loadCatalogs() throws IOException, JSONException {
		if (Dimension.dimensions.isEmpty())
			Dimension.loadDimensions();
		if (Attribute.attributes.isEmpty())
			Attribute.loadAttributes();
		if (Datasource.datasources.isEmpty())
			Datasource.loadDatasources();
		if (Metric.metrics.isEmpty())
			Metric.loadMetrics();
	}

	/**
	 * Asks the back office which dimension selects each entity type for this seller. Sellers without
	 * back office access, and terminals without a session, get none.
	 */
	private void loadSelectors() {
		if (user == null || !SellerProfileDashboardList.hasERP(user.getSellerId()))
			return;

		Utils.runInBackground(() -> {
			try {
				if (SessionController.CURRENT_TOKEN.isEmpty())
					return;
				String body = "{\"sellerId\":" + user.getSellerId() + ",\"shopId\":" + configuration.getShop().shopId + "}";
				JSONArray selectors = WebServiceController.queryArray(Utils.URL + "/ErpCloud/selector/list", SessionController.CURRENT_TOKEN, body, "POST");
				synchronized (selectorDimensions) {
					selectorDimensions.clear();
					for (int i = 0; i < selectors.length(); i++) {
						JSONObject selector = selectors.getJSONObject(i);
						selectorDimensions.put(selector.getInt("type"), selector.getInt("dimensionId"));
					}
				}
			} catch (IOException | JSONException ignored) {
				// Without the list the terminal's own selection screens are used.
			}
		});
	}

	private void notifyError(String message) {
		activity.runOnUiThread(() -> {
			if (listener != null)
				listener.showMessage(MsgCloud.getMessage("Warning"), message == null ? "" : message);
		});
	}
}
