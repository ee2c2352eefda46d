/*
 * Marker type for list items; extending Serializable lets them be serialized.
 */
package com.brasatia.rasail.adapter.base;

import java.io.Serializable;

public interface AdapterItem extends Serializable {
}
