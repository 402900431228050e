package es.lorlavan.paysys.clientServicesSSM;

/**
 * Result of a petition to the SSM services: the HTTP code of the answer and, when the
 * petition failed, the library's error code and text.
 */
public class ResponseData {

    private int respuestaHttp;
    private int code;
    private String desc;

    public int getRespuestaHttp() {
        return respuestaHttp;
    }

    public void setRespuestaHttp(int respuestaHttp) {
        this.respuestaHttp = respuestaHttp;
    }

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
