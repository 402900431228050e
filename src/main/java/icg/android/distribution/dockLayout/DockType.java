package icg.android.distribution.dockLayout;

/**
 * Where a DockLayout places a view: stacked from the top, stacked from the bottom, or filling the
 * space left between both stacks.
 */
public enum DockType {
    TOP,
    BOTTOM,
    FILL
}
