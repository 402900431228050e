/*
 * Wraps the label designs for XML. The list is written inline, so each design is an element
 * straight under the root, and it starts empty rather than null.
 */
package icg.tpv.entities.label;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Label designs the cloud holds.
 */
@Root(strict=false)
public class LabelDesignList extends XMLSerializable {

    private static final long serialVersionUID = 3563592633919000867L;

    @ElementList(required=false, inline=true)
    public List<LabelDesign> list = new ArrayList<>();
}
