/*
 * Holds one ingredient row tied to a recipe by recipeId, with its text fields, and makes it
 * Parcelable. writeToParcel emits two ints followed by five strings, and readFromParcel consumes
 * them in the same sequence. CREATOR rebuilds instances through the Parcel constructor, so callers
 * never need to invoke readFromParcel themselves.
 */
package ca.solriren.eggtimer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Ingredient implements Parcelable {

    public int recipeId;
    public int index;
    public String title;
    public String name;
    /**
     * quantity is kept as a string, not a number, so it is written with writeString like the other
     * text fields.
     */
    public String quantity;
    public String measure;
    public String measureMetric;

    public Ingredient(int recipeId, int index, String title, String name, String quantity, String measure, String measureMetric) {
        this.recipeId = recipeId;
        this.index = index;
        this.title = title;
        this.name = name;
        this.quantity = quantity;
        this.measure = measure;
        this.measureMetric = measureMetric;
    }

    /** ---( Parcelable BEGIN )--- **/
    public Ingredient(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<Ingredient> CREATOR = new Parcelable.Creator<Ingredient>() {
        public Ingredient createFromParcel(Parcel parcel) {
            return new Ingredient(parcel);
        }

        public Ingredient[] newArray(int size) {
            return new Ingredient[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the wire layout: two ints, then title, name, quantity, measure and
     * measureMetric. readFromParcel must mirror it exactly, or strings land in the wrong fields
     * with no error.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(recipeId);
        parcel.writeInt(index);
        parcel.writeString(title);
        parcel.writeString(name);
        parcel.writeString(quantity);
        parcel.writeString(measure);
        parcel.writeString(measureMetric);
    }

    private void readFromParcel(Parcel parcel) {
        recipeId = parcel.readInt();
        index = parcel.readInt();
        title = parcel.readString();
        name = parcel.readString();
        quantity = parcel.readString();
        measure = parcel.readString();
        measureMetric = parcel.readString();
    }
    /** ---( Parcelable END )--- **/
}
