/*
 * Static setters that write the two injected fields of RFIDInventoryActivity by plain assignment,
 * so those fields must stay non-private for this class to compile.
 */
package icg.android.rfidInventory;

import icg.android.database.models.department.DepartmentLoader;
import icg.android.database.models.inventory.InventoryBuilder;

/**
 * Writes the fields RFIDInventoryActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class RFIDInventoryActivity_MembersInjector {
  public static void injectDepartmentLoader(RFIDInventoryActivity instance, DepartmentLoader departmentLoader) {
    instance.departmentLoader = departmentLoader;
  }

  public static void injectInventoryBuilder(RFIDInventoryActivity instance, InventoryBuilder inventoryBuilder) {
    instance.inventoryBuilder = inventoryBuilder;
  }
}
