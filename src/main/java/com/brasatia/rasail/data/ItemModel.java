/*
 * Base record whose id and img both default to the string "0".
 */
package com.brasatia.rasail.data;

public class ItemModel {
    public String img = "0";
    public String id = "0";
    public ItemModel() {
    }

}
