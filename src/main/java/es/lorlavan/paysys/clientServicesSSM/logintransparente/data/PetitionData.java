package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

/**
 * Envelope of the petitions and answers of the transparent login: the message (JSON text)
 * and its signature.
 */
public class PetitionData {

    private String mensaje;
    private String firma;

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }
}
