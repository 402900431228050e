package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Answer of the automatic login: its result code and text and, when it went well, the data
 * of the activation the device receives (ciphered activation code, kind, terminal, merchant
 * and the identifier of the request of access made for it).
 */
public class RedCLSLoginTransAutologinResponse {

    private int code;
    private String desc;
    private DatosActivacion datosActivacion;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DatosActivacion getDatosActivacion() {
        return datosActivacion;
    }

    /**
     * Activation data of the automatic login.
     */
    public static class DatosActivacion {

        private String codAct;
        private String tipo;
        private String terminal;
        private String fuc;
        private long idSolicitud;

        public String getCodAct() {
            return codAct;
        }

        public String getTipo() {
            return tipo;
        }

        public String getTerminal() {
            return terminal;
        }

        public String getFuc() {
            return fuc;
        }

        public long getIdSolicitud() {
            return idSolicitud;
        }
    }
}
