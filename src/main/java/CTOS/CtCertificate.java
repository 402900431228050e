/*
 * Wraps a system binder service for CA certificates. Each public call first binds lazily to the
 * service, which is found under a fixed name through reflection on the hidden ServiceManager, then
 * caches the proxy and forwards the request. Certificate bytes returned by the service are parsed
 * locally into an X509Certificate. Failures are logged and become null or false rather than being
 * thrown.
 */
package CTOS;

import android.binder.aidl.ICtCertificateRemote;
import android.os.IBinder;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

public class CtCertificate {
    private static final String TAG = "CtCertificate API";
    private static final String _VERSION = "0.0.3";
	/**
	 * Cached proxy. It stays null until a lookup succeeds, and once set it is never cleared, so a
	 * later remote failure does not trigger a new lookup.
	 */
	private ICtCertificateRemote mICtCertificateRemoteService = null;

	public CtCertificate() {
		Log.d(TAG, "version : " + _VERSION);
	}

	/**
	 * Returns 0 when a proxy is already cached or was just obtained, and -1 otherwise. A failed
	 * lookup caches nothing, so every public call tries the lookup again until one succeeds.
	 */
	private int getCtCertificateRemoteService() {
		int iRevalue = -1;

		if (mICtCertificateRemoteService == null) {
			IBinder service = null;
			try {

				Class class_ServiceManager = Class.forName("android.os.ServiceManager");
				Class[] args_getService = {String.class};
				Method method_getService = class_ServiceManager.getMethod("getService", args_getService);

                java.lang.Object class_instance = new Object();
                Object[] methodArgs = {"android.binder.ctcertificate"};
                // getService is static, so Method.invoke ignores the throwaway Object passed as
                // its receiver.
                service = (IBinder) method_getService.invoke(class_instance, methodArgs);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}

			if (service != null) {
				mICtCertificateRemoteService = ICtCertificateRemote.Stub.asInterface(service);
				iRevalue = 0;
				Log.d(TAG, "Create mICtCertificateRemoteService successfully");
			} else {
				Log.d(TAG, "Create mICtCertificateRemoteService unsuccessfully");
			}
		} else {
			iRevalue = 0;
		}

		return iRevalue;
	}

	public X509Certificate getEncodedCaCertificate(String caAlias) {
		byte[] rawCert;
		X509Certificate cert = null;

		// Without a proxy the method returns null, the same value given when the remote call or
		// the X.509 parsing below throws.
		if (getCtCertificateRemoteService() != 0)
			return null;

		try {
			rawCert = mICtCertificateRemoteService.getEncodedCaCertificate(caAlias, true);
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			InputStream in = new ByteArrayInputStream(rawCert);
			// A null or unparsable byte array throws inside this try block, so it also ends as a
			// null result.
			cert = (X509Certificate) certFactory.generateCertificate(in);
		} catch (Exception e) {
			Log.e(TAG, "e:" + e);
		}

		return cert;
	}

	public List<String> getUserCaAliases() {
		List<String> ret = null;

		if (getCtCertificateRemoteService() != 0)
			return ret;

		try {
			ret = mICtCertificateRemoteService.getUserCaAliases();
		} catch (Exception e) {
			Log.e(TAG, "e:" + e);
		}

		return ret;
	}

	public boolean deleteCaCertificate(String caAlias) {
		boolean result = false;

		if (getCtCertificateRemoteService() != 0)
			return result;

		try {
			result = mICtCertificateRemoteService.deleteCaCertificate(caAlias);
		} catch (Exception e) {
			Log.e(TAG, "e:" + e);
		}

		return result;
	}

	public boolean installCaCert(byte[] caCert) {
		boolean result = false;

		if (getCtCertificateRemoteService() != 0)
			return result;

		try {
			result = mICtCertificateRemoteService.installCaCert(caCert);
		} catch (Exception e) {
			Log.e(TAG, "e:" + e);
		}

		return result;
	}
}
