/*
 * Data-free entry implementing AdapterItem; getGenreIds returns null and construction sets no
 * state.
 */
package com.brasatia.rasail.data;

import com.brasatia.rasail.adapter.base.AdapterItem;

import java.util.List;

public class FacebookLikeModel implements AdapterItem {
    public List<Integer> getGenreIds() {
        return null;
    }

    public FacebookLikeModel() {
    }
}
