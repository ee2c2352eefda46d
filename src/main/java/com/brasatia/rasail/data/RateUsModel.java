/*
 * Data-free list entry; getGenreIds returns null.
 */
package com.brasatia.rasail.data;

import java.util.List;

public class RateUsModel implements RecyclerItem {

    public RateUsModel(){

    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
