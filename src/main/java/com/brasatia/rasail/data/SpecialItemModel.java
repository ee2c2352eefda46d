/*
 * Special item record that extends ItemModel for id and img, maps to Firebase and passes through
 * Android Parcels. writeToParcel emits item_type as a long, then eleven strings, then likes as an
 * int and create_date as a tagged value. The Parcel constructor reads them back in that order, so
 * both methods must change together. getGenreIds returns null.
 */
package com.brasatia.rasail.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.ServerValue;

import java.util.List;

public class SpecialItemModel extends ItemModel implements Parcelable, RecyclerItem {

    public SpecialItemModel() {
    }

    /**
     * Runs after ItemModel's constructor and this class's field initializers, so every read
     * replaces a default, such as the "0" for id and img or the TIMESTAMP placeholder for
     * create_date.
     */
    public SpecialItemModel(Parcel in) {
        item_type = in.readLong();
        id= in.readString();
        title= in.readString();
        msg= in.readString();
        img= in.readString();
        link = in.readString();
        extra1 = in.readString();
        extra2 = in.readString();
        extra3 = in.readString();
        action1 = in.readString();
        action2 = in.readString();
        action3 = in.readString();
        likes = in.readInt();
        // writeValue records a type tag along with the value, and readValue uses this class's
        // loader to rebuild the object from that tag.
        create_date = in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SpecialItemModel> CREATOR = new Creator<SpecialItemModel>() {
        @Override
        public SpecialItemModel createFromParcel(Parcel in) {
            return new SpecialItemModel(in);
        }

        @Override
        public SpecialItemModel[] newArray(int size) {
            return new SpecialItemModel[size];
        }
    };

    public long item_type;
    public String link = null;
    public String msg = null;
    public String title =null;
    public String extra1 = null;
    public String extra2 = null;
    public String extra3 = null;
    /**
     * Starts as the Firebase ServerValue.TIMESTAMP placeholder; after unparcelling it holds what
     * was parcelled, the placeholder or a Long.
     */
    public Object create_date = ServerValue.TIMESTAMP;
    public String action1 = null;
    public String action2 = null;
    public String action3 = null;
    public int likes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(item_type);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(msg);
        dest.writeString(img);
        dest.writeString(link);
        dest.writeString(extra1);
        dest.writeString(extra2);
        dest.writeString(extra3);
        dest.writeString(action1);
        dest.writeString(action2);
        dest.writeString(action3);
        dest.writeInt(likes);
        // Written last, so it must stay the final read in the Parcel constructor.
        dest.writeValue(create_date);
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
