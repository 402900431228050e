/*
 * Supplies KDSController for Dagger. Each get() call pulls a fresh value from every provider,
 * builds the controller from five of them through newInstance, then sets the sixth, a DaoRoom,
 * through KDSController_MembersInjector. The constructor and create only store the providers.
 * newInstance is the construction step alone.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import dagger.internal.Factory;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.services.room.DaoRoom;

import javax.inject.Provider;

import src.icg.android.hioscreen.controllers.KDSOrderListController;

/**
 * Builds KDSController from its five constructor providers, then sets its injected DaoRoom.
 */
public final class KDSController_Factory implements Factory<KDSController> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<KDSOrderListController> hscOrderListControllerProvider;

  private final Provider<PosEditor> posEditorProvider;

  private final Provider<GlobalAuditManager> globalAuditProvider;

  private final Provider<DaoRoom> daoRoomProvider;

  /**
   * Kept apart from daoRoomProvider: that one feeds the constructor argument, this one the field
   * set after construction.
   */
  private final Provider<DaoRoom> daoRoomProvider2;

  public KDSController_Factory(Provider<IConfiguration> configurationProvider,
      Provider<KDSOrderListController> hscOrderListControllerProvider,
      Provider<PosEditor> posEditorProvider, Provider<GlobalAuditManager> globalAuditProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoRoom> daoRoomProvider2) {
    this.configurationProvider = configurationProvider;
    this.hscOrderListControllerProvider = hscOrderListControllerProvider;
    this.posEditorProvider = posEditorProvider;
    this.globalAuditProvider = globalAuditProvider;
    this.daoRoomProvider = daoRoomProvider;
    this.daoRoomProvider2 = daoRoomProvider2;
  }

  @Override
  public KDSController get() {
    // The argument order must follow newInstance. Both DaoRoom providers have the same type, so
    // swapping them would still compile.
    KDSController instance = newInstance(configurationProvider.get(), hscOrderListControllerProvider.get(), posEditorProvider.get(), globalAuditProvider.get(), daoRoomProvider.get());
    // The field is assigned only after the constructor returns, so the constructor cannot see this
    // value.
    KDSController_MembersInjector.injectDaoRoom(instance, daoRoomProvider2.get());
    return instance;
  }

  public static KDSController_Factory create(Provider<IConfiguration> configurationProvider,
      Provider<KDSOrderListController> hscOrderListControllerProvider,
      Provider<PosEditor> posEditorProvider, Provider<GlobalAuditManager> globalAuditProvider,
      Provider<DaoRoom> daoRoomProvider, Provider<DaoRoom> daoRoomProvider2) {
    // No caching: each create call returns a new factory around the given providers.
    return new KDSController_Factory(configurationProvider, hscOrderListControllerProvider, posEditorProvider, globalAuditProvider, daoRoomProvider, daoRoomProvider2);
  }

  /**
   * Builds the controller directly from ready values, with no providers involved. The argument
   * order must match the constructor; the injected DaoRoom is set afterwards by the caller.
   */
  public static KDSController newInstance(IConfiguration configuration,
      KDSOrderListController hscOrderListController, PosEditor posEditor,
      GlobalAuditManager globalAudit, DaoRoom daoRoom) {
    return new KDSController(configuration, hscOrderListController, posEditor, globalAudit, daoRoom);
  }
}
