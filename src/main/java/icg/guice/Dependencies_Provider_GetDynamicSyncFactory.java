/*
 * Supplies DynamicSync objects to the Dagger graph by handing construction to the getDynamicSync
 * method of a Dependencies.Provider module. On each get() call it resolves one
 * SyncParametersManager and one DaoDynamicFields from the injected providers, then passes them
 * with the module to the static getDynamicSync, which rejects a null result.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.services.external.DaoDynamicFields;

import javax.inject.Provider;

/**
 * Factory for the DynamicSync binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetDynamicSyncFactory implements Factory<DynamicSync> {
  /**
   * Module that builds each result; it is set once here and shared by every get() call.
   */
  private final Dependencies.Provider module;

  private final Provider<SyncParametersManager> syncParametersManagerProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  /**
   * Only stores the providers and does not call them, so nothing is resolved until get() runs.
   */
  public Dependencies_Provider_GetDynamicSyncFactory(Dependencies.Provider module,
      Provider<SyncParametersManager> syncParametersManagerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider) {
    this.module = module;
    this.syncParametersManagerProvider = syncParametersManagerProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
  }

  @Override
  public DynamicSync get() {
    // Java evaluates the arguments left to right, so SyncParametersManager is resolved before
    // DaoDynamicFields; nothing is cached, so each call resolves both again.
    return getDynamicSync(module, syncParametersManagerProvider.get(),
        daoDynamicFieldsProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same arguments in the same order and no checks
   * of its own.
   */
  public static Dependencies_Provider_GetDynamicSyncFactory create(Dependencies.Provider module,
      Provider<SyncParametersManager> syncParametersManagerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider) {
    return new Dependencies_Provider_GetDynamicSyncFactory(module, syncParametersManagerProvider,
        daoDynamicFieldsProvider);
  }

  /**
   * Lets callers build a DynamicSync from values they have already resolved.
   */
  public static DynamicSync getDynamicSync(Dependencies.Provider instance,
      SyncParametersManager syncParametersManager, DaoDynamicFields daoDynamicFields) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a null
    // result never leaves this factory.
    return Preconditions.checkNotNullFromProvides(instance.getDynamicSync(syncParametersManager,
        daoDynamicFields));
  }
}
