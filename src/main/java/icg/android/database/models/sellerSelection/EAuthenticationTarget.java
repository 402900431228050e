package icg.android.database.models.sellerSelection;

/**
 * What a seller authenticates for on the seller selection screen: entering the program, clocking
 * in or out, shutting the terminal down, or a plain password check; NoSpecified while nothing is
 * asked.
 */
public enum EAuthenticationTarget {
    NoSpecified,
    EnterProgram,
    CheckIn,
    CheckOut,
    Shutdown,
    Check
}
