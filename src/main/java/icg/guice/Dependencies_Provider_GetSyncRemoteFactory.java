package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.webservice.central.client.facades.SyncRemote;

/**
 * Factory for the SyncRemote binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetSyncRemoteFactory implements Factory<SyncRemote> {
  private final Dependencies.Provider module;

  public Dependencies_Provider_GetSyncRemoteFactory(Dependencies.Provider module) {
    this.module = module;
  }

  /**
   * Calls the module method again on every call. This class keeps no cached instance.
   */
  @Override
  public SyncRemote get() {
    return getSyncRemote(module);
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetSyncRemoteFactory create(Dependencies.Provider module) {
    return new Dependencies_Provider_GetSyncRemoteFactory(module);
  }

  /**
   * Lets callers build a SyncRemote from values they have already resolved.
   */
  public static SyncRemote getSyncRemote(Dependencies.Provider instance) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getSyncRemote());
  }
}
