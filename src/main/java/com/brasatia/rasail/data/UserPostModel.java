/*
 * User-submitted post that extends ItemModel for id and img, maps to Firebase and passes through
 * Android Parcels. writeToParcel and the Parcel constructor handle id, msg, display_name, email,
 * img, shares, likes, comments, create_date, approved, tags and profile_url in one fixed order.
 * msg_type is kept out of Firebase by @Exclude and is not parcelled, so it stays 21 after a round
 * trip.
 */
package com.brasatia.rasail.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPostModel  extends ItemModel implements Parcelable, RecyclerItem {

    /**
     * create_date starts as the Firebase server-timestamp placeholder, and is parcelled as it is.
     */
    public UserPostModel() {
        // Instances built from a Parcel skip these defaults and take approved, email and
        // create_date from the parcel instead.
        approved = false;
        email = "0";
        create_date = ServerValue.TIMESTAMP;

    }

    public UserPostModel(Parcel in) {
        id = in.readString();
        msg = in.readString();
        display_name= in.readString();
        email= in.readString();
        img = in.readString();
        shares = in.readInt();
        likes = in.readInt();
        comments = in.readInt();
        create_date = in.readValue(getClass().getClassLoader());
        // approved is written as 1 or 0, and only 1 reads back as true.
        approved = in.readInt() == 1;
        // tags is carried as a Bundle that maps each key to the text of its Boolean. On reading,
        // only the keys are used, and each key is put into tags with true. For example, tags
        // {sport=true} is written as sport->"true" and reads back as {sport=true}.
        Bundle bundle =in.readBundle(getClass().getClassLoader());
        for(String key :bundle.keySet()){
            tags.put( key ,true);

        }
        profile_url = in.readString();
    }

    public static final Creator<UserPostModel> CREATOR = new Creator<UserPostModel>() {
        @Override
        public UserPostModel createFromParcel(Parcel in) {
            return new UserPostModel(in);
        }

        @Override
        public UserPostModel[] newArray(int size) {
            return new UserPostModel[size];
        }
    };
    /**
     * Creator for bare strings: each createFromParcel call reads one string from the parcel.
     */
    public static final Creator<String> STRING_CREATOR = new Creator<String>() {
        @Override
        public String createFromParcel(Parcel in) {
            return in.readString();
        }

        @Override
        public String[] newArray(int size) {
            return new String[size];
        }
    };
    public int shares;
    public int likes;
    public int comments;
    public String msg;
    public String display_name;
    public String email;
    public boolean approved;
    @Exclude
    public int msg_type = 21;
    /**
     * Starts empty under every constructor, so the Parcel constructor can add keys to it directly.
     */
    public Map<String, Boolean> tags = new HashMap<>();
    public Object create_date;
    public String profile_url = "0" ;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(msg);
        dest.writeString(display_name);
        dest.writeString(email);
        dest.writeString(img);
        dest.writeInt(shares);
        dest.writeInt(likes);
        dest.writeInt(comments);
        dest.writeValue(create_date);
        dest.writeInt(approved ? 1 : 0);
        Bundle bundle = new Bundle();
        for(Map.Entry<String, Boolean> entry : tags.entrySet()) {
            bundle.putString(entry.getKey() ,String.valueOf(entry.getValue()));
        }
        dest.writeBundle(bundle);
        dest.writeString(profile_url);
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
