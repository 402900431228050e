/*
 * Static setters that assign the injected DaoShopWarehouse and GlobalAuditManager straight into
 * the popup's fields, so those fields must stay visible within this package rather than private.
 */
package icg.android.document.shopWarehousesPopup;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;

/**
 * Writes the popup's injected fields.
 */
public final class ShopWarehousesPopup_MembersInjector {
  public static void injectDaoShopWarehouse(ShopWarehousesPopup instance, DaoShopWarehouse daoShopWarehouse) {
    instance.daoShopWarehouse = daoShopWarehouse;
  }

  public static void injectGlobalAuditManager(ShopWarehousesPopup instance, GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }
}
