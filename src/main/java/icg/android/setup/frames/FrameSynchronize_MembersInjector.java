/*
 * Holds one provider for each injected field of FrameSynchronize. injectMembers asks each provider
 * for a value at the moment of injection and assigns it, the data sync first and then the audit
 * manager. The static setters write the package-private fields directly, so they work without an
 * instance of this injector.
 */
package icg.android.setup.frames;

import dagger.MembersInjector;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.sync.DataSyncImport;

import javax.inject.Provider;

/**
 * Fills the frame's injected fields from the providers given at construction.
 */
public final class FrameSynchronize_MembersInjector implements MembersInjector<FrameSynchronize> {
  private final Provider<DataSyncImport> dataSyncProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  public FrameSynchronize_MembersInjector(Provider<DataSyncImport> dataSyncProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider) {
    this.dataSyncProvider = dataSyncProvider;
    this.globalAuditManagerProvider = globalAuditManagerProvider;
  }

  public static MembersInjector<FrameSynchronize> create(Provider<DataSyncImport> dataSyncProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider) {
    return new FrameSynchronize_MembersInjector(dataSyncProvider, globalAuditManagerProvider);
  }

  @Override
  public void injectMembers(FrameSynchronize instance) {
    // get() runs at each injection, not when the injector is built, so the providers' scope
    // decides whether frames share instances.
    injectDataSync(instance, dataSyncProvider.get());
    injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
  }

  public static void injectDataSync(FrameSynchronize instance, DataSyncImport dataSync) {
    instance.dataSync = dataSync;
  }

  public static void injectGlobalAuditManager(FrameSynchronize instance,
      GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }
}
