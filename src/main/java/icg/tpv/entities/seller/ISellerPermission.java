package icg.tpv.entities.seller;

/**
 * A permission of the seller permission tree, as the permission lists show and edit it.
 */
public interface ISellerPermission {

    int getId();

    void setId(int id);

    String getDescription();

    void setDescription(String description);

    String getComment();

    void setComment(String comment);

    int getParentId();

    void setParentId(int parentId);

    boolean isChecked();

    void setChecked(boolean value);
}
