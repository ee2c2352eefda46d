/*
 * Field-free list entry that is also Parcelable. writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so a round trip yields a fresh instance equivalent to the original.
 */
package com.brasatia.rasail.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LoadMoreModel implements Parcelable, RecyclerItem {

    /**
     * Ignores the parcel because writeToParcel puts nothing in it; reading any bytes here would
     * shift every later read from a shared parcel.
     */
    public LoadMoreModel(Parcel in) {
    }

    public static final Creator<LoadMoreModel> CREATOR = new Creator<LoadMoreModel>() {
        @Override
        public LoadMoreModel createFromParcel(Parcel in) {
            return new LoadMoreModel(in);
        }

        @Override
        public LoadMoreModel[] newArray(int size) {
            return new LoadMoreModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

    public LoadMoreModel(){

    }
}
