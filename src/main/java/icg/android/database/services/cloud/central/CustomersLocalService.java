package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.customer.DaoCustomer;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.alerts.AlertsList;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.DocumentData;
import icg.webservice.central.client.facades.CustomersRemote;
import icg.webservice.central.client.facades.SalesRemote;

import java.net.URI;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Customers as this terminal keeps them in its database, with the cloud asked for what only it
 * knows (a customer not copied here yet, the buying indicators and the alerts). Every call blocks
 * the caller; the cloud is reached through the local configuration's address.
 */
public class CustomersLocalService {

    private final DaoCustomer daoCustomer;
    private OnCustomerAlertsListener alertsListener = new OnCustomerAlertsListener() {
    };

    public CustomersLocalService(DaoCustomer daoCustomer) {
        this.daoCustomer = daoCustomer;
    }

    public void setOnCustomerAlertsListener(OnCustomerAlertsListener listener) {
        this.alertsListener = Objects.requireNonNullElse(listener, new OnCustomerAlertsListener() {
        });
    }

    /**
     * The customer from this terminal's database, or from the cloud when it has not been copied
     * here; null when neither has it or the cloud cannot be reached.
     */
    public Customer getCustomer(int customerId) throws ConnectionException {
        Customer customer = daoCustomer.loadCustomer(customerId);
        if (customer != null)
            return customer;
        try {
            return getCustomersRemote().loadCustomer(customerId);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The customer from this terminal's database only; null when it is not there.
     */
    public Customer getLocalCustomer(int customerId) throws ConnectionException {
        return daoCustomer.loadCustomer(customerId);
    }

    /**
     * The customer as the sale keeps it (its id and the customer fields stored with the sale);
     * null when the sale has no customer.
     */
    public Customer getCustomerOfDocument(UUID saleId) throws ConnectionException {
        Number customerId = daoCustomer.getConnection().getNumber("SELECT CustomerId FROM Sale WHERE SaleId = ?", 0)
                .withParameters(saleId.toString())
                .go();
        if (customerId.intValue() <= 0)
            return null;

        Customer customer = new Customer();
        customer.customerId = customerId.intValue();
        List<Object[]> fields = daoCustomer.getConnection().query("SELECT FieldId, Value FROM SaleData WHERE SaleId = ?",
                        rs -> new Object[]{rs.getInt("FieldId"), rs.getString("Value")})
                .withParameters(saleId.toString())
                .go();
        for (Object[] field : fields) {
            String value = (String) field[1];
            switch ((Integer) field[0]) {
                case DocumentData.CUSTOMER_FISCALID: customer.setFiscalId(value); break;
                case DocumentData.CUSTOMER_NAME: customer.setName(value); break;
                case DocumentData.CUSTOMER_ADDRESS: customer.setAddress(value); break;
                case DocumentData.CUSTOMER_CITY: customer.setCity(value); break;
                case DocumentData.CUSTOMER_STATE: customer.setState(value); break;
                case DocumentData.CUSTOMER_POSTALCODE: customer.setPostalCode(value); break;
                case DocumentData.CUSTOMER_PHONE: customer.setPhone(value); break;
                case DocumentData.CUSTOMER_EMAIL: customer.setEmail(value); break;
                case DocumentData.CUSTOMER_NAFCODE: customer.setNafCode(value); break;
                case DocumentData.CUSTOMER_TVA: customer.setTVA(value); break;
                case DocumentData.CUSTOMER_ROAD_NUMBER: customer.setRoadNumber(value); break;
                case DocumentData.CUSTOMER_BLOCK: customer.setBlock(value); break;
                case DocumentData.CUSTOMER_STAIR_CASE: customer.setStairCase(value); break;
                case DocumentData.CUSTOMER_FLOOR: customer.setFloor(value); break;
                case DocumentData.CUSTOMER_DOOR: customer.setDoor(value); break;
                default: break;
            }
        }
        return customer;
    }

    /**
     * The buying indicators the cloud keeps of the customer.
     */
    public CustomerIndicators getCustomerIndicators(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        LocalConfiguration configuration = new DaoConfiguration().getLocalConfiguration();
        return new SalesRemote(getRootURI(configuration), configuration.getLocalConfigurationId().toString()).loadCustomerIndicators(customerId);
    }

    /**
     * One page of the customers of this terminal's database the filter selects; start is the
     * position of the first one.
     */
    public List<Customer> getCustomers(ContactFilter filter, int start, int pageSize) throws ConnectionException {
        int page = pageSize <= 0 ? 0 : start / pageSize;
        return daoCustomer.loadCustomers(page, pageSize, filter).list;
    }

    public int getCustomersCount(ContactFilter filter) throws ConnectionException {
        return daoCustomer.getCustomersCount(filter);
    }

    /**
     * Has the cloud work out again these alerts of the customer and tells the alerts listener the
     * alerts the customer had before (as the local copy of the customer keeps them) and after.
     * A failure goes to onAlertsException.
     */
    public void updateCustomerAlerts(int customerId, AlertsList alerts) {
        try {
            AlertsList previousAlerts = new AlertsList();
            Customer customer = daoCustomer.loadCustomer(customerId);
            if (customer != null)
                previousAlerts.getList().addAll(customer.getAlerts());
            AlertsList loadedAlerts = getCustomersRemote().updateCustomerAlerts(customerId, alerts);
            alertsListener.onAlertsLoaded(previousAlerts, loadedAlerts);
        } catch (Exception ex) {
            alertsListener.onAlertsException(ex);
        }
    }

    private CustomersRemote getCustomersRemote() {
        LocalConfiguration configuration = new DaoConfiguration().getLocalConfiguration();
        return new CustomersRemote(getRootURI(configuration), configuration.getLocalConfigurationId().toString());
    }

    private static URI getRootURI(LocalConfiguration configuration) {
        return WebserviceUtils.getRootURI(configuration.getIPAddress(), configuration.getPort(), configuration.useSSL(), configuration.getWebserviceName());
    }
}
