/*
 * Carries slide images as one XML document, each ScreenSlideImage inline under the root; the list
 * constructor stores a null argument as an empty list and keeps any other list as given, without
 * copying it.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScreenSlideImageList extends XMLSerializable {
    private static final long serialVersionUID = 4120416232870451313L;

    @ElementList(required = false, inline = true)
    private List<ScreenSlideImage> list;

    public ScreenSlideImageList() {
    }

    public ScreenSlideImageList(List<ScreenSlideImage> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }
}
