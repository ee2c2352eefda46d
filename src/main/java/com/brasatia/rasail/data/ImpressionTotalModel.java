/*
 * Holds three impression counters starting at zero and three string-to-boolean maps starting
 * empty, laid out for Firebase Realtime Database mapping.
 */
package com.brasatia.rasail.data;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Stored keys with no matching field are ignored on read, and Firebase needs the no-argument
 * constructor to build instances.
 */
@IgnoreExtraProperties
public class ImpressionTotalModel {

    public int impression1 = 0 ;
    public int impression2 = 0 ;
    public int impression3 = 0 ;
    public Map<String , Boolean> impressios1 = new HashMap<>();
    public Map<String , Boolean> impressios2 = new HashMap<>();
    public Map<String , Boolean> impressios3 = new HashMap<>();

    public ImpressionTotalModel(){
    }

}
