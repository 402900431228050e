package es.lorlavan.paysys.Operative.DTO;

/**
 * Data of a query to the virtual payment API: the merchant and terminal, and the operation
 * (identifier, order, date) or the dates between which the operations are asked for.
 */
public class VirtualData {

    private String fuc;
    private String terminal;
    private String idTransaction;
    private String initialDate;
    private String finalDate;
    private String date;
    private String order;

    public void setFuc(String fuc) {
        this.fuc = fuc;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setIdTransaction(String idTransaction) {
        this.idTransaction = idTransaction;
    }

    public void setInitialDate(String initialDate) {
        this.initialDate = initialDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
