package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;

/**
 * Base of the editable entities. Besides the XML of the subclass it carries two state flags: new
 * (the record does not exist yet where it is going to be saved) and modified (it exists and has
 * changes to save). The flags travel in the XML too, so the receiver knows whether to insert or
 * update.
 */
public class BaseEntity extends XMLSerializable {

    private static final long serialVersionUID = -4396221860271736932L;

    @Element(required = false, name = "isNew")
    private boolean newRecord = false;

    @Element(required = false, name = "isModified")
    private boolean modifiedRecord = false;

    public boolean isNew() {
        return newRecord;
    }

    public void setNew(boolean value) {
        this.newRecord = value;
    }

    public boolean isModified() {
        return modifiedRecord;
    }

    public void setModified(boolean value) {
        this.modifiedRecord = value;
    }
}
