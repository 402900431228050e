/*
 * Holds the server's reply to a terms-version query: a code, its description and a list of terms
 * entries, which Gson fills from the reply's inner message by matching field names, while the
 * manager uses the two-argument constructor for 1010 and 1004 connection errors.
 */
package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import java.io.Serializable;
import java.util.List;

public class RedCLSTermsAndCondQueryVersionResponse implements Serializable {

    private static final long serialVersionUID = 8730856959016539376L;

    private int respCode;
    private String respDesc;

    /**
     * Stays null when built for an error or when the reply has no listadoTerminos key, so callers
     * of getListadoHistorico must check for null.
     */
    private List<listadoTerminos> listadoTerminos;

    public RedCLSTermsAndCondQueryVersionResponse(int code, String description) {
        this(code, description, null);
    }

    public RedCLSTermsAndCondQueryVersionResponse(int code, String description, List<listadoTerminos> listadoTerminos) {
        respCode = code;
        respDesc = description;
        this.listadoTerminos = listadoTerminos;
    }

    public int getCode() {
        return respCode;
    }

    public String getDescription() {
        return respDesc;
    }

    public List<listadoTerminos> getListadoHistorico() {
        return this.listadoTerminos;
    }

    @Override
    public String toString() {

        String strHistorico = "";
        if (listadoTerminos != null) {

            for (listadoTerminos historico : listadoTerminos) {

                // Every entry, the last one included, is followed by a newline.
                strHistorico += historico.toString() + "\n";
            }

            return "RedCLSTermsAndCondQueryVersionResponse{" +
                    "respCode=" + respCode +
                    ", respDesc='" + respDesc + '\'' +
                    ", listadoHistorico=" + strHistorico +
                    '}';
        } else {

            // Without a list, the code and description are left out of the text.
            return "listado no parseado";
        }
    }

    /**
     * One entry per terms record, with user, merchant code, version, its URL and acceptance date,
     * all kept as the strings the server sends.
     */
    public class listadoTerminos {

        private String nombreUsuario;
        private String fuc;
        private String versionTYC;
        private String urlTYC;
        private String fechaAceptacion;

        public String getFechaAceptacion() {
            return fechaAceptacion;
        }

        public String getFuc() {
            return fuc;
        }

        public String getNombreUsuario() {
            return nombreUsuario;
        }

        public String getUrlTYC() {
            return urlTYC;
        }

        public String getVersionTYC() {
            return versionTYC;
        }

        @Override
        public String toString() {
            return "ListadoHistorico{" +
                    "nombreUsuario='" + nombreUsuario + '\'' +
                    ", fuc='" + fuc + '\'' +
                    ", versionTYC='" + versionTYC + '\'' +
                    ", urlTYC='" + urlTYC + '\'' +
                    ", fechaAceptacion='" + fechaAceptacion + '\'' +
                    '}';
        }
    }
}
