/*
 * Holds one Farmer record (an id, a title, a url and two raw image byte arrays) and makes it
 * Parcelable. writeToParcel and readFromParcel both use the order id, title, url, thumbnail,
 * flagThumbnail, and CREATOR rebuilds instances from a Parcel through the Parcel constructor.
 */
package ca.solriren.eggtimer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Farmer implements Parcelable {

    public int id;
    public String title;
    public String url;
    public byte[] thumbnail;
    public byte[] flagThumbnail;

    public Farmer(int id, String title, String url, byte[] thumbnail, byte[] flagThumbnail) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.thumbnail = thumbnail;
        this.flagThumbnail = flagThumbnail;
    }

    /** ---( Parcelable BEGIN )--- **/
    public Farmer(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<Farmer> CREATOR = new Parcelable.Creator<Farmer>() {
        public Farmer createFromParcel(Parcel parcel) {
            return new Farmer(parcel);
        }

        public Farmer[] newArray(int size) {
            return new Farmer[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(url);
        parcel.writeByteArray(thumbnail);
        parcel.writeByteArray(flagThumbnail);
    }

    /**
     * createByteArray pairs with the writeByteArray calls, so the two arrays must be read back in
     * the order they were written; swapping them would exchange thumbnail and flagThumbnail
     * without any error.
     */
    private void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        title = parcel.readString();
        url = parcel.readString();
        thumbnail = parcel.createByteArray();
        flagThumbnail = parcel.createByteArray();
    }
    /** ---( Parcelable END )--- **/
}
