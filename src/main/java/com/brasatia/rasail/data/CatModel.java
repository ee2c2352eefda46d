/*
 * Category record that can be passed between Android components through a Parcel and shown as a
 * list entry. writeToParcel and the Parcel constructor must handle the same ten fields in the same
 * order, and CREATOR is the hook the platform uses to rebuild instances. getGenreIds returns null.
 */
package com.brasatia.rasail.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CatModel implements Parcelable , RecyclerItem {
    public String  title;
    public boolean isNew = false;
    public String id;
    public String catType ="1";
    public boolean isVisible = true;
    public String url;
    public String text;
    public int msgType = 1 ;
    public CatModel() { }


    protected CatModel(Parcel in) {
        title = in.readString();
        // Booleans travel as one byte: writeToParcel stores 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        isNew = in.readByte() != 0;
        id = in.readString();
        catType = in.readString();
        isVisible = in.readByte() != 0;
        // newCount and msgCount are declared further down, but field initializers run before this
        // body, so these reads overwrite their zero defaults.
        newCount = in.readInt();
        msgCount = in.readInt();
        msgType = in.readInt();
        url = in.readString();
        text = in.readString();
    }

    public static final Creator<CatModel> CREATOR = new Creator<CatModel>() {
        @Override
        public CatModel createFromParcel(Parcel in) {
            return new CatModel(in);
        }

        @Override
        public CatModel[] newArray(int size) {
            return new CatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeString(id);
        dest.writeString(catType);
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeInt(newCount);
        dest.writeInt(msgCount);
        dest.writeInt(msgType);
        dest.writeString(url);
        dest.writeString(text);

    }

    /**
     * These counters sit right after isVisible in the parcel; the parcel layout follows
     * writeToParcel, not where the fields are declared.
     */
    public int newCount = 0;
    public int msgCount = 0;

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

}
