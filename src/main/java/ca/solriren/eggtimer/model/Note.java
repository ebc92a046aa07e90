/*
 * Holds one note (recipeId, index and text) and makes it Parcelable. Writes and reads follow the
 * same order: int, int, string. CREATOR rebuilds instances through the Parcel constructor.
 */
package ca.solriren.eggtimer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Note implements Parcelable {

    public int recipeId;
    public int index;
    public String noteText;

    public Note(int recipeId, int index, String noteText) {
        this.recipeId = recipeId;
        this.index = index;
        this.noteText = noteText;
    }

    /** ---( Parcelable BEGIN )--- **/
    public Note(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        public Note createFromParcel(Parcel parcel) {
            return new Note(parcel);
        }

        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel expects exactly this sequence; changing it on only one side misreads the
     * note.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(recipeId);
        parcel.writeInt(index);
        parcel.writeString(noteText);
    }

    private void readFromParcel(Parcel parcel) {
        recipeId = parcel.readInt();
        index = parcel.readInt();
        noteText = parcel.readString();
    }
    /** ---( Parcelable END )--- **/
}
