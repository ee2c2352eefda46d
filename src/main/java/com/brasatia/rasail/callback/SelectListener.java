package com.brasatia.rasail.callback;

/**
 * Called when an item is chosen, with its text and list position.
 */
public interface SelectListener {

    public void onItemSelected(String text , int position);

}
