/*
 * Wraps slides as inline Slide elements under the root. getList creates and stores an empty list
 * when none was read, so callers never get null and additions are kept.
 */
package icg.tpv.entities.slide;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Slides the cloud has for a version, vertical and language.
 */
@Root(strict=false)
public class SlideList extends XMLSerializable {

    private static final long serialVersionUID = -3683497305180733497L;

    @ElementList(required=false, inline=true)
    private List<Slide> list;

    public List<Slide> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
