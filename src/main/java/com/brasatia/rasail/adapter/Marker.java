/*
 * Declares an empty interface with no methods or constants.
 */
package com.brasatia.rasail.adapter;

public interface Marker {}
