package model;

/**
 * A list entry with a text and a drawable resource id.
 */
public class IconItem {
    public final String text;
    public final Integer icon;

    public IconItem(String text, Integer icon) {
        this.text = text;
        this.icon = icon;
    }

    // Shown by ArrayAdapter
    @Override
    public String toString() {
        return text;
    }
}
