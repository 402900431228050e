/*
 * Carries pay-at-table info for several tables as XML, each entry an inline child of the root.
 */
package icg.tpv.entities.room;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RoomElementHioPayInfoList {
    @ElementList(required = false, inline = true)
    public List<RoomElementHioPayInfo> list = new ArrayList<>();
}
