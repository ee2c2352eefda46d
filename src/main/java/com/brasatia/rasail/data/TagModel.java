/*
 * List entry holding a title and a description, both set once by the constructor; getGenreIds
 * returns null.
 */
package com.brasatia.rasail.data;

import java.util.List;

public class TagModel implements RecyclerItem {

    public String title;
    public String description;

    public TagModel(String title, String description)
    {
        this.title = title;
        this.description = description;
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
