/*
 * Holds one palette entry: an ARGB colour that can be read and written, plus a text label that can
 * only be set.
 */
package zalnetec.pixelatecameraeffect.model;

public class ColorItem {
    private int color;
    private String text;

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setText(String text) {
        this.text = text;
    }
}
