/*
 * Callback that a list adapter fires when its loading row is bound.
 */
package com.brasatia.rasail.adapter;

public interface LoadMoreListener {
    void onLoadMore();
}
