package es.lorlavan.paysys.Operative.Managers.premia;

import java.io.Serializable;
import java.util.List;

/**
 * Line of a Premia prize: its alignment ("left", "center", "right"), its type ("txt",
 * "lbn", barcodes "B0"/"B1") and its texts.
 */
public class RedCLSPremioLinea implements Serializable {

    private String alignLinea;
    private String tipoLinea;
    private List<RedCLSPremioLineaTexto> listaTextos;

    public String getAlignLinea() {
        return alignLinea;
    }

    public void setAlignLinea(String alignLinea) {
        this.alignLinea = alignLinea;
    }

    public String getTipoLinea() {
        return tipoLinea;
    }

    public void setTipoLinea(String tipoLinea) {
        this.tipoLinea = tipoLinea;
    }

    public List<RedCLSPremioLineaTexto> getListaTextos() {
        return listaTextos;
    }

    public void setListaTextos(List<RedCLSPremioLineaTexto> listaTextos) {
        this.listaTextos = listaTextos;
    }
}
