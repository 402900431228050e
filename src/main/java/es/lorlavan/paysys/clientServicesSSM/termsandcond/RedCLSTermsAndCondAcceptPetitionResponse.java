/*
 * Holds the server's answer to a terms-acceptance request: Gson fills code and respDesc by field
 * name from the reply's inner message, or the manager builds one with 1010 or 1004 on connection
 * failures.
 */
package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import java.io.Serializable;

public class RedCLSTermsAndCondAcceptPetitionResponse implements Serializable {

    private static final long serialVersionUID = 8730856959016539376L;

    private int code;
    private String respDesc;

    public RedCLSTermsAndCondAcceptPetitionResponse(int codigo, String description) {
        code = codigo;
        respDesc = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return respDesc;
    }

    @Override
    public String toString() {
        return "RedCLSTermsAndCondAcceptPetitionResponse{" +
                "code=" + code +
                ", description='" + respDesc + '\'' +
                '}';
    }
}
