/*
 * Hilt entry point installed in the activity component; the alarm activity's Hilt base class casts
 * its component to this type and calls it to inject the fields.
 */
package icg.android.rfidAlarm;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = RFIDAlarmActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RFIDAlarmActivity_GeneratedInjector {
  void injectRFIDAlarmActivity(RFIDAlarmActivity rFIDAlarmActivity);
}
