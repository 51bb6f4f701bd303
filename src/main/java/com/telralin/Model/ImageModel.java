/*
 * Holds one album picture's URL, album id, encoded image, name and id, and can travel either as a
 * Parcel or through Java serialization. All five fields are plain strings, filled through setters
 * after the no-argument constructor.
 */
package com.telralin.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picture of an album. Parcelable for the gallery's saved state, Serializable for the
 * slideshow's arguments.
 */
public class ImageModel implements Parcelable, Serializable {

    private String url;
    private String albumId;
    private String encodedImage;
    private String imageName;
    private String imageId;

    public ImageModel() {
    }

    /**
     * Reads in the exact order that writeToParcel writes: url, albumId, encodedImage, imageName,
     * imageId. Changing one order without the other shifts every field.
     */
    protected ImageModel(Parcel in) {
        url = in.readString();
        albumId = in.readString();
        encodedImage = in.readString();
        imageName = in.readString();
        imageId = in.readString();
    }

    /**
     * Required by Parcelable: the framework finds this static field by name to rebuild ImageModel
     * objects, such as a saved list on restore.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(albumId);
        dest.writeString(encodedImage);
        dest.writeString(imageName);
        dest.writeString(imageId);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setEncodedImage(String encodedImage) {
        this.encodedImage = encodedImage;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
