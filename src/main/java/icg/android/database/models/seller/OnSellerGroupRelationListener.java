/*
 * Reports saved seller group relations; handling exceptions is optional.
 */
package icg.android.database.models.seller;

public interface OnSellerGroupRelationListener {
    void onSellerGroupsRelationsSaved();

    default void onException(Exception ex) {
    }
}
