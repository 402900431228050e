/*
 * Hilt entry point in the activity component: Hilt_RFIDSalesDeliveryNoteActivity casts its
 * component to this interface and calls the method below to fill the activity's injected fields.
 */
package icg.android.rfidSalesDeliveryNote;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = RFIDSalesDeliveryNoteActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RFIDSalesDeliveryNoteActivity_GeneratedInjector {
  /**
   * Reached only through the base class's guarded inject(), so at most once per instance.
   */
  void injectRFIDSalesDeliveryNoteActivity(RFIDSalesDeliveryNoteActivity rFIDSalesDeliveryNoteActivity);
}
