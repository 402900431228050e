/*
 * Shows this device's connection status in a dialog covering 90% of the screen. The dialog shows
 * the POS name, the IP address and the websocket server port, and the active network (Wi-Fi SSID
 * or Ethernet interface name, with an icon). It also shows whether the service is running and a
 * graph of nodes. When the view is created, it asks for fine location and, on Android 13 and
 * later, nearby Wi-Fi devices if either is missing. If the answer grants both, the network row is
 * redrawn, since Android hides the SSID without those permissions. Callers re-render the service
 * line through updateServerStatus or refreshNodeConnections.
 */
package src.icg.android.hioscreen.components.connection_status;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialogFragment.BaseDialogFragment;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.android.start.databinding.KdsConnectionStatusBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.java_websocket.server.WebSocketServer;

import src.icg.android.hioscreen.activities.hioscreen.KDSActivity;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;
import src.icg.android.hioscreen.connection.sockets.KDSInitConState;

public class KDSConnectionStatusDialog extends BaseDialogFragment {

    // Attributes

    private static final int LABELS_TEXT_SIZE = 16;
    /**
     * Thickness used for the header, panel and left separators.
     */
    private static final int SEPARATOR_SIZE = 1;

    /**
     * Source of the POS name shown in the current-device label.
     */
    private final IConfiguration configuration;
    /**
     * Registered in onCreate because activity result launchers must be registered before the
     * fragment is started.
     */
    private ActivityResultLauncher<String[]> requestPermissionsLauncher;

    // Constructor

    public KDSConnectionStatusDialog(IConfiguration configuration) {
        this.configuration = configuration;
    }

    // Overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestPermissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                // A permission that was not part of this request is missing from the map; its
                // current grant state is used instead.
                Boolean fineLocationGranted = permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, isPermissionHeld(Manifest.permission.ACCESS_FINE_LOCATION));
                Boolean nearbyWifiGranted = permissions.getOrDefault(Manifest.permission.NEARBY_WIFI_DEVICES, isPermissionHeld(Manifest.permission.NEARBY_WIFI_DEVICES));

                boolean hasLocation = Boolean.TRUE.equals(fineLocationGranted);
                // Below Android 13 the nearby Wi-Fi permission does not exist, so it counts as
                // granted.
                boolean hasNearbyWifi = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || Boolean.TRUE.equals(nearbyWifiGranted);

                if (hasLocation && hasNearbyWifi) {
                    // The view may be gone when the result arrives, and then the refresh is
                    // skipped.
                    KdsConnectionStatusBinding layout = getLayout();
                    if (layout != null) {
                        updateNetworkStatus(layout);
                    }
                }
            }
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Holds only the permissions not yet granted, so the request asks for nothing already
        // held.
        List<String> missing = new ArrayList<>();

        if (!isPermissionHeld(Manifest.permission.ACCESS_FINE_LOCATION)) {
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !isPermissionHeld(Manifest.permission.NEARBY_WIFI_DEVICES)) {
            missing.add(Manifest.permission.NEARBY_WIFI_DEVICES);
        }

        // When nothing is missing, no request is made and the network row keeps whatever
        // setDataToUI rendered.
        if (!missing.isEmpty() && isAdded()) {
            requestPermissionsLauncher.launch(missing.toArray(new String[0]));
        }
    }

    @Override
    protected ViewBinding initializeUI() {
        KdsConnectionStatusBinding layout = KdsConnectionStatusBinding.inflate(getLayoutInflater());

        setupPaddingsAndMargins(layout);
        setupSeparators(layout);
        setupDeviceAndNetworkLabels(layout);
        setupIpAndPort(layout);

        // Closing goes through the base class's hide rather than dismiss.
        layout.closeButton.setListener(button -> hide());
    
        return layout;
    }

    @Override
    protected void setDataToUI(ViewBinding ui, Bundle data) {
        // Only a KdsConnectionStatusBinding is rendered; any other binding is ignored.
        if (ui instanceof KdsConnectionStatusBinding layout) {
            updateNetworkStatus(layout);
            updateServerStatus();
        }
    }

    @Override
    protected void dispose() {
        // The nodes graph is stopped before the base class releases the dialog.
        getLayout().nodesGraph.finish();
        super.dispose();
    }

    // Actions & Helpers

    public void refreshNodeConnections() {
        // Status text is refreshed first, then the graph's connections.
        updateServerStatus();
        getLayout().nodesGraph.updateConnections();
    }

    public void updateServerStatus() {
        renderServiceStatus();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getWidth() {
        // For example, a 1920 px wide screen gives a 1728 px dialog.
        return (int) (ScreenHelper.screenWidth * 0.9);
    }

    @Override
    protected int getHeight() {
        return (int) (ScreenHelper.screenHeight * 0.9);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.rounded_white_rectangle);
    }

    @Override
    public KdsConnectionStatusBinding getLayout() {
        return (KdsConnectionStatusBinding) super.getLayout();
    }

    private void setupPaddingsAndMargins(KdsConnectionStatusBinding layout) {
        
        ViewUtils.setViewPaddings(layout.getRoot(), 10);
        ViewUtils.setViewPaddings(layout.title, 10, 5, 0, 8);
        ViewUtils.setViewPaddings(layout.closeButton, 0, 0, 5, 8);
        
        ViewUtils.setViewMargins(layout.panelSeparator, 0, 30, false);
        ViewUtils.setViewMargins(layout.rightPanel, 30, 10, false);
        ViewUtils.setViewMargins(layout.nodesGraph, 10);
        
        ViewUtils.setViewMargins(layout.ipPortLabel, 15, 0, true);
        ViewUtils.setViewMargins(layout.network, 10, 0, true);
        ViewUtils.setViewMargins(layout.connectionStatus, 10, 0, 0, 0);
        ViewUtils.setViewMargins(layout.currentDevice, 20, 0, true);
        
        ViewUtils.setViewSize(layout.connectionIcon, 14, 14);
    }
    
    private void setupSeparators(KdsConnectionStatusBinding layout) {
        ViewUtils.setViewHeight(layout.headerSeparator, SEPARATOR_SIZE);
        ViewUtils.setViewWidth(layout.panelSeparator, SEPARATOR_SIZE);
        ViewUtils.setViewHeight(layout.panelLeftSepartor, SEPARATOR_SIZE);
    }
    
    private void setupDeviceAndNetworkLabels(KdsConnectionStatusBinding layout) {
        
        layout.currentDevice.setIncludeFontPadding(false);
        layout.currentDevice.setTypeface(Typeface.MONOSPACE);
        // For example, the CurrentDevice message and the POS name are joined with " · ".
        layout.currentDevice.setText(String.format("%s · %s", MsgCloud.getMessage("CurrentDevice"), configuration.getPos().getPosName()));
        
        layout.networkLabel.setTextSize(LABELS_TEXT_SIZE);
        layout.networkLabel.setTypeface(Typeface.MONOSPACE);
        
        ViewUtils.setViewMargins(layout.networkIcon, 5, 0, 0, 2);
        ViewUtils.setViewWidth(layout.networkIcon, 22);
    }
    
    private void setupIpAndPort(KdsConnectionStatusBinding layout) {
        
        layout.ipPortLabel.setTextSize(LABELS_TEXT_SIZE);
        layout.ipPortLabel.setTypeface(Typeface.MONOSPACE);
        layout.ipPortLabel.setText(String.format("%s · %s", MsgCloud.getMessage("IPAddress"), MsgCloud.getMessage("Port")));
        
        // The port comes from the websocket server held by the shared repository, and the IP from
        // NetworkUtils.
        WebSocketServer server = KDSLiveRepository.getInstance().getServer();
        layout.ip.setText(NetworkUtils.getIPAddress());
        // For example, port 8080 is shown as " : 8080" right after the IP.
        layout.port.setText(String.format(" : %s", server.getPort()));
    }

    private void updateNetworkStatus(KdsConnectionStatusBinding layout) {

        // A null context yields the "without connection" entry rather than failing.
        NetworkInfo networkInfo = getCurrentNetworkInfo(getContext());
        layout.networkName.setText(networkInfo.name());

        // UNKNOWN maps to the -1 sentinel, which hides the icon instead of leaving the previous
        // one visible.
        int iconRes = switch (networkInfo.type()) {
            case NetworkInfo.WIFI ->
                R.drawable.wifi_icon;
            case NetworkInfo.ETHERNET -> R.drawable.ethernet_icon;
            default -> -1;
        };

        if (iconRes != -1) {
            layout.networkIcon.setImageResource(iconRes);
            layout.networkIcon.setVisibility(View.VISIBLE);
        } else {
            layout.networkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Each failed lookup (no context, no service, no active network, no capabilities) returns the
     * same "without connection" entry.
     */
    private NetworkInfo getCurrentNetworkInfo(Context context) {
        if (context == null) {
            return NetworkInfo.unknown();
        }

        ConnectivityManager cm = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return NetworkInfo.unknown();
        }

        Network network = cm.getActiveNetwork();
        if (network == null) {
            return NetworkInfo.unknown();
        }

        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        if (caps == null) {
            return NetworkInfo.unknown();
        }

        // Wi-Fi is tested first, so a network reporting both transports is shown as Wi-Fi.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return getWifiInfo(context, caps);

        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {

            // The interface name is used when known; otherwise the literal "Ethernet" is shown.
            LinkProperties linkProperties = cm.getLinkProperties(network);
            String name = (
                linkProperties != null && linkProperties.getInterfaceName() != null
            ) ? linkProperties.getInterfaceName() : "Ethernet";

            return new NetworkInfo(name, NetworkInfo.ETHERNET);
        }

        return NetworkInfo.unknown();
    }

    private NetworkInfo getWifiInfo(Context context, NetworkCapabilities caps) {

        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            return NetworkInfo.unknown();
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return NetworkInfo.unknown();
        }

        String ssid = wifiInfo.getSSID();

        if (ssid != null) {
            // Android returns UTF-8 SSIDs wrapped in double quotes; for example, "\"Kitchen\""
            // becomes Kitchen.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // Without the location permissions Android reports UNKNOWN_SSID, which falls through
            // to the generic "Wi-Fi" name.
            if (!ssid.equals(WifiManager.UNKNOWN_SSID)) {
                return new NetworkInfo(ssid, NetworkInfo.WIFI);
            }
        }

        return new NetworkInfo("Wi-Fi", NetworkInfo.WIFI);
    }

    /**
     * type holds one of the three constants below, and updateNetworkStatus chooses the icon from
     * it.
     */
    private record NetworkInfo(String name, int type) {
        private static final int WIFI = 0;
        private static final int ETHERNET = 1;
        private static final int UNKNOWN = 2;

        static NetworkInfo unknown() {
            return new NetworkInfo(MsgCloud.getMessage("WithoutConnection"), UNKNOWN);
        }
    }

    /**
     * Checks run in order: a failed server bind wins, then a missing circuit, and only otherwise
     * does the line turn green.
     */
    private void renderServiceStatus() {

        KdsConnectionStatusBinding layout = getLayout();
        // applyStatusColor resolves this with getColor, so it must be a colour resource id.
        int errorColor = KDSActivity.getServerNotificationColor();
        KDSLiveRepository repository = KDSLiveRepository.getInstance();

        if (repository.matchesAnyInitState(KDSInitConState.SERVER_BIND_FAILED)) {
            layout.connectionStatus.setText(MsgCloud.getMessage("ServiceInactive"));
            layout.connectionStatusExtra.setVisibility(View.GONE);

            applyStatusColor(errorColor);
            return;
        }

        // One node or none counts as not connected to a circuit; for example, a list of two nodes
        // enables it.
        boolean isCircuitEnabled = KDSLiveRepository.getInstance().getNodesAsList().size() > 1;

        layout.connectionStatus.setText(MsgCloud.getMessage("ServiceActive"));

        if (!isCircuitEnabled) {
            layout.connectionStatusExtra.setText(MsgCloud.getMessage("NotConnectedToCircuit"));
            layout.connectionStatusExtra.setVisibility(View.VISIBLE);

            applyStatusColor(errorColor);
            return;
        }

        layout.connectionStatusExtra.setVisibility(View.GONE);
        applyStatusColor(R.color.dirty_light_green);
    }

    private void applyStatusColor(@ColorRes int colorRes) {
        // requireContext throws if the dialog is no longer attached.
        @ColorInt int color = requireContext().getColor(colorRes);

        KdsConnectionStatusBinding layout = getLayout();
        layout.connectionStatus.setTextColor(color);
        layout.connectionIcon.setColorFilter(color);
    }

    private boolean isPermissionHeld(String permission) {
        Context context = getContext();
        // A detached fragment has no context, so the permission counts as not held.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
