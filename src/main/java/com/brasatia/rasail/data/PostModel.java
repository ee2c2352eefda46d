/*
 * Post record shown as a list entry and passed through Android Parcels. The no-argument
 * constructor gives id, img, cat_name and profile_url non-null starting values, while the Parcel
 * constructor takes them from the parcel. writeToParcel and the Parcel constructor must move
 * fields in the same order, and getGenreIds returns null.
 */
package com.brasatia.rasail.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PostModel implements Parcelable, RecyclerItem {
    public String msg;
    public int comments;
    public int likes;
    public int shares;
    public String cat_name;
    public String cat_id;
    public String display_name;
    public String email;
    public String postDate;
    public String profile_url = "0";
    public String img;
    public String id;
    public boolean seen = false;
    public boolean isMiniPost = false;
    public long time = 0;
    public int msg_item_type = 1;
    public boolean followed =false;

    /**
     * profile_url and followed are assigned again here even though their initializers already set
     * them. img, id and cat_name get non-null values only in this constructor, so an instance
     * built from a Parcel takes those three from the parcel instead.
     */
    public PostModel() {
        img = "0";
        id = "";
        cat_name = "0";
        profile_url = "0";
        followed = false;
    }

    /**
     * Reads twelve fields in the exact order writeToParcel writes them: eight strings, then
     * shares, likes, comments and msg_item_type. profile_url, seen, isMiniPost, time and followed
     * are not parcelled and keep their initializer values, for example profile_url "0" and time 0.
     */
    public PostModel(Parcel in) {
        id = in.readString();
        msg = in.readString();
        cat_name = in.readString();
        cat_id = in.readString();
        display_name = in.readString();
        email = in.readString();
        postDate = in.readString();
        img = in.readString();
        shares = in.readInt();
        likes = in.readInt();
        comments = in.readInt();
        msg_item_type = in.readInt();
    }

    public static final Creator<PostModel> CREATOR = new Creator<PostModel>() {
        @Override
        public PostModel createFromParcel(Parcel in) {
            return new PostModel(in);
        }

        @Override
        public PostModel[] newArray(int size) {
            return new PostModel[size];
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
        dest.writeString(display_name);
        dest.writeString(email);
        dest.writeString(postDate);
        dest.writeString(img);
        dest.writeInt(shares);
        dest.writeInt(likes);
        dest.writeInt(comments);
        dest.writeInt(msg_item_type);
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
