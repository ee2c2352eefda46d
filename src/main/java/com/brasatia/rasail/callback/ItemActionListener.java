package com.brasatia.rasail.callback;

/**
 * Receives a tap on a list row: the row's adapter position and an action code, plus a text (tag,
 * id or link) for the actions that carry one.
 */
public interface ItemActionListener {

    public void onItemAction(int position, int action);

    public void onItemActionWithText(int position, int action, String text);

}
