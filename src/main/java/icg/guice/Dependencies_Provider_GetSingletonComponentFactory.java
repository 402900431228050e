package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.user.User;

/**
 * Factory for the User binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetSingletonComponentFactory implements Factory<User> {
  private final Dependencies.Provider module;

  public Dependencies_Provider_GetSingletonComponentFactory(Dependencies.Provider module) {
    this.module = module;
  }

  /**
   * Calls the module method again on every call. This class keeps no cached instance.
   */
  @Override
  public User get() {
    return getSingletonComponent(module);
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetSingletonComponentFactory create(Dependencies.Provider module) {
    return new Dependencies_Provider_GetSingletonComponentFactory(module);
  }

  /**
   * Lets callers build a User from values they have already resolved.
   */
  public static User getSingletonComponent(Dependencies.Provider instance) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getSingletonComponent());
  }
}
