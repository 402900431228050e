package src.icg.android.hioscreen.components.menu.menuList;

import java.io.Serializable;

/**
 * One entry of the kitchen screen menu: the option id the menu listener receives, its caption and
 * its icon. Serializable so the menu dialog keeps its options across recreation.
 */
public class MenuOption implements Serializable {
    private static final long serialVersionUID = 6244375148271029411L;

    private final int id;
    private final String caption;
    private final int iconResourceId;

    public MenuOption(int id, String caption, int iconResourceId) {
        this.id = id;
        this.caption = caption == null ? "" : caption;
        this.iconResourceId = iconResourceId;
    }

    public int getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }
}
