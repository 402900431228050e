/*
 * Wraps the carrier endpoints of a remote service for one terminal. Each method makes a single
 * call through CarrierResourceClient with the stored URI and tpvId, then turns the response stream
 * into a result. It either deserializes the stream with SafeSerializer into a CarrierList or
 * PortageList, or reads it as text and parses an int. Errors from the remote call itself propagate
 * as thrown, while any failure while reading the response becomes a WsClientException tagged
 * "DeserializeServerResponse". Every response is closed in a finally block, and the methods share
 * no mutable state, so they can be called in any order.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.Portage.PortageList;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.carrier.CarrierList;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.CarrierResourceClient;

import java.io.InputStream;
import java.net.URI;

public class CarrierRemote {
    
    /**
     * The endpoint base and terminal identifier are fixed at construction and sent with every
     * request; neither is checked for null here.
     */
    private final URI url;
    private final String tpvId;
    
    public CarrierRemote(URI url, String tpvId){
        this.url = url;
        this.tpvId = tpvId;
    }        

    public CarrierList loadCarrierHeaders() throws WsServerException, WsConnectionException, WsClientException {
        // The remote call sits outside the try, so its WsServerException or WsConnectionException
        // reaches the caller unwrapped and the finally block is never entered.
        ServiceResponseStream serviceResponse = CarrierResourceClient.loadCarrierHeaders(url, tpvId, 15);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(CarrierList.class, serviceStream);
        } catch (Exception e) {
            // Any exception while reading is rewrapped keeping only its message, and the original
            // cause and stack are dropped. That includes a NullPointerException if the resource
            // client returned null.
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            // The null check keeps close from throwing when nothing was returned; close runs after
            // a successful read as well as after a failed one.
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    public CarrierList loadCarriers(
        int offset, 
        int pageSize) throws WsServerException, WsConnectionException, WsClientException {
        // offset and pageSize are forwarded unchanged, with no range check in this method.
        ServiceResponseStream serviceResponse = CarrierResourceClient.loadCarriers(url, tpvId, offset, pageSize, 15);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(CarrierList.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }    
    
    public CarrierList  loadCarrierAddresses(
        int carrierId,        
        int offset, 
        int pageSize) throws WsServerException, WsConnectionException, WsClientException {
        // The addresses of one carrier, selected by carrierId, come back in the same CarrierList
        // shape as the carrier pages.
        ServiceResponseStream serviceResponse = CarrierResourceClient.loadCarrierAddresses(url, tpvId, carrierId, offset, pageSize, 15);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(CarrierList.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }
    
    public PortageList loadPortageList() throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream serviceResponse = CarrierResourceClient.getPortageList(url, tpvId, 15);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            return new SafeSerializer().read(PortageList.class, serviceStream);
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }        
    }
    
    public int saveCarriers(String carriers) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream serviceResponse = CarrierResourceClient.saveCarriers(url, tpvId, carriers, 15);
        try {
            // The whole body is read as text and parsed as a decimal int, so "42" gives 42. An
            // empty or non-numeric body throws NumberFormatException, which the catch turns into a
            // WsClientException.
            return Integer.parseInt(StringUtils.getString(serviceResponse.getServiceStream()));
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }  
    }    
    
    public boolean deleteCarriers(String carriers) throws WsServerException, WsConnectionException, WsClientException {
        // carriers is sent as the caller's string; the response is read back as a CarrierList
        // rather than as a plain flag.
        ServiceResponseStream serviceResponse = CarrierResourceClient.deleteCarriers(url, tpvId, carriers, 15);
        try {
            InputStream serviceStream = serviceResponse.getServiceStream();
            CarrierList carrierList = new SafeSerializer().read(CarrierList.class, serviceStream);
            // True only for a non-empty list; a null result or an empty list gives false.
            if (carrierList == null || carrierList.getList().isEmpty())
                return false;
            return true;
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
        finally {
            if(serviceResponse != null)
                serviceResponse.close();
        }
    }           
    
}
