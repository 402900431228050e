package icg.tpv.entities.schedule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Motivo de ausencia de un vendedor.
 */
@Root(strict = false)
public class AbsenceReason {
    @Element(required = false)
    public int absenceReasonId;
    @Element(required = false)
    public String name;
}
