/*
 * Mutable holder for one dialog choice row: a title, a subtitle and a checked flag, each set
 * through its setter.
 */
package app.model;

/**
 * A single row represent items inside dialog
 */
public class ChoiceItem {

    private String title;

    private String subtitle;

    /**
     * Defaults to false until setChecked is called; title and subtitle default to null.
     */
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isChecked() {
        return checked;
    }
}
