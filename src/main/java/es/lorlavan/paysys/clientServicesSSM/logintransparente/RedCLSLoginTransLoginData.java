package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Login of an activated device: its terminal id and the time of the petition.
 */
public class RedCLSLoginTransLoginData {

    private long idTerm;
    private long timestamp;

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
