/*
 * Callback pair: implementers react to an open event and a close event.
 */
package com.brasatia.rasail.callback;

public interface ScrollListener {

    public void onOpen();
    public void onClose();

}
