/*
 * Toggle entry: each click flips isShowen, which starts false, and isShown reports the current
 * value, so two clicks restore the original state.
 */
package com.brasatia.rasail.data;

import java.util.List;

public class OpenMoreModel implements RecyclerItem{
    boolean isShowen=false;
    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

    public OpenMoreModel(){
    }

    public boolean isShown(){
        return isShowen;
    }

    public void click(){
        isShowen = !isShowen;
    }
}
