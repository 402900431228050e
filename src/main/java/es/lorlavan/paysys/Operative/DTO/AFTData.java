package es.lorlavan.paysys.Operative.DTO;

/**
 * Data of an account funding operation (AFT) that goes with a card operation: the signed
 * data block the iTPVPC petitions carry in "datosAFT".
 */
public class AFTData {

    private final String datosFirma;

    public AFTData(String datosFirma) {
        this.datosFirma = datosFirma;
    }

    public String getDatosFirma() {
        return datosFirma;
    }
}
