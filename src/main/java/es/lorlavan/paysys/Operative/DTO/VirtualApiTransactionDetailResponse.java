package es.lorlavan.paysys.Operative.DTO;

/**
 * Answer of the virtual payment API to the query of one operation.
 */
public class VirtualApiTransactionDetailResponse {

    private InfoVirtualApiDetalle info;

    public InfoVirtualApiDetalle getInfo() {
        return info;
    }
}
