/*
 * Builds the SyncParametersManager binding for the injector. get() asks the DAO provider for an
 * ISyncParametersDAO on every call and passes it to the module's provideSyncParametersManager.
 * Preconditions.checkNotNullFromProvides rejects a null result from the module.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.services.sync.api.ISyncParametersDAO;

import javax.inject.Provider;

/**
 * Factory for the SyncParametersManager binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_ProvideSyncParametersManagerFactory implements Factory<SyncParametersManager> {
  private final Dependencies.Provider module;

  private final Provider<ISyncParametersDAO> syncParametersDAOProvider;

  public Dependencies_Provider_ProvideSyncParametersManagerFactory(Dependencies.Provider module,
      Provider<ISyncParametersDAO> syncParametersDAOProvider) {
    this.module = module;
    this.syncParametersDAOProvider = syncParametersDAOProvider;
  }

  @Override
  public SyncParametersManager get() {
    // The DAO is taken from its provider at call time rather than at construction, so the factory
    // can exist before that binding is resolved.
    return provideSyncParametersManager(module, syncParametersDAOProvider.get());
  }

  public static Dependencies_Provider_ProvideSyncParametersManagerFactory create(Dependencies.Provider module,
      Provider<ISyncParametersDAO> syncParametersDAOProvider) {
    return new Dependencies_Provider_ProvideSyncParametersManagerFactory(module,
        syncParametersDAOProvider);
  }

  /**
   * Lets callers build a SyncParametersManager from values they have already resolved.
   */
  public static SyncParametersManager provideSyncParametersManager(Dependencies.Provider instance,
      ISyncParametersDAO syncParametersDAO) {
    // get() goes through this static method as well, so both paths share the null check.
    return Preconditions.checkNotNullFromProvides(instance.provideSyncParametersManager(syncParametersDAO));
  }
}
