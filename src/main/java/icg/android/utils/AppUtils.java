/*
 * Stateless static helpers that read app and device facts: version name, files path, app label,
 * SDK level and a local IPv4 address. Three of them return an empty string or a fixed name instead
 * of failing, while getIp wraps socket errors in an unchecked exception.
 */
package icg.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Objects;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AppUtils {

    @interface AndroidVersionCode {}

    public static final String Flavor_HioPosCloud = "hiopos";
    public static final String HioPosCloud = "Hiopos Cloud";
    public static final String Flavor_KDS = "kds";
    public static final String KDS = "HIOKDS";
    public static final String TS20 = "TS20";
    public static final String SelfQuiosk = "SelfQuiosk";
    public static final String Flavor_TS20 = "ts20";
    public static final String Flavor_SelfQuiosk = "selfquiosk";

    private AppUtils() { }

    /**
     * An unknown package name yields an empty string instead of an exception.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) { return ""; }
    }

    public static String getFilesPath(Context context) {
        if (context.getFilesDir() == null)
            return "";
        else
            return context.getFilesDir().getAbsolutePath();
    }

    /**
     * For example, on SDK 23, passing Build.VERSION_CODES.N (24) gives false.
     */
    public static boolean isAndroidGreaterOrEqual(@AndroidVersionCode int versionCode) {
        return Build.VERSION.SDK_INT >= versionCode;
    }

    /**
     * A null context, application info or package manager each fall back to HioPosCloud.
     */
    public static String getAppName(Context context){
        if (context != null){
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            PackageManager packageManager = context.getPackageManager();
            if (applicationInfo != null && packageManager != null)
                return applicationInfo.loadLabel(packageManager).toString();
            else
                return HioPosCloud;
        } else
            return HioPosCloud;
    }

    /**
     * Scans interfaces that are up and not loopback, skipping IPv6 addresses and printing each
     * remaining one; ip is overwritten on every match, so the result is the last IPv4 address
     * seen, or empty when none exists.
     */
    public static String getIp() throws RuntimeException
    {
        String ip = "";
        try
        {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (enumNetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = enumNetworkInterfaces
                        .nextElement();
                if (networkInterface.isLoopback() || !networkInterface.isUp())
                    continue;

                Enumeration<InetAddress> enumInetAddress = networkInterface
                        .getInetAddresses();
                while (enumInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumInetAddress.nextElement();
                    if (inetAddress instanceof Inet6Address)
                        continue;
                    ip = inetAddress.getHostAddress();
                    System.out.println(networkInterface.getDisplayName() + " "
                            + ip);
                }
            }
        }
        catch (SocketException e)
        {
            // Failures while listing interfaces propagate unchecked rather than as an empty
            // result.
            throw new RuntimeException(e);
        }
        return Objects.requireNonNullElse(ip, "");
    }

}
