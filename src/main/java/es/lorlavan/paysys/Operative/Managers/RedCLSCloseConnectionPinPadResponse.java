package es.lorlavan.paysys.Operative.Managers;

/**
 * Response of closing the connection with the PIN pad: the response carries "0" when the
 * connection was closed and "-1" when it could not be.
 */
public class RedCLSCloseConnectionPinPadResponse extends RedCLSGenericOperativeResponse {

    RedCLSCloseConnectionPinPadResponse(String response) {
        super(response);
        setStatus(Integer.parseInt(response));
    }
}
