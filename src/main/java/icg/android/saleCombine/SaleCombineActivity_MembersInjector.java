package icg.android.saleCombine;

import icg.android.database.models.saleOnHold.HubProxy;

/**
 * Writes the fields SaleCombineActivity receives by injection (hubProxy); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class SaleCombineActivity_MembersInjector {
  public static void injectHubProxy(SaleCombineActivity instance, HubProxy hubProxy) {
    instance.hubProxy = hubProxy;
  }
}
