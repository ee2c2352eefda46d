package com.brasatia.rasail.callback;

/**
 * Receives range and progress changes, plus a label for each position and value.
 */
public interface RangeListener {

    public void onRangeChanged(int range, int progress);

    public void onRangeLabeled(int position, int value, String label);

}
