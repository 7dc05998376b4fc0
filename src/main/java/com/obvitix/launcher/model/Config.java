/*
 * Plain settings-item bean: title, summary and icon strings plus visible, checked and selected
 * flags, each with a getter and a setter and no logic. Unset flags default to false and unset
 * strings to null.
 */
package com.obvitix.launcher.model;

public class Config {

    private String title;
    private boolean visible;
    private String summary;
    private boolean checked;
    /**
     * The icon is kept as a string, not as a resource id or a drawable.
     */
    private String icon;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

}
