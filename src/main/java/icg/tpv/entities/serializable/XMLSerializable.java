package icg.tpv.entities.serializable;

import java.io.Serializable;
import java.io.StringWriter;

import org.simpleframework.xml.core.Persister;

/**
 * Base of the entities that travel as XML bodies to and from the cloud services. The XML is the
 * one Simple writes from the annotations of the subclass, and parse reads it back non-strictly,
 * so elements the class does not declare are skipped.
 */
public class XMLSerializable implements Serializable {

    private static final long serialVersionUID = -2815460245723346617L;

    public String serialize() throws ESerializationError {
        try {
            StringWriter writer = new StringWriter();
            new Persister().write(this, writer);
            return writer.toString();
        } catch (Exception e) {
            throw new ESerializationError(e);
        }
    }

    public static <T> T parse(Class<T> type, String xml) throws ESerializationError {
        if (xml == null || xml.isEmpty())
            throw new ESerializationError("No data to read " + type.getSimpleName() + " from");
        try {
            return new Persister().read(type, xml, false);
        } catch (Exception e) {
            throw new ESerializationError(e);
        }
    }
}
