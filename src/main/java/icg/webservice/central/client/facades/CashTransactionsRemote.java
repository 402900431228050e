/*
 * Client facade for the cash-transaction endpoints. It pages cash transactions as a DocumentList,
 * asks whether a cash count has a deposit, posts a cash box adjustment, and loads a cash box
 * balance for a filter. Each call goes through CashTransactionsResourceClient with the stored URI
 * and tpvId. Filters and documents are serialized before the request, failures while reading a
 * response become a WsClientException tagged "DeserializeServerResponse", and every response that
 * is read is closed in finally.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.cashCount.CashTransactionFilter;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.CashBoxBalance;
import icg.tpv.entities.shop.CashBoxBalanceFilter;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.CashTransactionsResourceClient;

import java.io.InputStream;
import java.net.URI;

public class CashTransactionsRemote {
    
    /**
     * Immutable after construction and shared by every request this instance makes.
     */
    private final URI url;
    private final String tpvId;
    
    public CashTransactionsRemote(URI url, String tpvId){
        this.url = url;
        this.tpvId = tpvId;
    }
    
    public DocumentList loadCashTransactions(
            int offset,
            int limit,
            CashTransactionFilter cashTransactionFilter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        
        // Transactions come back as Document entries inside a DocumentList; offset and limit pass
        // through unchanged.
        ServiceResponseStream serviceResponse = CashTransactionsResourceClient.loadCashTransactions(url, tpvId, offset, limit, cashTransactionFilter.serialize(), 30);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(DocumentList.class, serviceStream);
            
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    /**
     * Returns a boxed Boolean, though the parse below never yields null.
     */
    public Boolean cashCountHasDeposit(int cashCountId) throws WsClientException, WsServerException, WsConnectionException {

        ServiceResponseStream serviceResponse =
                CashTransactionsResourceClient.
                cashCountHasDeposit(url, tpvId, cashCountId, 30);
        try {
            String response = StringUtils.getString(serviceResponse.getServiceStream());
            // Boolean.parseBoolean is true only for "true" in any letter case; any other body,
            // including "1" or an empty one, gives false rather than an error.
            return Boolean.parseBoolean(response);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    public void setCashBoxAdjustment(Document document) throws ESerializationError, WsServerException, WsConnectionException {
        // The adjustment document is serialized and sent without reading a response, so no
        // WsClientException can come from here.
        CashTransactionsResourceClient.setCashBoxAdjustment(url, tpvId, document.serialize(), 30);
    }
    
    public CashBoxBalance loadCashBoxBalance(CashBoxBalanceFilter filter) throws ESerializationError,
            WsClientException, WsServerException, WsConnectionException{
        
        // Serializing the filter first means a null filter or ESerializationError escapes before
        // any request is made.
        ServiceResponseStream serviceResponse = CashTransactionsResourceClient.loadCashBoxBalance(url, tpvId, filter.serialize(), 30);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(CashBoxBalance.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
}
