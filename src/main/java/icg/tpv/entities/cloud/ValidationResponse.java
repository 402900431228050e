package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

import java.util.Date;

/**
 * The answer of the setup service to the validation of a POS: the result (1 the POS may work, 2
 * its licence is locked, 3 it was deleted; anything else, not validated), a message to show and
 * the time of the server, to tell whether the clock of the POS is out of step.
 */
@Root(strict = false)
public class ValidationResponse extends XMLSerializable {

    private static final long serialVersionUID = 4711083425871135420L;

    @Element(required = false)
    public int result;

    @Element(required = false)
    public String message;

    /**
     * The server time travels as "yyyy-MM-dd HH:mm:ss".
     */
    public Date serverTime;

    @Element(required = false, name = "serverTime")
    private String codedServerTime;

    @Commit
    public void commit() throws ESerializationError {
        serverTime = XmlDataUtils.getDateTime(codedServerTime);
        codedServerTime = null;
    }

    @Persist
    public void prepare() {
        codedServerTime = XmlDataUtils.getCodedDateTime(serverTime);
    }

    @Complete
    public void release() {
        codedServerTime = null;
    }
}
