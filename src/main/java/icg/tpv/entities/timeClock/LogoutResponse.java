package icg.tpv.entities.timeClock;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whether a seller could clock out.
 */
@Root(strict = false)
public class LogoutResponse {
    @Element(required = false)
    public boolean success;
}
