/*
 * Supplies ActionAuditManager to Dagger. It holds the Provider module instance and one Provider
 * per argument. On each get() it pulls the four arguments, calls the module's
 * getActionAuditManager and checks the result is not null. It adds no caching of its own, so every
 * get() runs the module method again.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.audit.DaoAudit;
import icg.android.database.services.document.DaoDocumentType;

import javax.inject.Provider;

public final class Dependencies_Provider_GetActionAuditManagerFactory implements Factory<ActionAuditManager> {
  /**
   * The module instance whose method actually constructs the manager.
   */
  private final Dependencies.Provider module;

  private final Provider<IConfiguration> configurationProvider;

  private final Provider<User> userProvider;

  private final Provider<DaoAudit> daoAuditProvider;

  private final Provider<DaoDocumentType> daoDocumentTypeProvider;

  public Dependencies_Provider_GetActionAuditManagerFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<User> userProvider,
      Provider<DaoAudit> daoAuditProvider, Provider<DaoDocumentType> daoDocumentTypeProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.userProvider = userProvider;
    this.daoAuditProvider = daoAuditProvider;
    this.daoDocumentTypeProvider = daoDocumentTypeProvider;
  }

  /**
   * Arguments are fetched from their providers at call time, in the module method's parameter
   * order. Each provider's own scoping decides whether repeated calls see the same User or DAO.
   */
  @Override
  public ActionAuditManager get() {
    return getActionAuditManager(module, configurationProvider.get(), userProvider.get(), daoAuditProvider.get(), daoDocumentTypeProvider.get());
  }

  public static Dependencies_Provider_GetActionAuditManagerFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<User> userProvider,
      Provider<DaoAudit> daoAuditProvider, Provider<DaoDocumentType> daoDocumentTypeProvider) {
    return new Dependencies_Provider_GetActionAuditManagerFactory(module, configurationProvider, userProvider, daoAuditProvider, daoDocumentTypeProvider);
  }

  /**
   * A static path usable without a factory instance. checkNotNullFromProvides throws
   * NullPointerException if the module method returns null.
   */
  public static ActionAuditManager getActionAuditManager(Dependencies.Provider instance,
      IConfiguration configuration, User user, DaoAudit daoAudit,
      DaoDocumentType daoDocumentType) {
    return Preconditions.checkNotNullFromProvides(instance.getActionAuditManager(configuration, user, daoAudit, daoDocumentType));
  }
}
