/*
 * Entry point interface, installed in Hilt's activity component, through which the activity base
 * class's inject call asks the component to fill the activity's fields.
 */
package icg.android.omnichannelOrdersToDeliver;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = OmnichannelOrdersToDeliverActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface OmnichannelOrdersToDeliverActivity_GeneratedInjector {
  void injectOmnichannelOrdersToDeliverActivity(OmnichannelOrdersToDeliverActivity omnichannelOrdersToDeliverActivity);
}
