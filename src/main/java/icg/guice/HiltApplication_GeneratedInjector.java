/*
 * Entry point through which the singleton component injects the fields of HiltApplication;
 * Hilt_HiltApplication casts its component to this type.
 */
package icg.guice;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HiltApplication.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface HiltApplication_GeneratedInjector {
  /**
   * Reached only through Hilt_HiltApplication.inject, which its injected flag guards.
   */
  void injectHiltApplication(HiltApplication hiltApplication);
}
