package es.lorlavan.paysys.Operative.Managers.premia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Prize of the Premia service: its kind, where on the receipt it goes, its order, the
 * prize and promotion it comes from and the lines to print.
 */
public class RedCLSPremio implements Serializable {

    private String tipoPremio;
    private String posicionTicketPremio;
    private String ordenPremio;
    private String idPremio;
    private String idPromo;
    private String unidades;
    private final List<RedCLSPremioLinea> lineas;

    public RedCLSPremio() {
        lineas = new ArrayList<>();
    }

    public void setTipoPremio(String tipoPremio) {
        this.tipoPremio = tipoPremio;
    }

    public String getPosicionTicketPremio() {
        return posicionTicketPremio;
    }

    public void setPosicionTicketPremio(String posicionTicketPremio) {
        this.posicionTicketPremio = posicionTicketPremio;
    }

    public void setOrdenPremio(String ordenPremio) {
        this.ordenPremio = ordenPremio;
    }

    public void setIdPremio(String idPremio) {
        this.idPremio = idPremio;
    }

    public void setIdPromo(String idPromo) {
        this.idPromo = idPromo;
    }

    public void setUnidades(String unidades) {
        this.unidades = unidades;
    }

    public List<RedCLSPremioLinea> getLineas() {
        return lineas;
    }
}
