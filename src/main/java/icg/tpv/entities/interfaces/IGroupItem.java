package icg.tpv.entities.interfaces;

/**
 * An item of a group list, identified by its id.
 */
public interface IGroupItem {
    int getId();
}
