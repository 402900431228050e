package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Answer of the login of the device: its result code and text when it failed, otherwise the
 * ciphered message and the session it is deciphered with.
 */
public class RedCLSLoginTransLoginEncriptedResponse {

    private int code;
    private String desc;
    private String encriptedMessage;
    private String sessionToSign;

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

    public String getEncriptedMessage() {
        return encriptedMessage;
    }

    public void setEncriptedMessage(String encriptedMessage) {
        this.encriptedMessage = encriptedMessage;
    }

    public void setSessionToSign(String sessionToSign) {
        this.sessionToSign = sessionToSign;
    }
}
