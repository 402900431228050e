package icg.tpv.entities.groupItem;

import icg.tpv.entities.interfaces.IGroupItem;

/**
 * Group list item that carries only its id, for lists whose captions are set apart.
 */
public class GroupItem implements IGroupItem {

    private final int id;

    public GroupItem(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
