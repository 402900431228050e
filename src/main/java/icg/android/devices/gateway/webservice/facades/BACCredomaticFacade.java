/*
 * A new SOAP launcher is built for every call, so no connection or session state is kept between
 * operations. The host comes from the gateway name given at construction, and the reply is either
 * the mapped response object or turned into a SoapException.
 */
package icg.android.devices.gateway.webservice.facades;

import bac.cls.ClsEndpoint;

import icg.android.devices.gateway.webservice.baccredomatic.entities.CLSAutenticationHeader;
import icg.android.devices.gateway.webservice.baccredomatic.entities.CLSWSRequestData;
import icg.android.devices.gateway.webservice.baccredomatic.entities.CLSWSResponseData;
import icg.android.devices.gateway.webservice.soap.SoapException;
import icg.android.devices.gateway.webservice.soap.SoapLauncher;

import java.net.SocketTimeoutException;

/**
 * Calls BAC Credomatic's card service: each operation is one ExecuteTransaction call with the
 * credentials and the operation data.
 */
public class BACCredomaticFacade {

    private static final String METHOD = "ExecuteTransaction";
    private static final int TIMEOUT = 90;

    private final String gatewayName;

    public BACCredomaticFacade(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public CLSWSResponseData executeTransaction(CLSAutenticationHeader header, CLSWSRequestData requestData)
            throws SoapException, SocketTimeoutException {
        SoapLauncher launcher = new SoapLauncher(ClsEndpoint.NAMESPACE, ClsEndpoint.getHost(gatewayName), 443, ClsEndpoint.FILE,
                METHOD, ClsEndpoint.NAMESPACE + METHOD, TIMEOUT, "TLSv1.2", true, false);

        // Registers the type that the reply element maps to, so executeMethod can return a
        // CLSWSResponseData that the first check below accepts.
        launcher.addMapping(ClsEndpoint.NAMESPACE, "CLSWSResponseData", CLSWSResponseData.class);
        launcher.addProperty("AutenticationHeader", header);
        launcher.addProperty("RequestData", requestData);

        Object response = launcher.executeMethod();
        if (response instanceof CLSWSResponseData)
            return (CLSWSResponseData) response;
        // A String reply is taken as the service's error text and carried in the exception; any
        // other reply, including null, gives the generic "Error".
        if (response instanceof String)
            throw new SoapException((String) response);
        throw new SoapException("Error");
    }
}
