/*
 * Models one entry of the preparation list as a Parcelable value. Each entry has a kind (one of
 * the five type constants) and a title, plus optional text, icon, image, section, description,
 * video URL, picture path and nested sub-items. Entries are built directly or from an InfoPoint:
 * its text and icon names are resolved to a string and a drawable id, and its children become
 * SUB_ITEM entries, recursively. The parcel constructor and writeToParcel handle the same ten
 * fields in one fixed order, so the two must change together.
 */
package de.solrovik.pdea.ui.preparation.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import de.solrovik.pdea.ui.basic.display.ScreenUtils;
import de.solrovik.pdea.ui.preparation.json.InfoPoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class Item implements Parcelable {

    /**
     * Kind codes stored in type; equals and hashCode compare this code, and the InfoPoint
     * constructor tags every nested child with SUB_ITEM.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final int SECTION_TEXT = 2;
    public static final int ITEM_LIST = 3;
    public static final int SUB_ITEM = 4;

    private final int type;
    private final String title;
    private String text;
    private int image;
    private int icon;
    private List<Item> subList;
    private Section section;
    private String description;
    private String yt;
    private String picture;

    public Item(int type, String title){
        this.type = type;
        this.title = title;
    }

    /**
     * Stores the given list itself as subList, so later changes to that list show through
     * getSubList.
     */
    public Item(int type, String title, LinkedList<Item > subList) {
        this.type = type;
        this.title = title;
        this.subList = subList;
    }

    /**
     * Description, video URL and picture stay null when the point lacks them. A picture name such
     * as "a.png" is stored as "preparation/images/a.png".
     */
    public Item(int type, InfoPoint point){
        this.type = type;
        this.title = ScreenUtils.getStringByName(point.getTextId());
        this.icon = ScreenUtils.getDrawableId(point.getIcon());
        if(point.getDescription() != null) {
            this.description = ScreenUtils.getStringByName(point.getDescription().getTextId());
        }
        if(point.getYtURL() != null){
            this.yt = point.getYtURL();
        }
        if(point.getPicture() != null){
            this.picture = "preparation/images/"+ point.getPicture();
        }
        // Children are converted recursively, so a nested point tree keeps its depth. With no
        // child list, or an empty one, subList stays null rather than empty.
        if(point.getSubInfoPoints() != null && !point.getSubInfoPoints().isEmpty()){
            this.subList = new ArrayList<>();

            for (InfoPoint subPoint: point.getSubInfoPoints()) {
                subList.add(new Item(SUB_ITEM, subPoint));
            }
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * corrupts every field read after the change.
     */
    protected Item(Parcel in) {
        type = in.readInt();
        title = in.readString();
        image = in.readInt();
        text = in.readString();
        icon = in.readInt();
        // Nested items are rebuilt through this class's own CREATOR, so the whole sub-tree comes
        // back from the one parcel.
        subList = in.createTypedArrayList(CREATOR);
        section = in.readParcelable(Section.class.getClassLoader());
        description = in.readString();
        yt = in.readString();
        picture = in.readString();
    }

    public String getDescription() {
        return description;
    }

    public int getIcon(){
        return icon;
    }

    public int getImage() { return image; }

    public String getPicture() {
        return picture;
    }

    public Section getSection() {
        return section;
    }

    public List<Item> getSubList(){
        return subList;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getYt() {
        return yt;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setImage(int image){
        this.image = image;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setText(String text){
        this.text = text;
    }

    @Override
    public String toString() {
        return title;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeInt(image);
        dest.writeString(text);
        dest.writeInt(icon);
        dest.writeTypedList(subList);
        dest.writeParcelable(section, flags);
        dest.writeString(description);
        dest.writeString(yt);
        dest.writeString(picture);
    }

    /**
     * Only type, title, text and subList are compared, so items that differ only in icon, image,
     * section, description, video URL or picture are equal. The subList comparison recurses into
     * each child's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Item item = (Item) o;
        return type == item.type &&
                Objects.equals(title, item.title) &&
                Objects.equals(text, item.text) &&
                Objects.equals(subList, item.subList);
    }

    /**
     * Uses the same four fields as equals, which keeps equal items at equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, title, text, subList);
    }
}
