package icg.android.document;

import android.content.Intent;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * The sale of a hair dresser or schedule shop belongs to its customer: it is kept on hold under
 * the alias "ID-" and the customer id in seven digits, so choosing the customer takes up their
 * sale (or starts one) and shows their services.
 */
public class HairDresserLogic implements HubProxyListener {

	private static final int SALE_LOADED = 140;
	private static final int SALE_LOCKED = 150;
	private static final int HUB_ERROR = 200;

	private final CustomerLoader customerLoader;
	private final HubProxy hubProxy;
	private final GlobalAuditManager globalAuditManager;
	private DocumentActivity activity;
	private LoyaltyCard loyaltyCard;
	private Customer pendingCustomer;

	@Inject
	public HairDresserLogic(CustomerLoader customerLoader, HubProxy hubProxy, GlobalAuditManager globalAuditManager) {
		this.customerLoader = customerLoader;
		this.hubProxy = hubProxy;
		this.globalAuditManager = globalAuditManager;
	}

	public void setActivity(DocumentActivity activity) {
		this.activity = activity;
		hubProxy.setListener(this);
	}

	/** The card that goes with the next sale taken up or started. */
	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
		this.loyaltyCard = loyaltyCard;
	}

	public static String getCustomerAlias(int customerId) {
		return "ID-" + DecimalUtils.getIntAsStringWithZeros(customerId, 7);
	}

	/** Takes up the customer's sale on hold, or starts an empty one without a customer. */
	public void newDocument(Customer customer) {
		if (customer == null) {
			activity.newDocument(null, null, loyaltyCard);
			return;
		}
		loadSaleByAlias(getCustomerAlias(customer.customerId), customer.customerId);
	}

	/** Opens the sale the schedule asked for: the one of its customer, or an empty one. */
	public void decodeScheduleIntent(Intent intent) {
		int customerId = intent.getIntExtra("customerId", 0);
		globalAuditManager.audit("SCHEDULE - OPEN SALE", "Customer: " + customerId);
		if (customerId > 0)
			newDocument(customerLoader.getCustomerFromLocal(customerId));
		else
			newDocument(null);
	}

	/** Asks the hub for the sale kept under the alias; onSaleOnHoldLoaded goes on. */
	public void loadSaleByAlias(String alias, int customerId) {
		pendingCustomer = customerLoader.getCustomerFromLocal(customerId);
		activity.showProgressDialog(MsgCloud.getMessage("Loading"));
		hubProxy.getSaleOnHold(0, 0, alias);
	}

	/** The services of the customer, in the product selector. */
	public void loadServices(Integer customerId) {
		if (customerId != null && customerId > 0)
			activity.getProductSelector().loadServices(customerId);
		else
			activity.getProductSelector().clearServices();
	}

	/** The sale goes on without customer: nor its services nor its card. */
	public void removeCustomer() {
		loyaltyCard = null;
		pendingCustomer = null;
		activity.getProductSelector().clearServicesLoaderCustomer();
		activity.getProductSelector().clearServices();
	}

	@Override
	public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lockInfo, List<Document> documents, String errorMessage) {
		activity.runOnUiThread(activity::hideProgressDialog);
		Customer customer = pendingCustomer;
		pendingCustomer = null;
		switch (state.state) {
			case SALE_LOADED:
				if (documents != null && !documents.isEmpty()) {
					Document document = documents.get(0);
					activity.loadDocument(document.getHeader().getDocumentId(), document.getHeader().splitId);
					return;
				}
				break;
			case SALE_LOCKED:
				activity.onException(new Exception(MsgCloud.getMessage("SaleLockedAtOtherPos")));
				return;
			case HUB_ERROR:
				globalAuditManager.audit("SCHEDULE - HUB ERROR", errorMessage);
				break;
			default:
				break;
		}
		activity.newDocument(customer, customer == null ? null : getCustomerAlias(customer.customerId), loyaltyCard);
		if (customer != null)
			loadServices(customer.customerId);
	}
}
