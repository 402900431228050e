/*
 * An XML root element that declares no fields of its own.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftFilter extends XMLSerializable {
    private static final long serialVersionUID = 35103433018021L;
}
