package icg.android.loyalty.movements;

import icg.android.database.models.loyalty.movements.LoyaltyCardMovementsLoader;

/**
 * Writes the fields LoyaltyCardMovementsActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class LoyaltyCardMovementsActivity_MembersInjector {
  public static void injectLoader(LoyaltyCardMovementsActivity instance, LoyaltyCardMovementsLoader loader) {
    instance.loader = loader;
  }
}
