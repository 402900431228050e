/*
 * Produces a KitchenPrintManager for a Dagger graph by calling getKitchenPrintManager on a
 * Dependencies.Provider module. Ten dependencies are resolved on each get() call: sale,
 * kitchen-print, device, customer, room and log data access objects, configuration, the user, a
 * print-jobs builder and the global audit manager. They are resolved in field order and then
 * passed through the static helper, which rejects a null result from the module method. Nothing is
 * cached between calls.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.printJobs.IKitchenPrintJobsBuilder;
import icg.android.database.models.user.User;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Provider;

/**
 * Factory for the KitchenPrintManager binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetKitchenPrintManagerFactory implements Factory<KitchenPrintManager> {
  /**
   * Shared by every get() call; any state the module holds is seen by every kitchen print manager
   * built here.
   */
  private final Dependencies.Provider module;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<IConfiguration> configurationProvider;

  /**
   * Resolved anew on each get(), so each KitchenPrintManager receives whatever User this provider
   * yields at that moment.
   */
  private final Provider<User> userProvider;

  private final Provider<DaoKitchenPrint> daoKitchenPrintProvider;

  private final Provider<DaoDevice> daoDeviceProvider;

  private final Provider<DaoCustomer> daoCustomerProvider;

  private final Provider<DaoRoom> daoRoomProvider;

  private final Provider<DaoLog> daoLogProvider;

  private final Provider<IKitchenPrintJobsBuilder> printJobsBuilderProvider;

  /**
   * The module also offers getGlobalAudit, which itself takes configuration and user.
   * Configuration and user can therefore reach this manager both directly and through the audit
   * manager.
   */
  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  public Dependencies_Provider_GetKitchenPrintManagerFactory(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<IConfiguration> configurationProvider,
      Provider<User> userProvider, Provider<DaoKitchenPrint> daoKitchenPrintProvider,
      Provider<DaoDevice> daoDeviceProvider, Provider<DaoCustomer> daoCustomerProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoLog> daoLogProvider,
      Provider<IKitchenPrintJobsBuilder> printJobsBuilderProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider) {
    // Plain assignments with no provider calls and no null checks; a null provider only fails
    // later, inside get().
    this.module = module;
    this.daoSaleProvider = daoSaleProvider;
    this.configurationProvider = configurationProvider;
    this.userProvider = userProvider;
    this.daoKitchenPrintProvider = daoKitchenPrintProvider;
    this.daoDeviceProvider = daoDeviceProvider;
    this.daoCustomerProvider = daoCustomerProvider;
    this.daoRoomProvider = daoRoomProvider;
    this.daoLogProvider = daoLogProvider;
    this.printJobsBuilderProvider = printJobsBuilderProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public KitchenPrintManager get() {
    // Left-to-right evaluation fixes the call order, from daoSaleProvider to
    // globalAuditManagerProvider. If daoDeviceProvider throws, the customer, room, log, print-jobs
    // and audit providers are never asked, and the module method is not reached.
    return getKitchenPrintManager(module, daoSaleProvider.get(), configurationProvider.get(),
        userProvider.get(), daoKitchenPrintProvider.get(), daoDeviceProvider.get(),
        daoCustomerProvider.get(), daoRoomProvider.get(), daoLogProvider.get(),
        printJobsBuilderProvider.get(), globalAuditManagerProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetKitchenPrintManagerFactory create(Dependencies.Provider module,
      Provider<DaoSale> daoSaleProvider, Provider<IConfiguration> configurationProvider,
      Provider<User> userProvider, Provider<DaoKitchenPrint> daoKitchenPrintProvider,
      Provider<DaoDevice> daoDeviceProvider, Provider<DaoCustomer> daoCustomerProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoLog> daoLogProvider,
      Provider<IKitchenPrintJobsBuilder> printJobsBuilderProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider) {
    // Same effect as the constructor: a factory holding the module and ten unresolved providers.
    return new Dependencies_Provider_GetKitchenPrintManagerFactory(module, daoSaleProvider,
        configurationProvider, userProvider, daoKitchenPrintProvider, daoDeviceProvider,
        daoCustomerProvider, daoRoomProvider, daoLogProvider, printJobsBuilderProvider,
        globalAuditManagerProvider);
  }

  /**
   * Lets callers build a KitchenPrintManager from values they have already resolved.
   */
  public static KitchenPrintManager getKitchenPrintManager(Dependencies.Provider instance,
      DaoSale daoSale, IConfiguration configuration, User user, DaoKitchenPrint daoKitchenPrint,
      DaoDevice daoDevice, DaoCustomer daoCustomer, DaoRoom daoRoom, DaoLog daoLog,
      IKitchenPrintJobsBuilder printJobsBuilder, GlobalAuditManager globalAuditManager) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getKitchenPrintManager(daoSale,
        configuration, user, daoKitchenPrint, daoDevice, daoCustomer, daoRoom, daoLog,
        printJobsBuilder, globalAuditManager));
  }
}
