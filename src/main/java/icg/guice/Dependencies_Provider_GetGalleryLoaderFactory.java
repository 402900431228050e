package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.gallery.GalleryLoader;

/**
 * Factory for the GalleryLoader binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetGalleryLoaderFactory implements Factory<GalleryLoader> {
  private final Dependencies.Provider module;

  public Dependencies_Provider_GetGalleryLoaderFactory(Dependencies.Provider module) {
    this.module = module;
  }

  /**
   * Calls the module method again on every call. This class keeps no cached instance.
   */
  @Override
  public GalleryLoader get() {
    return getGalleryLoader(module);
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetGalleryLoaderFactory create(Dependencies.Provider module) {
    return new Dependencies_Provider_GetGalleryLoaderFactory(module);
  }

  /**
   * Lets callers build a GalleryLoader from values they have already resolved.
   */
  public static GalleryLoader getGalleryLoader(Dependencies.Provider instance) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getGalleryLoader());
  }
}
