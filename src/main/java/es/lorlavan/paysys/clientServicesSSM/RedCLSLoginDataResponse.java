package es.lorlavan.paysys.clientServicesSSM;

/**
 * Login of the user the terms and conditions petitions are made for: its session, which the
 * petitions sign along with their message.
 */
public class RedCLSLoginDataResponse {

    private final String session;

    public RedCLSLoginDataResponse(String session) {
        this.session = session;
    }

    /** Text signed after the message of the petition. */
    public String getSignatureExtraParams() {
        return session != null ? session : "";
    }
}
