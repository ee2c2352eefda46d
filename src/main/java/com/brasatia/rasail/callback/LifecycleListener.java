package com.brasatia.rasail.callback;

/**
 * Notified on open and on close; neither call carries data.
 */
public interface LifecycleListener {

    public void onOpen();
    public void onClose();

}
