/*
 * Empty list entry with no fields; its getGenreIds returns null.
 */
package com.brasatia.rasail.data;

import java.util.List;

public class Blank implements RecyclerItem {
    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
