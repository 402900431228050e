package es.lorlavan.paysys.Operative.DTO;

/**
 * Information of the answer of the detail query: its result and the operation asked for.
 */
public class InfoVirtualApiDetalle {

    private ResultDataVirtualApi result;
    private OperationsVirtualApi data;

    public ResultDataVirtualApi getResult() {
        return result;
    }

    public OperationsVirtualApi getData() {
        return data;
    }
}
