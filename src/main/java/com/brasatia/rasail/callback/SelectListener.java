package com.brasatia.rasail.callback;

/**
 * Called when an item is chosen, with its path and list position.
 */
public interface SelectListener {

    public void onItemSelected(String path , int pos);

}
