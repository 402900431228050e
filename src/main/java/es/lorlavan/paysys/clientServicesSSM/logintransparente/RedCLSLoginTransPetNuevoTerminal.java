package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Addition of a terminal to an activated device: the device's terminal id and the merchant
 * (FUC) and terminal added.
 */
public class RedCLSLoginTransPetNuevoTerminal {

    private final String fuc;
    private final int terminal;
    private long idTerm;
    private final long timestamp;

    public RedCLSLoginTransPetNuevoTerminal(String fuc, int terminal) {
        this.fuc = fuc;
        this.terminal = terminal;
        this.timestamp = System.currentTimeMillis();
    }

    public void setIdTerm(long idTerm) {
        this.idTerm = idTerm;
    }

    public String getPetition() {
        return LTPetition.build(this, null);
    }
}
