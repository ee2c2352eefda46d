/*
 * Builds ColorStateLists whose colours follow a view's selected, pressed and focused states. Theme
 * lists take one of seven item colours from the "current_color" int preference, accent lists wrap
 * a colour the caller passes, and logo lists take one of five logo colours by index against a
 * default tab colour. Each call builds a new list. A ColorStateList uses the first row that
 * matches, so row order decides which colour wins.
 */
package com.brasatia.rasail.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.brasatia.rasail.R;

/**
 * Utility methods to get ColorStateLists for views that may be themed between
 * different colours.
 */
public class ColorStates {


    /**
     * Selected gives red, pressed gives magenta, and anything else gives the theme colour; a view
     * that is both selected and pressed is red because that row comes first. Pref values 1 to 7
     * pick item_color1 to item_color7, the default 7 gives item_color7, and any other value keeps
     * the item_color1 set before the switch.
     */
    public static ColorStateList createThemeColorStates(Context context) {
        int color = AppUtil.getIntPref("current_color", 7);
        int default_color = R.color.item_color1;
        // The empty row matches every state, so it must stay last; placed earlier, it would hide
        // the rows after it.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{},
        };
        switch (color) {
            case 1:
                default_color = R.color.item_color1;
                break;

            case 2:
                default_color = R.color.item_color2;
                break;

            case 3:
                default_color = R.color.item_color3;
                break;

            case 4:
                default_color = R.color.item_color4;
                break;

            case 5:
                default_color = R.color.item_color5;
                break;
            case 6:
                default_color = R.color.item_color6;
                break;
            case 7:
                default_color = R.color.item_color7;
                break;

        }
        {
            // Up to here default_color holds a resource id; ContextCompat turns it into the ARGB
            // colour that the list needs.
            default_color = android.support.v4.content.ContextCompat.getColor(context, default_color);
            int[] colors = new int[]{
                    Color.RED,
                    Color.MAGENTA,
                    default_color,
            };

            return new ColorStateList(states, colors);
        }
    }

    /**
     * Accent shows when idle or pressed, and red shows when selected without focus or press.
     */
    public static ColorStateList createAccentColorStates(Context context, int accent) {
        AppUtil.getIntPref("current_color", 7);

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed},
        };
        {
            int[] colors = new int[]{
                    accent,
                    Color.RED,
                    accent,
            };

            return new ColorStateList(states, colors);
        }
    }


    /**
     * array must be 0 to 4, or colors[array] throws ArrayIndexOutOfBoundsException. The chosen
     * logo colour shows when pressed or when selected without focus, and the other rows use
     * tab_icon_default. Example: array 2 on a selected, unfocused tab gives logo_color3.
     */
    public static ColorStateList createLogoColorStates(int array, Context context) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed},
        };


        {
            int[] colors = new int[]{
                    android.support.v4.content.ContextCompat.getColor(context, R.color.logo_color1),
                    android.support.v4.content.ContextCompat.getColor(context, R.color.logo_color2),
                    android.support.v4.content.ContextCompat.getColor(context, R.color.logo_color3),
                    android.support.v4.content.ContextCompat.getColor(context, R.color.logo_color4),
                    android.support.v4.content.ContextCompat.getColor(context, R.color.logo_color5)
            };
            int def = android.support.v4.content.ContextCompat.getColor(context, R.color.tab_icon_default);

            int[] colors2 = new int[]{
                    def,
                    colors[array],
                    colors[array],
                    def,
                    def,

            };


            return new ColorStateList(states, colors2);
        }
    }


}
