package src.icg.android.hioscreen.entities;

/**
 * Where the selected order moves to among the orders of the screen.
 */
public enum HioScreenOrdersMovement {
    PREVIOUS,
    NEXT,
    FIRST,
    LAST
}
