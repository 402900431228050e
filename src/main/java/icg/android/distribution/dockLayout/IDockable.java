package icg.android.distribution.dockLayout;

/**
 * A view a DockLayout can stack: it tells the height it takes when docked at the top or the
 * bottom, and whether it is shown (a hidden view gives its space to the others).
 */
public interface IDockable {
    int getDockHeight();

    boolean isVisible();

    void setVisible(boolean isVisible);
}
