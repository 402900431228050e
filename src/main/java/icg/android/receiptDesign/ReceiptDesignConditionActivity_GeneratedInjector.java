/*
 * Declares the entry point, installed in the activity component, through which that component
 * injects the members of a ReceiptDesignConditionActivity.
 */
package icg.android.receiptDesign;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReceiptDesignConditionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ReceiptDesignConditionActivity_GeneratedInjector {
  void injectReceiptDesignConditionActivity(ReceiptDesignConditionActivity receiptDesignConditionActivity);
}
