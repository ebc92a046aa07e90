/*
 * Holds one named nutrient amount for the recipe given by recipeId and makes it Parcelable.
 * writeToParcel and readFromParcel share the order recipeId, name, amount, and CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package ca.solriren.eggtimer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NutrientValue implements Parcelable {

    public int recipeId;
    public String name;
    public int amount;

    public NutrientValue(int recipeId, String name, int amount) {
        this.recipeId = recipeId;
        this.name = name;
        this.amount = amount;
    }

    /** ---( Parcelable BEGIN )--- **/
    public NutrientValue(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<NutrientValue> CREATOR = new Parcelable.Creator<NutrientValue>() {
        public NutrientValue createFromParcel(Parcel parcel) {
            return new NutrientValue(parcel);
        }

        public NutrientValue[] newArray(int size) {
            return new NutrientValue[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * The layout interleaves types (int, string, int), so moving amount before name on only one
     * side would misalign every read.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(recipeId);
        parcel.writeString(name);
        parcel.writeInt(amount);
    }

    private void readFromParcel(Parcel parcel) {
        recipeId = parcel.readInt();
        name = parcel.readString();
        amount = parcel.readInt();
    }
    /** ---( Parcelable END )--- **/
}
