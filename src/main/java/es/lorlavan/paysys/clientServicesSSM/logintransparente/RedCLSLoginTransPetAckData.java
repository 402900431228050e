package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Acknowledgement of the activation of the device: the "OK" ciphered with the device's new
 * key, the request of access it answers, the terminal id and the time of the petition.
 */
public class RedCLSLoginTransPetAckData {

    private String codCifrado;
    private int idSolicitud;
    private long idTerm;
    private long timestamp;

    public void setCodCifrado(String codCifrado) {
        this.codCifrado = codCifrado;
    }

    public void setIdSolicitud(int idSolicitud) {
        this.idSolicitud = idSolicitud;
    }

    public void setIdTerm(long idTerm) {
        this.idTerm = idTerm;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** The petition, signed with the device's key. */
    public String getPetition(String cipher) {
        return LTPetition.build(this, cipher);
    }
}
