/*
 * Holds one printable text of a Premia line and is serialized with its line; the text is fixed at
 * construction, while the format letters and font start null and are set afterwards.
 */
package es.lorlavan.paysys.Operative.Managers.premia;

import java.io.Serializable;

/**
 * Text of a Premia line, with its format letters and font.
 */
public class RedCLSPremioLineaTexto implements Serializable {

    private final String textoLinea;
    private String fmt;
    private String font;

    public RedCLSPremioLineaTexto(String textoLinea) {
        this.textoLinea = textoLinea;
    }

    public String getTextoLinea() {
        return textoLinea;
    }

    public String getFmt() {
        return fmt;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
