/*
 * Holds one vehicle's code, colour, brand, models and image reference. Every field is fixed by the
 * constructor except images, which can be replaced later.
 */
package com.syvivan.police;

/**
 * The vehicle that a queried EPC belongs to: code, colour, brand, models and its image.
 */
public class GoodsListInfo {
    private String code;
    private String color;
    private String brand;
    private String models;
    private String images;

    public GoodsListInfo(String code, String color, String brand, String models, String images) {
        this.code = code;
        this.color = color;
        this.brand = brand;
        this.models = models;
        this.images = images;
    }

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getBrand() {
        return brand;
    }

    public String getModels() {
        return models;
    }

    public String getImages() {
        return images;
    }

    /**
     * The only mutator, so the image reference can be swapped, for example for a locally saved
     * path, after the object is built.
     */
    public void setImages(String images) {
        this.images = images;
    }
}
