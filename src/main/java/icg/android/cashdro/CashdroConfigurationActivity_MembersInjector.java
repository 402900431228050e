package icg.android.cashdro;

import icg.android.database.services.device.DaoDevice;

/**
 * Writes the fields CashdroConfigurationActivity receives by injection (daoDevice); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class CashdroConfigurationActivity_MembersInjector {
  public static void injectDaoDevice(CashdroConfigurationActivity instance, DaoDevice daoDevice) {
    instance.daoDevice = daoDevice;
  }
}
