package icg.android.salesOnHoldConflict;

import icg.android.database.models.saleOnHold.HubProxy;

/**
 * Writes the fields SalesOnHoldConflictActivity receives by injection (hubProxy); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class SalesOnHoldConflictActivity_MembersInjector {
  public static void injectHubProxy(SalesOnHoldConflictActivity instance, HubProxy hubProxy) {
    instance.hubProxy = hubProxy;
  }
}
