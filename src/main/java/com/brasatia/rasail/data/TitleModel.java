/*
 * List entry with a title, a description and an optional Drawable. The two-argument constructor
 * leaves drawable null, and the three-argument constructor sets all three fields. getGenreIds
 * returns null.
 */
package com.brasatia.rasail.data;

import android.graphics.drawable.Drawable;

import java.util.List;

public class TitleModel implements RecyclerItem {

    public String title;
    public String description;
    public Drawable drawable = null;

    public TitleModel(String title, String description)
    {
        this.title = title;
        this.description = description;
    }

    public TitleModel(String title, String description , Drawable drawable)
    {
        this.title = title;
        this.description = description;
        this.drawable = drawable;
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
