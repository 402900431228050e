package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

/**
 * Answer of the transparent-login services, read from the "mensaje" field of their reply:
 * the result code (0 when it went well) and its text.
 */
public class ResponseData {

    private int code;
    private String desc;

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
}
