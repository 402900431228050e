/*
 * Client facade for the charge and discount endpoints. It loads one entry by id or a filtered
 * page, saves an entry and deletes one, each through ChargeDiscountsResourceClient with the stored
 * URI and tpvId. Loads deserialize the response with SafeSerializer and the save parses the body
 * as an int. Read failures become a WsClientException tagged "DeserializeServerResponse", and
 * every response that is read is closed in finally.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;
import icg.tpv.entities.chargeDiscount.ChargeDiscountFilter;
import icg.tpv.entities.chargeDiscount.ChargeDiscountList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.ChargeDiscountsResourceClient;

import java.io.InputStream;
import java.net.URI;

public class ChargeDiscountsRemote {
    
    /**
     * Set once in the constructor and sent with every request.
     */
    private final URI url;
    private final String tpvId;
    
    public ChargeDiscountsRemote(URI url, String tpvId){
        this.url = url;
        this.tpvId = tpvId;
    }
    
    public ChargeDiscount loadChargeDiscount(int chargeDiscountId) throws WsServerException, WsConnectionException, WsClientException {
        // A server or connection failure here is thrown before the try, so the finally block and
        // its close are skipped.
        ServiceResponseStream serviceResponse = ChargeDiscountsResourceClient.loadChargeDiscount(url, tpvId, chargeDiscountId, 15);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(ChargeDiscount.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    public ChargeDiscountList loadChargeDiscounts(
        int offset, 
        int pageSize,
        ChargeDiscountFilter filter
    ) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
        // The filter is serialized before the request, so ESerializationError or a null filter
        // escapes directly and nothing is sent.
        ServiceResponseStream serviceResponse = ChargeDiscountsResourceClient.loadChargeDiscounts(url, tpvId, offset, pageSize, filter.serialize(), 30);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(ChargeDiscountList.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    public int saveChargeDiscount(ChargeDiscount chargeDiscount) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
        ServiceResponseStream serviceResponse = ChargeDiscountsResourceClient.saveChargeDiscount(url, tpvId, chargeDiscount.serialize(), 15);
        try {
            // A body such as "5" returns 5; an empty or non-numeric body throws
            // NumberFormatException, which is wrapped as a WsClientException.
            return Integer.parseInt(StringUtils.getString(serviceResponse.getServiceStream()));
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }          
    }
    
    public void deleteChargeDiscount(int chargeDiscountId) throws WsServerException, WsConnectionException {
        // No response is read or closed; the method only forwards the id and lets the remote
        // call's exceptions propagate.
        ChargeDiscountsResourceClient.deleteChargeDiscount(url, tpvId, chargeDiscountId, 15);
    }
    
}
