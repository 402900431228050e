package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Answer of the request of access: its result code and text and the identifier the request
 * got.
 */
public class RedCLSLoginTransSolicitudAccesoResponse {

    private int code;
    private String desc;
    private String codSolicitud;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCodSolicitud() {
        return codSolicitud;
    }

    public void setCodSolicitud(String codSolicitud) {
        this.codSolicitud = codSolicitud;
    }
}
