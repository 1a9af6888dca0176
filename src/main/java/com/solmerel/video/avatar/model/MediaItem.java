package com.solmerel.video.avatar.model;

/**
 * One item of the effect list; its position is the effect's icon.
 */
public class MediaItem {

    private String name;
    private int position;
    private boolean selected;
    private ClipInfo clip;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getImageResource() {
        return position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setClip(ClipInfo clip) {
        this.clip = clip;
    }

    public ClipInfo getClip() {
        return clip;
    }
}
