/*
 * Contract for list entries: each is Serializable and exposes a list of integer genre ids.
 */
package com.brasatia.rasail.data;

import java.io.Serializable;
import java.util.List;

public interface RecyclerItem extends Serializable {
    public List<Integer> getGenreIds();
}
