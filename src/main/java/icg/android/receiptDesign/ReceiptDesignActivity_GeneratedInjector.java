/*
 * Entry point in the activity component: Hilt_ReceiptDesignActivity.inject casts the component to
 * this type and calls it to fill the activity's fields.
 */
package icg.android.receiptDesign;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReceiptDesignActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ReceiptDesignActivity_GeneratedInjector {
  void injectReceiptDesignActivity(ReceiptDesignActivity receiptDesignActivity);
}
