/*
 * Entry point installed in the activity component, through which Hilt_LabelDesignActivity.inject
 * fills the injected members of a LabelDesignActivity.
 */
package icg.android.label.design;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LabelDesignActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LabelDesignActivity_GeneratedInjector {
  void injectLabelDesignActivity(LabelDesignActivity labelDesignActivity);
}
