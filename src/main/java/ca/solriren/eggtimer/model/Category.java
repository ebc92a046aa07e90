/*
 * Carries one category record (id, sort position, title and type string) and makes it Parcelable
 * so Android can pass it between components. writeToParcel and readFromParcel walk the four fields
 * in one fixed order, and CREATOR rebuilds instances through the Parcel constructor.
 */
package ca.solriren.eggtimer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {

    /**
     * isRecipeBox matches type against this exact, case-sensitive string.
     */
    public static final String TYPE_RECIPE_BOX = "Favorite";

    public int id;
    public int sortOrder;
    public String title;
    public String type;

    public Category(int id, int sortOrder, String title, String type) {
        this.id = id;
        this.sortOrder = sortOrder;
        this.title = title;
        this.type = type;
    }


    /** ---( Parcelable BEGIN )--- **/
    public Category(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel parcel) {
            return new Category(parcel);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(sortOrder);
        parcel.writeString(title);
        parcel.writeString(type);
    }

    /**
     * Reads must follow the write order exactly (int, int, string, string); reordering either side
     * shifts every later value into the wrong field.
     */
    private void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        sortOrder = parcel.readInt();
        title = parcel.readString();
        type = parcel.readString();
    }
    /** ---( Parcelable END )--- **/

    public boolean isRecipeBox(){
        // Calling equals on the constant means a null type yields false instead of throwing.
        return TYPE_RECIPE_BOX.equals(type);
    }

    /**
     * Only a null or zero-length title counts as incomplete; a title of a single space passes.
     */
    public boolean isComplete() {
        return title != null && title.length() > 0;
    }
}
