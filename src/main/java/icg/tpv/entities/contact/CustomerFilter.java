package icg.tpv.entities.contact;

import org.simpleframework.xml.Root;

/**
 * Search of customers by their data. Loading one customer by filter takes the first customer
 * matching any filled field (email, phone or fiscal id).
 */
@Root(strict = false)
public class CustomerFilter extends ContactFilter {
    private static final long serialVersionUID = -4300694004557391434L;

    public void setEmail(String value) {
        setEMail(value);
    }
}
