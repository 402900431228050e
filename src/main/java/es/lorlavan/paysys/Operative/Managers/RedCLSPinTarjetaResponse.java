/*
 * Carries the result of a card PIN request: the response code and description, the merchant and
 * terminal identifiers, the PIN block with its key-zone index, and the PIN length. Instances are
 * built through the package-private constructor or by Gson through the @SerializedName keys. After
 * that, only the response code (public setter) and the description (package-private setter) can
 * change. The other fields can only be read through getters.
 */
package es.lorlavan.paysys.Operative.Managers;

import com.google.gson.annotations.SerializedName;

public class RedCLSPinTarjetaResponse {

    @SerializedName("terminal")
    private String terminal;
    @SerializedName("bloquePIN")
    private String bloquePIN;
    @SerializedName("responseDescription")
    private String responseDescription;
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("comercio")
    private String comercio;
    @SerializedName("indiceZonaClave")
    private String indiceZonaClave;
    @SerializedName("longitudPIN")
    private int longitudPIN;

    /**
     * Assigns the seven values through the setters in parameter order. Nothing is checked, so null
     * strings and any PIN length are stored as given.
     */
    RedCLSPinTarjetaResponse(String responseCode, String responseDescription, String comercio, String terminal,
                             String bloquePIN, String indiceZonaClave, int longitudPIN) {
        setResponseCode(responseCode);
        setResponseDescription(responseDescription);
        setComercio(comercio);
        setTerminal(terminal);
        setBloquePIN(bloquePIN);
        setIndiceZonaClave(indiceZonaClave);
        setLongitudPIN(longitudPIN);
    }



    private void setLongitudPIN(int longitudPIN) {
        this.longitudPIN = longitudPIN;
    }

    private void setIndiceZonaClave(String indiceZonaClave) {
        this.indiceZonaClave = indiceZonaClave;
    }


    private void setTerminal(String terminal) {
        this.terminal = terminal;
    }


    private void setBloquePIN(String bloquePIN) {
        this.bloquePIN = bloquePIN;
    }


    private void setComercio(String comercio) {
        this.comercio = comercio;
    }

    /**
     * Package-private, so only classes in this package can replace the description after
     * construction.
     */
    void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }

    /**
     * Returns the PIN block unmasked; only toString hides it.
     */
    public String getBloquePIN() {
        return bloquePIN;
    }

    public String getComercio() {
        return comercio;
    }

    public String getIndiceZonaClave() {
        return indiceZonaClave;
    }

    /**
     * Returns the length passed to the constructor, which is not checked against the PIN block.
     */
    public int getLongitudPIN() {
        return longitudPIN;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseDescription() {
        return responseDescription;
    }

    public String getTerminal() {
        return terminal;
    }

    /**
     * Public, unlike the other setters, so code outside the package can overwrite the code after
     * construction.
     */
    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }


    @Override
    public String toString() {
        // The text masks bloquePIN and indiceZonaClave, so anything that logs it does not write
        // the PIN block out. longitudPIN is printed in quotes like the string fields.
        return "RedCLSPinTarjetaResponse{" +
                ", responseCode='" + getResponseCode() + '\'' +
                ", responseDescription='" + getResponseDescription() + '\'' +
                ", comercio='" + getComercio() + '\'' +
                ", terminal='" + getTerminal() + '\'' +
                ", bloquePin='****'" +
                ", indiceZonaClave='****'" +
                ", longitudPIN='" + getLongitudPIN() + '\'' + '}';
    }

}
