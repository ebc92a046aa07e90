/*
 * Holds one tip category (id, sort position and title) and makes it Parcelable. Writes and reads
 * share the order int, int, string, and CREATOR rebuilds instances through the Parcel constructor.
 */
package ca.solriren.eggtimer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TipCategory implements Parcelable {

    public int id;
    public int sortOrder;
    public String title;

    public TipCategory(int id, int sortOrder, String title) {
        this.id = id;
        this.sortOrder = sortOrder;
        this.title = title;
    }

    /** ---( Parcelable BEGIN )--- **/
    public TipCategory(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<TipCategory> CREATOR = new Parcelable.Creator<TipCategory>() {
        public TipCategory createFromParcel(Parcel parcel) {
            return new TipCategory(parcel);
        }

        public TipCategory[] newArray(int size) {
            return new TipCategory[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(sortOrder);
        parcel.writeString(title);
    }

    /**
     * The reads must match writeToParcel's order exactly; swapping id and sortOrder on only one
     * side would exchange the two values without any error.
     */
    private void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        sortOrder = parcel.readInt();
        title = parcel.readString();
    }
    /** ---( Parcelable END )--- **/
}
