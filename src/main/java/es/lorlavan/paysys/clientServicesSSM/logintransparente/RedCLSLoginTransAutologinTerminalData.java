package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Terminal listed in the automatic login petition: merchant (FUC), terminal and kind of user.
 */
public class RedCLSLoginTransAutologinTerminalData {

    private final String fuc;
    private final String terminal;
    private final Integer tipo;

    public RedCLSLoginTransAutologinTerminalData(String fuc, String terminal, Integer tipo) {
        this.fuc = fuc;
        this.terminal = terminal;
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        return fuc + "/" + terminal + " (" + tipo + ")";
    }
}
