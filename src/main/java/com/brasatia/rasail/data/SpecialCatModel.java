/*
 * Special category record that is parcelable and usable as a list entry. Its Parcel constructor
 * reads title, id, isVisible, msgCount, url, text and logo in the same order writeToParcel writes
 * them, so the two methods must change together. getGenreIds returns null.
 */
package com.brasatia.rasail.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpecialCatModel implements Parcelable, RecyclerItem {
    public String  title;
    public String id;
    public boolean isVisible = true;
    public String url;
    public String text;
    public String logo;
    public SpecialCatModel() { }


    protected SpecialCatModel(Parcel in) {
        title = in.readString();
        id = in.readString();
        // isVisible travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isVisible = in.readByte() != 0;
        // msgCount is declared after the methods, but it is initialized before this constructor
        // body runs, so this read overwrites its zero default.
        msgCount = in.readInt();
        url = in.readString();
        text = in.readString();
        logo = in.readString();
    }

    public static final Creator<SpecialCatModel> CREATOR = new Creator<SpecialCatModel>() {
        @Override
        public SpecialCatModel createFromParcel(Parcel in) {
            return new SpecialCatModel(in);
        }

        @Override
        public SpecialCatModel[] newArray(int size) {
            return new SpecialCatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(id);
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeInt(msgCount);
        dest.writeString(url);
        dest.writeString(text);
        dest.writeString(logo);
    }

    public int msgCount = 0;

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

}
