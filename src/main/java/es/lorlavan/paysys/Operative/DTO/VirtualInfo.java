package es.lorlavan.paysys.Operative.DTO;

/**
 * Information block of a petition to the virtual payment API.
 */
public class VirtualInfo {

    private VirtualData data;

    public void setData(VirtualData data) {
        this.data = data;
    }
}
