package icg.tpv.entities.manager;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Coupon used in a sale, as the ICG Manager promotion engine reports it: the coupon id and its
 * code.
 */
@Root(strict=false)
public class CuponUsado {

    @Element(required=false)
    private long id;
    @Element(required=false)
    private String cupon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCupon() {
        return cupon;
    }

    public void setCupon(String cupon) {
        this.cupon = cupon;
    }
}
