package quickaction;

/**
 * One entry of the ActionMenu: a title, an icon and the id the listener is told about.
 */
public class ActionMenuItem {
    public String title;
    // Drawable resource id, 0 for none
    public int icon;
    public int id;

    public ActionMenuItem() {
    }
}
