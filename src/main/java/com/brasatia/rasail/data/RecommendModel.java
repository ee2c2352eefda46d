/*
 * Data-free entry implementing AdapterItem; getGenreIds returns null.
 */
package com.brasatia.rasail.data;

import com.brasatia.rasail.adapter.base.AdapterItem;

import java.util.List;

public class RecommendModel implements AdapterItem {
    public List<Integer> getGenreIds() {
        return null;
    }

    public RecommendModel(){

    }
}
