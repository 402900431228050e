package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

/**
 * Answer of the opening of a session: its result code and text, the session identifier and
 * the session cookie of the connection.
 */
public class SessionResponse {

    private int code;
    private String desc;
    private String idSesion;
    private String headerSession;

    public SessionResponse(int code, String idSesion, String headerSession) {
        this.code = code;
        this.idSesion = idSesion;
        this.headerSession = headerSession;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getSession() {
        return idSesion;
    }

    public String getHeaderSession() {
        return headerSession;
    }

    public void setHeaderSession(String headerSession) {
        this.headerSession = headerSession;
    }
}
