package com.solmerel.video.avatar.model;

/**
 * One effect as FilterFactory lists it: the start index is its shader, the end index its icon and
 * the path "art" or "color".
 */
public class ClipInfo {

    private String label;
    private int startIndex;
    private int endIndex;
    private String path;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return label;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getShaderResId() {
        return startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Empty for an art effect, so its shader goes into the art marker; the label for a colour one.
     */
    public String getColorFilterName() {
        return "color".equals(path) ? label : "";
    }
}
