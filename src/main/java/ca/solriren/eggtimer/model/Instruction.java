/*
 * Holds one instruction row linked to a recipe by recipeId, with two further ints, a title and its
 * instruction text, and makes it Parcelable. writeToParcel and readFromParcel share one field
 * order, and CREATOR rebuilds instances through the Parcel constructor.
 */
package ca.solriren.eggtimer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Instruction implements Parcelable {

    public int recipeId;
    public int index;
    public int stepCount;
    public String title;
    public String instruction;

    public Instruction(int recipeId, int index, int stepCount, String title, String instruction) {
        this.recipeId = recipeId;
        this.index = index;
        this.stepCount = stepCount;
        this.title = title;
        this.instruction = instruction;
    }

    /** ---( Parcelable BEGIN )--- **/
    public Instruction(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<Instruction> CREATOR = new Parcelable.Creator<Instruction>() {
        public Instruction createFromParcel(Parcel parcel) {
            return new Instruction(parcel);
        }

        public Instruction[] newArray(int size) {
            return new Instruction[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Three ints are written before the two strings. readFromParcel relies on this exact sequence,
     * so a field added here must be added at the same point there.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(recipeId);
        parcel.writeInt(index);
        parcel.writeInt(stepCount);
        parcel.writeString(title);
        parcel.writeString(instruction);
    }

    private void readFromParcel(Parcel parcel) {
        recipeId = parcel.readInt();
        index = parcel.readInt();
        stepCount = parcel.readInt();
        title = parcel.readString();
        instruction = parcel.readString();
    }
    /** ---( Parcelable END )--- **/
}
