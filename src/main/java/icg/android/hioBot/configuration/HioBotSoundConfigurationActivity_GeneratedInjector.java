/*
 * Entry point, installed in the activity component, whose single method injects a
 * HioBotSoundConfigurationActivity. Hilt_HioBotSoundConfigurationActivity.inject casts its
 * component to this type and calls that method once per instance.
 */
package icg.android.hioBot.configuration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HioBotSoundConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HioBotSoundConfigurationActivity_GeneratedInjector {
  void injectHioBotSoundConfigurationActivity(HioBotSoundConfigurationActivity hioBotSoundConfigurationActivity);
}
