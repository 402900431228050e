package es.lorlavan.paysys.Operative.Managers.premia;

import java.io.Serializable;
import java.util.List;

/**
 * Premia loyalty data of an operation: the original amount, the discount applied and the
 * prizes to print on the receipt.
 */
public class RedCLSPremiaResponse implements Serializable {

    private String importeOriginal;
    private String descuentoImporte;
    private List<RedCLSPremio> premios;

    public String getImporteOriginal() {
        return importeOriginal;
    }

    public void setImporteOriginal(String importeOriginal) {
        this.importeOriginal = importeOriginal;
    }

    public String getDescuentoImporte() {
        return descuentoImporte;
    }

    public void setDescuentoImporte(String descuentoImporte) {
        this.descuentoImporte = descuentoImporte;
    }

    public List<RedCLSPremio> getPremios() {
        return premios;
    }

    public void setPremios(List<RedCLSPremio> premios) {
        this.premios = premios;
    }
}
