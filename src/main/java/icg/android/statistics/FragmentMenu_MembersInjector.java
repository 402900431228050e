/*
 * Static setters that assign the slideController and user fields of a FragmentMenu directly, so
 * those fields must stay visible within the package.
 */
package icg.android.statistics;

import icg.android.database.models.user.User;
import icg.android.slide.SlideController;

/**
 * Writes the FragmentMenu fields the component injects (slideController, user).
 */
public final class FragmentMenu_MembersInjector {
  public static void injectSlideController(FragmentMenu instance, SlideController slideController) {
    instance.slideController = slideController;
  }

  public static void injectUser(FragmentMenu instance, User user) {
    instance.user = user;
  }
}
