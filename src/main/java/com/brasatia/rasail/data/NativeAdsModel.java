/*
 * Ad placeholder entry whose adsType defaults to 1; setGenreIds discards its argument and
 * getGenreIds returns null.
 */
package com.brasatia.rasail.data;

import java.util.List;

public class NativeAdsModel implements RecyclerItem {

    public int adsType = 1 ;

    public NativeAdsModel(){
    }
    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

    public void setGenreIds(List<Integer> genreIds) {

    }
}
