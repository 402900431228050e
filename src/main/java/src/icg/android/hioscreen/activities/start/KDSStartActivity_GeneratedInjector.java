/*
 * Hilt component entry point that Hilt_KDSStartActivity.inject casts to in order to inject a
 * KDSStartActivity.
 */
package src.icg.android.hioscreen.activities.start;

public interface KDSStartActivity_GeneratedInjector {
	void injectKDSStartActivity(KDSStartActivity activity);
}
