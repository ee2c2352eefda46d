/*
 * Message record used with Firebase Realtime Database mapping and with Android Parcels, and shown
 * as a list entry. Fields marked @Exclude are skipped by Firebase, but extra1, isSeen and isTop
 * still travel through the Parcel. writeToParcel and the Parcel constructor must list fields in
 * one order. Fields they omit, such as shares, likes, img, likesCount and the poster details, come
 * back at their declared defaults.
 */
package com.brasatia.rasail.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.List;

public class MsgModel implements Parcelable, RecyclerItem {
    public String id;
    public String msg;
    public String cat_name;
    public String cat_id;
    public boolean isFav;
    @Exclude
    public String extra1 = null ;
    public String term = "";
    public boolean isBookmark = false;
    public int shares;
    public int likes;
    public int msgType = 1 ;
    public boolean isNew = false;
    public int msg_item_type = 1;
    @Exclude
    public boolean isSeen = false;
    @Exclude
    public boolean isTop = false;
    public String img = "0";
    public int likesCount = 0;

    public MsgModel() {}

    public MsgModel(Parcel in) {
        id = in.readString();
        msg = in.readString();
        cat_name = in.readString();
        cat_id = in.readString();
        // Booleans arrive as text. parseBoolean gives true only for "true" in any letter case, so
        // a null or any other string yields false. For example, isFav=true is written as "true"
        // and reads back as true.
        isFav = Boolean.parseBoolean(in.readString());
        isNew = Boolean.parseBoolean(in.readString());
        isSeen = Boolean.parseBoolean(in.readString());
        isTop = Boolean.parseBoolean(in.readString());
        isBookmark = Boolean.parseBoolean(in.readString());
        // msgType is the only int in the parcel and sits between isBookmark and term, so the read
        // order must mirror writeToParcel exactly.
        msgType = in.readInt();
        term = in.readString();
        extra1 = in.readString();
    }

    public static final Creator<MsgModel> CREATOR = new Creator<MsgModel>() {
        @Override
        public MsgModel createFromParcel(Parcel in) {
            return new MsgModel(in);
        }

        @Override
        public MsgModel[] newArray(int size) {
            return new MsgModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(msg);
        dest.writeString(cat_name);
        dest.writeString(cat_id);
        dest.writeString(Boolean.toString(isFav));
        dest.writeString(Boolean.toString(isNew));
        dest.writeString(Boolean.toString(isSeen));
        dest.writeString(Boolean.toString(isTop));
        dest.writeString(Boolean.toString(isBookmark));
        dest.writeInt(msgType);
        dest.writeString(term);
        dest.writeString(extra1);

    }

    /**
     * Poster details that Firebase maps but the Parcel does not carry; they are null after
     * unparcelling.
     */
    public String display_name ;
    public String email ;
    public String postDate ;

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
