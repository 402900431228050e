package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class EmployeePlanningFilter extends XMLSerializable {
    private static final long serialVersionUID = 21090229265407L;
}
