/*
 * Holds one recipe's details (times, description, servings, thumbnail bytes, title, slug and video
 * fields) and makes them Parcelable. writeToParcel and readFromParcel walk the ten fields in one
 * shared order, and CREATOR rebuilds instances through the Parcel constructor. The static imageURL
 * builds media image addresses from its arguments alone.
 */
package ca.solriren.eggtimer.model;

import android.os.Parcel;
import android.os.Parcelable;

import ca.solriren.eggtimer.Constants;

public class Recipe implements Parcelable {

    public int id;
    public int cookTime;
    public int preparationTime;
    public String recipeDescription;
    public int serves;
    public byte[] thumbnailData;
    public String title;
    public String urlSlug;
    public String youtubeID;
    public String youtubeTitle;

    public Recipe(int id, int cookTime, int preparationTime, String recipeDescription,
                  int serves, byte[] thumbnailData, String title, String urlSlug,
                  String youtubeID, String youtubeTitle) {
        this.id = id;
        this.cookTime = cookTime;
        this.preparationTime = preparationTime;
        this.recipeDescription = recipeDescription;
        this.serves = serves;
        this.thumbnailData = thumbnailData;
        this.title = title;
        this.urlSlug = urlSlug;
        this.youtubeID = youtubeID;
        this.youtubeTitle = youtubeTitle;
    }

    /** ---( Parcelable BEGIN )--- **/
    public Recipe(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<Recipe> CREATOR = new Parcelable.Creator<Recipe>() {
        public Recipe createFromParcel(Parcel parcel) {
            return new Recipe(parcel);
        }

        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel mirrors this sequence field for field. Inserting or moving a field here
     * without the same change there shifts every later value, and the int and string reads
     * misalign.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(cookTime);
        parcel.writeInt(preparationTime);
        parcel.writeString(recipeDescription);
        parcel.writeInt(serves);
        parcel.writeByteArray(thumbnailData);
        parcel.writeString(title);
        parcel.writeString(urlSlug);
        parcel.writeString(youtubeID);
        parcel.writeString(youtubeTitle);
    }

    private void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        cookTime = parcel.readInt();
        preparationTime = parcel.readInt();
        recipeDescription = parcel.readString();
        serves = parcel.readInt();
        thumbnailData = parcel.createByteArray();
        title = parcel.readString();
        urlSlug = parcel.readString();
        youtubeID = parcel.readString();
        youtubeTitle = parcel.readString();
    }
    /** ---( Parcelable END )--- **/

    public boolean isComplete() {
        return title != null && title.length() > 0;
    }

    /**
     * Uses only its arguments and Constants.MEDIA_URL and touches no Recipe fields, so it can be
     * called without an instance.
     */
    public static String imageURL(String imageSlug, int width, int height, boolean crop, boolean watermark, float density) {

        // Density strictly above 1.5 counts as retina: 1.5 itself does not, and 2.0 does.
        boolean retina = density > 1.5;

        // A zero dimension stays 0 rather than being doubled, so it remains 0 in the path.
        if (width != 0) {
            width = retina ? (width * 2) : width;
        }

        if (height != 0) {
            height = retina ? (height * 2) : height;
        }

        return Constants.MEDIA_URL + "/media/image/" + imageSlug + "/" + width + "/" + height + "/" + (crop ? "1" : "0") + "/" + (watermark ? "1" : "0") + "/image" + (retina ? "@2x" : "") + ".jpg";

    }
}
