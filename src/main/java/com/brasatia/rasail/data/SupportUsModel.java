/*
 * List entry with no data; getGenreIds returns null and the constructor is empty.
 */
package com.brasatia.rasail.data;

import java.util.List;

public class SupportUsModel implements RecyclerItem {
    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

    public SupportUsModel(){

    }
}
