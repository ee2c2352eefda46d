/*
 * List entry that carries no data; getGenreIds always returns null.
 */
package com.brasatia.rasail.data;

import java.util.List;

public class AdMobModel implements RecyclerItem {
    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

    public AdMobModel() {

    }
}
