/*
 * Plain record of three public strings, id, ps_id and title, all null at start.
 */
package com.brasatia.rasail.data;

public class PsModel {
    public String id;
    public String  ps_id;
    public String title;

    public PsModel() {
    }

}
