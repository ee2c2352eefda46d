/*
 * Data-free entry implementing AdapterItem; getGenreIds returns null and the constructor does
 * nothing.
 */
package com.brasatia.rasail.data;

import com.brasatia.rasail.adapter.base.AdapterItem;

import java.util.List;

public class InviteModel implements AdapterItem {
    public List<Integer> getGenreIds() {
        return null;
    }
    public InviteModel(){

    }
}
