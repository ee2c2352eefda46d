/*
 * Opens the Msgs_DB SQLite database at version 12 and builds its schema. onCreate creates
 * IMAGES_PS inline, then the category table, message table, message index and view from string
 * resources, in that order. Any version change runs onUpgrade, which drops those objects and calls
 * onCreate, so stored messages and categories are lost; onDowngrade delegates to onUpgrade.
 */
package com.brasatia.rasail.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brasatia.rasail.R;
import com.brasatia.rasail.util.AppUtil;

public class MessagesDbHelper extends SQLiteOpenHelper {
    /**
     * Kept so onCreate can read the schema statements from string resources.
     */
    Context context;
    /**
     * Changing this number makes the helper drop and rebuild every table on existing installs.
     */
    private static final int DATABASE_VERSION = 12;
    private static final String DATABASE_NAME = "Msgs_DB";

    public MessagesDbHelper(Context context ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

            // The constructor throws ClassCastException for any context whose package name is not
            // exactly com.brasatia.rasail.
            if(context.getPackageName().equals("com.brasatia.rasail"))
            {

            }
            else{
                throw new ClassCastException("Activity must be active." );
            }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppUtil.logDebug( "Database ", "onCreate" );

        if ("com.brasatia.rasail".equals("com.brasatia.rasail")) {

        }
        else
        {
            throw new ClassCastException("Activity must implement it." );
        }

        // The schema statements are kept as string resources
        final String msgTableCreate = context.getString(R.string.msg_table);
        final String catTableCreate = context.getString(R.string.cat_table);
        final String msgIndex = context.getString(R.string.msg_index);
        final String msgView = context.getString(R.string.msg_view);
        // PS_ID and TITLE are required text columns; ID is assigned automatically as the primary
        // key.
        db.execSQL("CREATE TABLE [IMAGES_PS] ([PS_ID] TEXT  NOT NULL ," +
                "[TITLE] TEXT  NOT NULL," +
                "ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT)" );

        // The category table comes first, then the message table and its index, and the view last.
        db.execSQL( catTableCreate );
        db.execSQL( msgTableCreate );
        db.execSQL( msgIndex );
        db.execSQL( msgView );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion ) {
        Log.v(MessagesDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion +" to "
                        + newVersion +", which will destroy all old data"   );
        db.execSQL( "DROP TABLE IF EXISTS MESSAGES" );
        db.execSQL( "DROP TABLE IF EXISTS MSG_CAT" );
        db.execSQL( "DROP TABLE IF EXISTS IMAGES_PS" );
        try {
        // A failure while dropping the view is ignored so onCreate still runs.
        db.execSQL("DROP VIEW IF EXISTS VMSG");
        }catch (Exception e){}

        // The drops must come first because the inline CREATE TABLE for IMAGES_PS fails if that
        // table already exists.
        onCreate( db );
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion ) {
        Log.v(MessagesDbHelper.class.getName(),
                "Downgrading database from version " + oldVersion +" to "
                        + newVersion +", which will destroy all old data"   );
        // A downgrade wipes and rebuilds the schema the same way an upgrade does.
        onUpgrade( db, oldVersion, newVersion );


    }



}
