/*
 * Client facade for the cash-out reason endpoints. It loads one reason by id or a filtered page,
 * saves a reason and deletes one, each through CashOutReasonsResourceClient with the stored URI
 * and tpvId. Loads deserialize the response with SafeSerializer and the save parses the body as an
 * int. Read failures are rewrapped as a WsClientException tagged "DeserializeServerResponse", and
 * responses are closed in finally.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.cashOutReason.CashOutReason;
import icg.tpv.entities.cashOutReason.CashOutReasonFilter;
import icg.tpv.entities.cashOutReason.CashOutReasonList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.CashOutReasonsResourceClient;

import java.io.InputStream;
import java.net.URI;

public class CashOutReasonsRemote {
    
    /**
     * Set once in the constructor and sent with every request.
     */
    private final URI url;
    private final String tpvId;
    
    public CashOutReasonsRemote(URI url, String tpvId){
        this.url = url;
        this.tpvId = tpvId;
    }
    
    public CashOutReason loadCashOutReason(int cashOutReasonId) throws WsServerException, WsConnectionException, WsClientException {
        // The remote call happens before the try, so its server or connection exception reaches
        // the caller directly and nothing needs closing.
        ServiceResponseStream serviceResponse = CashOutReasonsResourceClient.loadCashOutReason(url, tpvId, cashOutReasonId, 15);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(CashOutReason.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    public CashOutReasonList loadCashOutReasons(
        int offset, 
        int pageSize,
        CashOutReasonFilter filter
    ) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
        // The filter is serialized before the call, so a null filter or a serialization error
        // escapes directly instead of as a WsClientException.
        ServiceResponseStream serviceResponse = CashOutReasonsResourceClient.loadCashOutReasons(url, tpvId, offset, pageSize, filter.serialize(), 30);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(CashOutReasonList.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    public int setCashOutReason(CashOutReason salidaEvent) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
        // salidaEvent is the reason to store; it is serialized before anything is sent.
        ServiceResponseStream serviceResponse = CashOutReasonsResourceClient.setCashOutReason(url, tpvId, salidaEvent.serialize(), 15);
        try {
            // The body is parsed as a decimal int, so "12" gives 12; a non-numeric or empty body
            // is wrapped as a WsClientException.
            return Integer.parseInt(StringUtils.getString(serviceResponse.getServiceStream()));
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }          
    }
    
    public void deleteCashOutReason(int cashOutReasonId) throws WsServerException, WsConnectionException {
        // No response is read or closed, so only the remote call's own exceptions can be thrown;
        // the caller gets no result beyond the absence of an exception.
        CashOutReasonsResourceClient.deleteCashOutReason(url, tpvId, cashOutReasonId, 15);
    }
    
}
