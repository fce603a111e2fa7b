/*
 * A section is identified by its title alone, and the title is the only value written to and read
 * from a Parcel.
 */
package de.solrovik.pdea.ui.preparation.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A titled section of the preparation and FAQ lists; sections with the same title are equal.
 */
public class Section implements Parcelable {

    private final String title;

    public Section(String title) {
        this.title = title;
    }

    /**
     * This reads the single string that writeToParcel writes.
     */
    protected Section(Parcel in) {
        title = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain Section, even
        // with the same title.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(title, ((Section) o).title);
    }

    @Override
    public int hashCode() {
        // The hash uses only the title, matching equals. A null title is handled by both
        // Objects.equals and Objects.hash.
        return Objects.hash(title);
    }
}
