/*
 * Callback contract with no-op defaults, so implementers override only the table-selection or
 * search events they need.
 */
package src.icg.android.hioscreen.components.menu.tableFilter;

public interface OnHioScreenMenuTablesListener {
    default void onHioScreenMenuTablesPressed(String tableGuid){};
    default void onHioScreenMenuSearchPressed(){};
}
