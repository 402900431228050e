/*
 * Startup screen for the KDS app. When selectStartupMode runs, it restarts the cloud connection
 * monitor service and starts a background thread. That thread loads the super user, stores the
 * shop's KDS devices in KDSLiveRepository and reports this device's IP and port to the cloud. Back
 * on the UI thread, it asks for an exemption from battery optimization if the app lacks one, then
 * opens KDSActivity as a fresh task and finishes itself.
 */
package src.icg.android.hioscreen.activities.start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.pos.DaoPos;
import icg.android.hioScreen.KDSProtocol;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.utils.AppUtils;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.Pos;

import java.util.List;

import javax.inject.Inject;

import org.java_websocket.server.WebSocketServer;

import src.icg.android.hioscreen.activities.hioscreen.KDSActivity;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;

public class KDSStartActivity extends Hilt_KDSStartActivity {

    /**
     * Set by KDSStartActivity_MembersInjector.injectDaoPos and read only by loadKDSDevices.
     */
    @Inject
    DaoPos daoPos;

    /**
     * Created on the first send and reused after that.
     */
    private HioScreenService hioScreenService;

    @Override
    public void selectStartupMode() {
        // Stopping first means any instance already running is replaced by a fresh start.
        this.stopService(new Intent(this, CloudConnectionMonitorService.class));
        this.startService(new Intent(this, CloudConnectionMonitorService.class));
        initialProcess();
    }

    @Override
    protected void afterBatteryOptimization() {
        enterProgram();
    }

    private void initialProcess() {

        // Database and network calls run off the UI thread, and afterInitialProcess switches back
        // to the UI thread for the settings screen and navigation.
        new Thread(() -> {

            userLoader.loadSuperUser();

            loadKDSDevices();
            sendScreenInfoToCloud();

            afterInitialProcess();

        }).start();

    }

    private void afterInitialProcess() {
        runOnUiThread(() -> {
            try {
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    // Returns without entering the program, so only the afterBatteryOptimization
                    // override, which also ends in enterProgram, continues from here.
                    startActivityForResult(intent, 7001);
                    return;
                }
            } catch (Exception ignored) {

            }
            // Reached when the exemption is already granted or the check throws.
            enterProgram();
        });
    }


    private void enterProgram() {

        KDSProtocol.initializeToken(this.configuration.getLocalConfiguration().licenseShopId, this.configuration.getLocalConfiguration().posId);
        Intent intent = new Intent(this, KDSActivity.class);

        if (this.configuration != null)
            this.configuration.setStartingApp(true);

        // CLEAR_TASK together with NEW_TASK makes KDSActivity the root of an emptied task, and
        // finish() then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        overridePendingTransition(0, 0);
        startActivity(intent);
        this.finish();
    }

    private void loadKDSDevices() {
        try {
            List<Pos> kdsDevices = daoPos.getPosByLicenseType(this.configuration.getShop().shopId, LicenseType.KDS, true);

            // Skipped on ConnectionException, which goes to onException instead.
            KDSLiveRepository.getInstance().setConfiguredNodes(kdsDevices);
        } catch (ConnectionException e) {
            onException(e);
        }
    }

    private void sendScreenInfoToCloud() {
        if (hioScreenService == null)
            hioScreenService = new HioScreenService(this.configuration.getLocalConfiguration());

        String configurationId = configuration.getLocalConfiguration().getLocalConfigurationId().toString();

        try {
            WebSocketServer webSocketServer = KDSLiveRepository.getInstance().getServer();
            // Falls back to 8887 when KDSLiveRepository has no server yet, and otherwise reports
            // the server's own port.
            int port = webSocketServer != null ? webSocketServer.getPort() : 8887;

            // Send failures are ignored, so startup still reaches afterInitialProcess.
            hioScreenService.sendIPPort(configurationId, AppUtils.getIp(), port);
        } catch (WsServerException | WsConnectionException ignored) {
        }
    }

}
