/*
 * Selectable topic record that is parcelable and usable as a list entry. writeToParcel and the
 * Parcel constructor move topic_image, topic_text, selected and topic_id in that order, so both
 * methods must change together. getGenreIds returns null.
 */
package com.brasatia.rasail.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopicModel implements Parcelable, RecyclerItem {
    public String topic_image;
    public String topic_text;
    public boolean selected = false;
    public String topic_id;

    public TopicModel() { }

    /**
     * Leaves topic_id null and selected false; only the image and text are set here.
     */
    public TopicModel(String topic_image, String topic_text) {

        this.topic_image = topic_image;
        this.topic_text = topic_text;
    }
    protected TopicModel(Parcel in) {
        topic_image = in.readString();
        topic_text = in.readString();
        // selected travels as an int, 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        selected = in.readInt() != 0;
        topic_id = in.readString();
    }

    public static final Creator<TopicModel> CREATOR = new Creator<TopicModel>() {
        @Override
        public TopicModel createFromParcel(Parcel in) {
            return new TopicModel(in);
        }

        @Override
        public TopicModel[] newArray(int size) {
            return new TopicModel[size];
        }
    };

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topic_image);
        dest.writeString(topic_text);
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(topic_id);
    }
}
