/*
 * Holds an owner's ID, name, phone and address, fixed at construction, plus two image references
 * that can be replaced later.
 */
package com.syvivan.police;

/**
 * The owner of a queried vehicle, with the paths or URLs of the ID photo and ID validity images.
 */
public class OwnerListInfo {
    private String ownerID;
    private String ownerName;
    private String ownerPhone;
    private String ownerAddress;
    private String IDImagesPhoto;
    private String IDImagesValidity;

    public OwnerListInfo(String ownerID, String ownerName, String ownerPhone, String ownerAddress,
                         String IDImagesPhoto, String IDImagesValidity) {
        this.ownerID = ownerID;
        this.ownerName = ownerName;
        this.ownerPhone = ownerPhone;
        this.ownerAddress = ownerAddress;
        this.IDImagesPhoto = IDImagesPhoto;
        this.IDImagesValidity = IDImagesValidity;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public String getIDImagesPhoto() {
        return IDImagesPhoto;
    }

    /**
     * The photo reference is settable so it can be swapped after construction, for example from a
     * remote reference to a saved file path.
     */
    public void setIDImagesPhoto(String IDImagesPhoto) {
        this.IDImagesPhoto = IDImagesPhoto;
    }

    public String getIDImagesValidity() {
        return IDImagesValidity;
    }

    /**
     * Like the photo, the validity image reference can be replaced after the object is built.
     */
    public void setIDImagesValidity(String IDImagesValidity) {
        this.IDImagesValidity = IDImagesValidity;
    }
}
