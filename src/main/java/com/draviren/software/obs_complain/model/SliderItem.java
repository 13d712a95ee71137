package com.draviren.software.obs_complain.model;

/**
 * One page of the welcome image slider: a header, a description and the URL of its image.
 */
public class SliderItem {

    private final String header, description, imageUrl;

    public SliderItem(String header, String description, String imageUrl) {
        this.header = header;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getHeader() { return header; }

    public String getDescription() { return description; }

    public String getImageUrl() { return imageUrl; }
}
