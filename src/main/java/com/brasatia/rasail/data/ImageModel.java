/*
 * Plain mutable image record with public fields; isNew, isSeen, isTop and is_loaded start false,
 * and the rest start null.
 */
package com.brasatia.rasail.data;

public class ImageModel
{
    public String image_id;
    public String id;
    public boolean is_fav;
    public String ps_id;
    public String title;
    public String url;
    public boolean isNew = false;
    public boolean isSeen = false ;
    public boolean isTop = false ;
    public boolean is_loaded = false;

}
