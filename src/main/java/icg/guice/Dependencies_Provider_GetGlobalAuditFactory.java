/*
 * Supplies GlobalAuditManager objects to the Dagger graph by delegating to the getGlobalAudit
 * method of a Dependencies.Provider module. Each get() resolves a configuration, a user and a
 * DaoGlobalAudit from its providers and passes them, with the module, to the static
 * getGlobalAudit. That method returns the module's result only if it is not null.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.audit.DaoGlobalAudit;

import javax.inject.Provider;

/**
 * Factory for the GlobalAuditManager binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetGlobalAuditFactory implements Factory<GlobalAuditManager> {
  /**
   * Builds every GlobalAuditManager; it is fixed at construction and reused on every call.
   */
  private final Dependencies.Provider module;

  private final Provider<IConfiguration> configurationProvider;

  /**
   * This provider is called on every get(), so each manager is built with whatever User it returns
   * at that moment.
   */
  private final Provider<User> userProvider;

  private final Provider<DaoGlobalAudit> daoGlobalAuditProvider;

  /**
   * Keeps the providers without calling them; resolution is deferred until get().
   */
  public Dependencies_Provider_GetGlobalAuditFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<User> userProvider,
      Provider<DaoGlobalAudit> daoGlobalAuditProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.userProvider = userProvider;
    this.daoGlobalAuditProvider = daoGlobalAuditProvider;
  }

  @Override
  public GlobalAuditManager get() {
    // Arguments are resolved in order: configuration, user, DaoGlobalAudit. If one of those
    // providers throws, the later ones and the module method are not called.
    return getGlobalAudit(module, configurationProvider.get(), userProvider.get(),
        daoGlobalAuditProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same four arguments.
   */
  public static Dependencies_Provider_GetGlobalAuditFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<User> userProvider,
      Provider<DaoGlobalAudit> daoGlobalAuditProvider) {
    return new Dependencies_Provider_GetGlobalAuditFactory(module, configurationProvider,
        userProvider, daoGlobalAuditProvider);
  }

  /**
   * Lets callers build a GlobalAuditManager from values they have already resolved.
   */
  public static GlobalAuditManager getGlobalAudit(Dependencies.Provider instance,
      IConfiguration configuration, User user, DaoGlobalAudit daoGlobalAudit) {
    // A null from the module method becomes a NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.getGlobalAudit(configuration, user,
        daoGlobalAudit));
  }
}
