/*
 * Stores and queries the messages and categories held in the database opened through
 * MessagesDbHelper, using the MESSAGES and MSG_CAT tables and the vmsg view. Every method builds a
 * new helper, opens its own connection, runs one query or one transaction, copies cursor columns
 * by position into MsgModel or CatModel, and closes the connection. Errors are caught inside the
 * method, so callers get empty lists, zero counts or default models rather than exceptions;
 * importDatabase is the one exception. At install, importDatabase calls extractDatabase, which
 * unpacks the bundled archive and calls importNewMessages; that method pages new rows into
 * insertMessages, then calls resetNewFlags and restoreFavorites. The readers page by message id
 * and mark the bookmark saved in the int preference "1_" plus the category id.
 */
package com.brasatia.rasail.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.brasatia.rasail.AdsInitializer;
import com.brasatia.rasail.AppConfig;
import com.brasatia.rasail.R;
import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class MessageRepository {


    /**
     * Recomputes the "new" state from scratch: it clears the flag on every category and message,
     * and flags messages from a fixed id upward. It then rebuilds each category's is_new as a
     * counter of its new visible messages.
     */
    public static void resetNewFlags(Context context) {
        try {

            MessagesDbHelper db = new MessagesDbHelper(context);
            SQLiteDatabase write = db.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The value is stored as the string "0", but MSG_CAT.is_new is also used as a number
            // by the is_new+1 update below and by Integer.parseInt in the category readers.
            values.put("IS_NEW", "0");

            ContentValues values1 = new ContentValues();
            values1.put("IS_NEW", "1");


            try {
                write.update("MSG_CAT", values, null, null);
                write.update("MESSAGES", values, null, null);

                // This must run after the two clearing updates, otherwise the clear would wipe the
                // flags it sets.
                write.update("MESSAGES", values1, "ID>=28383", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each new message bumps the new-message counter of its category
            List<MsgModel> list = getNewMessages(context);
            for (MsgModel m : list) {
                String[] whereA = {m.cat_id};
                write.execSQL("update MSG_CAT set is_new=is_new+1 where id=? ", whereA);

            }
            write.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the favourite messages of one category, newest first, each with msgType 2. The vmsg
     * columns are read by position: 0 id, 1 text, 2 category id, 3 fav, 4 category name, 5 is_new,
     * 6 is_seen.
     */
    public static List<MsgModel> getFavMessages(Context c, String cat_id) {
        List<MsgModel> result = new ArrayList<>();
        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            String where1 = " WHERE fav = 1";
            String where2 = " and msg_cat";

            // cat_id is pasted into the SQL as a bare value, so it has to be a numeric id; any
            // other text makes rawQuery throw, and the method then returns an empty list.
            String where3 = " = " + cat_id;

            String orderBy = " order by id desc";
            String selectQuery = "SELECT  * FROM [vmsg] " + where1 + where2 + where3 + orderBy;

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    MsgModel msgModel = new MsgModel();
                    msgModel.id = cursor.getString(0);
                    msgModel.msg = cursor.getString(1);
                    msgModel.cat_id = cursor.getString(2);
                    msgModel.msgType = 2;
                    // A NULL in column 3, 5 or 6 makes equals throw here. The outer catch then
                    // returns only the rows gathered so far, and the cursor and connection stay
                    // open.
                    msgModel.isFav = cursor.getString(3).equals("1");
                    msgModel.cat_name = cursor.getString(4);
                    msgModel.isNew = cursor.getString(5).equals("1");
                    msgModel.isSeen = cursor.getString(6).equals("1");
                    result.add(msgModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {

        }
        return result;


    }

    // A failed unpack is thrown to the setup, which then shows cannot_install
    public static void importDatabase(Context c, FirebaseAnalytics firebaseAnalytics) throws IOException {
            // The event is logged before unpacking starts, so it is recorded even when extraction
            // fails.
            firebaseAnalytics.logEvent("unzip", null);

            // extractDatabase returns false only when an IOException happens during unzip.
            // Failures during the later message import are swallowed there and still count as
            // success here.
            if (!extractDatabase(c, firebaseAnalytics)) throw new IOException("cannot unpack " + AppUtil.getDbArchiveName());
    }

    /**
     * Deletes two database files from the app's files directory. Each delete has its own try, so a
     * failure on the first file does not stop the second.
     */
    public static void deleteOldDatabases(Context c) {
        try {
            // The resource string is appended directly to the files-directory path with no
            // separator added. File.delete returns false for a missing file and that result is
            // ignored.
            File old = new File(c.getFilesDir().getPath() + c.getResources().getString(R.string.old_dbname));
            old.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File old = new File(c.getFilesDir().getPath() + c.getResources().getString(R.string.dbname));
            old.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one CatModel from the MSG_CAT row with the given id. Columns: 0 id, 1 name, 2
     * new-message counter, 3 visibility. If no row matches, or if anything throws, the returned
     * model keeps its defaults.
     */
    public static CatModel getCategory(Context context, String cat_id) {
        CatModel result = new CatModel();
        try {
            MessagesDbHelper messagesDbHelper = new MessagesDbHelper(context);
            SQLiteDatabase sqLiteDatabase = messagesDbHelper.getWritableDatabase();
            String sql = "select * from msg_cat where id=" + cat_id;
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    result.id = cursor.getString(0);
                    result.title = cursor.getString(1);
                    String count = cursor.getString(2);
                    // Column 2 holds the counter that resetNewFlags and replaceMessages increment.
                    // A non-numeric value makes parseInt throw and leaves the model only partly
                    // filled.
                    result.isNew = Integer.parseInt(count) > 0;
                    result.newCount = Integer.parseInt(count);
                    result.isVisible = cursor.getString(3).equals("1");
                    // countVisibleMessages opens a second connection while this cursor is still
                    // open.
                    result.msgCount = countVisibleMessages(context, result.id);


                } while (cursor.moveToNext());
            }
            cursor.close();
            sqLiteDatabase.close();

        } catch (Exception ignored) {


        }


        return result;

    }

    /**
     * Returns the categories marked visible that also have at least one visible message. Each row
     * costs one extra count query through countVisibleMessages.
     */
    public static List<CatModel> getVisibleCategories(Context context) {
        List<CatModel> result = new ArrayList<>();
        try {
            MessagesDbHelper messagesDbHelper = new MessagesDbHelper(context);
            SQLiteDatabase sqLiteDatabase = messagesDbHelper.getWritableDatabase();
            String sql = "select * from msg_cat where is_show=1";
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    CatModel newModel = new CatModel();
                    newModel.id = cursor.getString(0);
                    newModel.title = cursor.getString(1);
                    String count = cursor.getString(2);
                    newModel.isNew = Integer.parseInt(count) > 0;
                    newModel.newCount = Integer.parseInt(count);
                    newModel.isVisible = cursor.getString(3).equals("1");
                    newModel.msgCount = countVisibleMessages(context, newModel.id);
                    // A category with zero visible messages is left out even when its is_show is
                    // 1.
                    if (newModel.msgCount > 0) {
                        result.add(newModel);
                    }


                } while (cursor.moveToNext());
            }
            cursor.close();
            sqLiteDatabase.close();

        } catch (Exception ignored) {


        }


        return result;

    }

    /**
     * The SQL text comes from the fav_cat string resource. Its result is read as column 0 id, 1
     * title, 3 message count and 4 visibility; column 2 is not read.
     */
    public  static List<CatModel>getFavCategories(Context context) {
        List<CatModel> result = new ArrayList<>();
        try {
            MessagesDbHelper messagesDbHelper = new MessagesDbHelper(context);
            SQLiteDatabase sqLiteDatabase = messagesDbHelper.getWritableDatabase();
            String selectQuery=context.getString(R.string.fav_cat);
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    CatModel newModel=new CatModel();
                    newModel.id = cursor.getString(0);
                    newModel.title = cursor.getString(1);
                    // The new-message count is fixed at "0", so every favourite category comes
                    // back with isNew false and newCount 0.
                    String count = "0";
                    newModel.isNew = Integer.parseInt(count) > 0;
                    newModel.msgCount=cursor.getInt(3);
                    newModel.newCount = Integer.parseInt(count);
                    newModel.isVisible = cursor.getString(4).equals("1");
                    newModel.msgType=2;

                    result.add(newModel);


                } while (cursor.moveToNext());
            }
            cursor.close();
            sqLiteDatabase.close();

        } catch (Exception ignored) {


        }


        return result;

    }

    // Unpacks the bundled archive into the private file "db" and imports its messages
    private static boolean extractDatabase(Context c, FirebaseAnalytics firebaseAnalytics) {

        // The archive is read from assets under the name AppUtil.getDbArchiveName returns.
        try {
            InputStream is = c.getAssets().open(AppUtil.getDbArchiveName());

            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
                    is));
            while (zis.getNextEntry() != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // Each entry opens "db" again in MODE_PRIVATE, which truncates the file. With
                // several entries in the archive, only the last entry's bytes remain.
                OutputStream fout = c.openFileOutput("db", Context.MODE_PRIVATE);
                while ((count = zis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                    // Each chunk goes through baos and is written straight out, then baos is
                    // reset. So baos never holds more than the one chunk of at most 1024 bytes.
                    fout.write(baos.toByteArray());

                    baos.reset();
                }
                fout.close();
                zis.closeEntry();
            }
            firebaseAnalytics.logEvent("unzip_finish", null);

            is.close();
            zis.close();
            try {
                // A failure in the import is printed and ignored, and the method still returns
                // true. importNewMessages catches its own exceptions, so deleteFile normally runs
                // as well; it returns false if the import already removed the file.
                MessageRepository.importNewMessages(c, firebaseAnalytics);
                c.deleteFile("db");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts every vmsg row in category 16, including rows with IS_SHOW other than 1. Returns 0
     * when there are none or when the query fails.
     */
    public static int countMessagesInCategory16(Context c) {

        int count = 0;


        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String select = "SELECT  count(*) FROM [vmsg]";
            String where1 = " where  msg_cat = 16";

            Cursor cursor = db.rawQuery(select + where1, null);
            if (cursor.moveToFirst()) {
                {
                    count = cursor.getInt(0);
                }

            }
            try {
                cursor.close();
                db.close();
            } catch (Exception ignored) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts the rows of one category that have IS_SHOW = 1. catId is concatenated as a bare
     * value, so a non-numeric id ends in the catch and a result of 0.
     */
    public  static int countVisibleMessages(Context c, String catId) {
        int count = 0;


        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String select = "SELECT  count(*) FROM [vmsg]";
            String where1 = "  WHERE msg_cat";
            String where2 = " = " + catId;
            String where3 = " and IS_SHOW = 1 ";

            Cursor cursor = db.rawQuery(select + where1 + where2 + where3, null);
            if (cursor.moveToFirst()) {
                {
                    count = cursor.getInt(0);
                }

            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return count;
    }

    /**
     * Returns the highest message id in vmsg as a string, with no IS_SHOW filter, or "0" when the
     * view is empty or the query fails. Example: stored ids up to 28000 give "28000", which
     * importNewMessages then uses as its lower bound.
     */
    public static String getLatestMessageId(Context c) {
        MsgModel msg = new MsgModel();
        msg.id = "0";

        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String select = "SELECT  * FROM [vmsg] ";

            String orderBy = " order by id desc limit 1";
            String selectQuery = select + orderBy;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    // id is assigned before the other columns, so if a later column throws, the id
                    // read so far is still returned.
                    msg.id = cursor.getString(0);
                    msg.msg = cursor.getString(1);
                    msg.cat_id = cursor.getString(2);
                    msg.isFav = cursor.getString(3).equals("1");
                    msg.cat_name = cursor.getString(4);

                    msg.isNew = cursor.getString(5).equals("1");
                    msg.isSeen = cursor.getString(6).equals("1");

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();

        } catch (Exception ignored) {
        }

        return msg.id;

    }

    /**
     * Returns the visible message with the given id. If it is missing or hidden, the result is a
     * MsgModel with no fields set. msg_id is concatenated as a bare value.
     */
    public static MsgModel getMessage(Context c, String msg_id) {
        final MsgModel result = new MsgModel();
        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            final String select = "SELECT  * FROM [vmsg] ";
            final String where = " WHERE id = " + msg_id;
            final String where1 = " and IS_SHOW = 1";

            final String orderBy = " order by id desc";
            final String selectQuery = select + where + where1 + orderBy;
            final Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {


                    result.id = cursor.getString(0);
                    result.msg = cursor.getString(1);
                    result.cat_id = cursor.getString(2);
                    result.isFav = cursor.getString(3).equals("1");
                    result.cat_name = cursor.getString(4);
                    result.isNew = cursor.getString(5).equals("1");
                    result.isSeen = cursor.getString(6).equals("1");

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();

        } catch (Exception ignored) {
        }
        return result;
    }

    // filter is a raw SQL condition appended to the WHERE clause
    public static List<MsgModel> getMessagesAfter(Context c, String filter, String startMsg) {

        // Returns visible messages with ids above startMsg, oldest first, each with msgType 6.
        // Example: startMsg "120" gives the next ids after 120, at most 30 of them.
        List<MsgModel> result = new ArrayList<>();

        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String select = "SELECT  * FROM [vmsg] ";
            String where1 = " WHERE  id> " + startMsg;

            String where3 = " and  IS_SHOW = 1";
            // filter follows a hard-coded "and", so it must be a complete condition. An empty
            // filter leaves "and" dangling, the query throws, and the result is an empty list.
            String where2 = " and " + filter;


            String orderBy;
            // Only the first page, with startMsg exactly "0", uses AppConfig.pageSize. Every later
            // page is capped at 30 rows.
            if (startMsg.equals("0")) {
                orderBy = " order by id limit " + AppConfig.pageSize;

            } else {

                orderBy = " order by id limit 30";

            }
            String selectQuery = select + where1 + where3 + where2 + orderBy;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    MsgModel msgModel = new MsgModel();
                    msgModel.id = cursor.getString(0);
                    msgModel.msg = cursor.getString(1);
                    msgModel.cat_id = cursor.getString(2);
                    msgModel.msgType = 6;
                    msgModel.isFav = cursor.getString(3).equals("1");
                    msgModel.cat_name = cursor.getString(4);
                    msgModel.isNew = cursor.getString(5).equals("1");
                    msgModel.isSeen = cursor.getString(6).equals("1");
                    result.add(msgModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns all visible messages whose is_new is 1, grouped by category in descending category
     * id, each with msgType 4. resetNewFlags depends on this list to rebuild the category
     * counters.
     */
    public static List<MsgModel> getNewMessages(Context c) {
        List<MsgModel> messageModels = new ArrayList<>();
        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            final String select = "SELECT  * FROM [vmsg] ";
            final String where1 = " WHERE is_new = 1 and IS_SHOW = 1";

            final String orderBy = " order by msg_cat desc";
            final String selectQuery = select + where1 + orderBy;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    MsgModel msgModel = new MsgModel();
                    msgModel.id = cursor.getString(0);
                    msgModel.msg = cursor.getString(1);
                    msgModel.cat_id = cursor.getString(2);
                    msgModel.msgType = 4;

                    msgModel.isFav = cursor.getString(3).equals("1");
                    msgModel.cat_name = cursor.getString(4);
                    msgModel.isNew = cursor.getString(5).equals("1");
                    msgModel.isSeen = cursor.getString(6).equals("1");
                    messageModels.add(msgModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();

        } catch (Exception ignored) {
        }
        return messageModels;
    }

    /**
     * Returns visible messages with is_top above 0, each with msgType 3. They come in ascending
     * is_top order, so the rank 1 that setTopMessages gives the first listed id comes first.
     */
    public static List<MsgModel> getTopMessages(Context c) {
        List<MsgModel> result = new ArrayList<>();
        try {


            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            final String select = "SELECT  * FROM [vmsg] ";
            final String where1 = " WHERE is_top>0 ";

            // Despite its name, this string also carries the IS_SHOW condition, so the WHERE
            // clause is split across where1 and orderBy.
            final String orderBy = " and IS_SHOW = 1 order by is_top ";
            final String selectQuery = select + where1 + orderBy;
            final Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    MsgModel msgModel = new MsgModel();
                    msgModel.id = cursor.getString(0);
                    msgModel.msg = cursor.getString(1);
                    msgModel.cat_id = cursor.getString(2);
                    msgModel.msgType = 3;
                    msgModel.isFav = cursor.getString(3).equals("1");
                    msgModel.cat_name = cursor.getString(4);

                    msgModel.isNew = cursor.getString(5).equals("1");
                    msgModel.isSeen = cursor.getString(6).equals("1");
                    result.add(msgModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Writes vis into the category's IS_SHOW column. getVisibleCategories lists only rows where it
     * equals 1.
     */
    public static void setCategoryVisible(String id, Context context, int vis) {
        try {

            MessagesDbHelper mDbHelper = new MessagesDbHelper(context);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put("IS_SHOW", vis);
            final String where = "ID=?";

            db.update("MSG_CAT", values, where, new String[]{id});
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns every category, visible or not, without message counts.
     */
    public static List<CatModel> getAllCategories(Context c) {
        List<CatModel> result = new ArrayList<>();

        try {
            MessagesDbHelper messagesDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase sqLiteDatabase = messagesDbHelper.getWritableDatabase();
            String sql = "select * from msg_cat";
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {


                    CatModel catModel = new CatModel();
                    catModel.id = cursor.getString(0);
                    catModel.title = cursor.getString(1);
                    String count = cursor.getString(2);
                    catModel.isNew = Integer.parseInt(count) > 0;
                    catModel.newCount = Integer.parseInt(count);
                    catModel.isVisible = cursor.getString(3).equals("1");
                    // Removes every occurrence of the literal text in this replace call, including
                    // its trailing space, not just a leading one.
                    catModel.title = catModel.title.replace("????? ", "");
                    result.add(catModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
        }
        return result;
    }

    // Each line of the raw resource is "id;title"
    public static void loadCategoriesFromRaw(Context c) {
        // The whole resource is read into one string and then split back into lines.
        try {
            List<CatModel> catModelList = new ArrayList<>();
            InputStream is = c.getResources().openRawResource(R.raw.cats);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder text = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                text.append(line + "\n");
            }
            reader.close();
            String[] cats = text.toString().split("\n");
            for (String str : cats) {
                CatModel model = new CatModel();
                // A line without ";" makes index 1 throw. That includes the single empty string
                // produced by an empty file. The catch then skips saveCategories, so MSG_CAT is
                // left unchanged.
                model.id = str.split(";")[0];
                model.title = str.split(";")[1];
                catModelList.add(model);
            }
            MessageRepository.saveCategories(catModelList, c);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the contents of msg_cat with the given list, writing only ID and NAME for each row.
     * The delete and all the inserts are committed together when the transaction ends.
     */
    public static void saveCategories(List<CatModel> catModelList, Context context) {
        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(context);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("msg_cat", null, null);
            for (CatModel catModel : catModelList) {

                ContentValues catValues = new ContentValues();
                catValues.put("ID", catModel.id);
                catValues.put("NAME", catModel.title);
                db.insert("msg_cat", null, catValues);

            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns up to AppConfig.pageSize visible messages of one category with ids at or below
     * startMsg, newest first. startMsg itself is included, and msgType is left unset.
     */
    public static List<MsgModel> getMessagesUpTo(Context context, String cat_id, String startMsg) {
        List<MsgModel> result = new ArrayList<>();


        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(context);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String select = "SELECT  * FROM [vmsg] ";
            String where1 = " WHERE msg_cat = " + cat_id + " and id <= " + startMsg;
            String where3 = " and IS_SHOW = 1";

            String orderBy = " order by id desc";
            String selectQuery = select + where1 + where3 + orderBy + "  limit " + Integer.toString(AppConfig.pageSize);
            Cursor cursor = db.rawQuery(selectQuery, null);
            // When no bookmark is stored, the default 0 is compared as the string "0", so no
            // message is marked.
            int bookmark = AppUtil.getIntPref("1_" + cat_id, 0);
            if (cursor.moveToFirst()) {
                do {
                    MsgModel msgModel = new MsgModel();
                    msgModel.id = cursor.getString(0);

                    msgModel.msg = cursor.getString(1);

                    msgModel.cat_id = cursor.getString(2);
                    msgModel.isFav = cursor.getString(3).equals("1");
                    msgModel.cat_name = cursor.getString(4);
                    msgModel.isNew = cursor.getString(5).equals("1");
                    msgModel.isSeen = cursor.getString(6).equals("1");
                    msgModel.isBookmark = msgModel.id.equals(Integer.toString(bookmark));

                    result.add(msgModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns the newest limit visible messages of a category, newest first, marking the one whose
     * id equals the saved bookmark.
     */
    public static List<MsgModel> getRecentMessages(Context context, String cat_id, int limit) {


        List<MsgModel> result = new ArrayList<>();


        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(context);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String select = "SELECT  * FROM [vmsg] ";
            String where1 = " WHERE msg_cat = " + cat_id;
            String where3 = " and IS_SHOW = 1";

            String orderBy = " order by id desc";
            String selectQuery = select + where1 + where3 + orderBy + "  limit " + Integer.toString(limit);
            Cursor cursor = db.rawQuery(selectQuery, null);
            int bookmark = AppUtil.getIntPref("1_" + cat_id, 0);
            if (cursor.moveToFirst()) {
                do {
                    MsgModel msgModel = new MsgModel();
                    msgModel.id = cursor.getString(0);

                    msgModel.msg = cursor.getString(1);

                    msgModel.cat_id = cursor.getString(2);
                    msgModel.isFav = cursor.getString(3).equals("1");
                    msgModel.cat_name = cursor.getString(4);
                    msgModel.isNew = cursor.getString(5).equals("1");
                    msgModel.isSeen = cursor.getString(6).equals("1");
                    msgModel.isBookmark = msgModel.id.equals(Integer.toString(bookmark));

                    result.add(msgModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns older visible messages of a category, at most 30 of them, newest first, each with
     * msgType 1. The comparison is strict, so startMsg itself is excluded. Example: startMsg "500"
     * gives ids 499 downward.
     */
    public static List<MsgModel> getMessagesBefore(Context c, String cat_id, String startMsg) {

        List<MsgModel> result = new ArrayList<>();


        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String select = "SELECT  * FROM [vmsg] ";
            String where1 = " WHERE msg_cat = " + cat_id + " and id< " + startMsg;
            String where3 = " and IS_SHOW = 1";

            String orderBy = " order by id desc";
            String selectQuery = select + where1 + where3 + orderBy + " limit 30";
            Cursor cursor = db.rawQuery(selectQuery, null);
            int bookmark = AppUtil.getIntPref("1_" + cat_id, 0);
            if (cursor.moveToFirst()) {
                do {
                    MsgModel msgModel = new MsgModel();
                    msgModel.id = cursor.getString(0);

                    msgModel.msg = cursor.getString(1);

                    msgModel.cat_id = cursor.getString(2);
                    msgModel.msgType = 1;
                    msgModel.isFav = cursor.getString(3).equals("1");
                    msgModel.cat_name = cursor.getString(4);
                    msgModel.isNew = cursor.getString(5).equals("1");
                    msgModel.isSeen = cursor.getString(6).equals("1");
                    msgModel.isBookmark = msgModel.id.equals(Integer.toString(bookmark));
                    if (msgModel.isBookmark) AppUtil.logDebug("Bookmark found", msgModel.id);
                    result.add(msgModel);
                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }

        return result;

    }

    // Copies messages newer than the latest stored one from the unpacked file, 3000 at a time
    private static void importNewMessages(Context c, FirebaseAnalytics analytics) {
        AdsInitializer.getCurrentTime(c);

        try {
            final String select = "SELECT  * FROM MESSAGES ";
            // The lower bound is the highest id already in this app's vmsg view, so rows already
            // copied by an earlier run are not read again.
            String where = "where id>" + getLatestMessageId(c) + "   ";
            String orderBy = "order by id limit 3000";
            String selectQuery = select + where + orderBy;
            List<MsgModel> messageModels = new ArrayList<>();
            analytics.logEvent("insert_new_items", null);

            File db = new File(c.getFilesDir(), "db");
            AppUtil.logDebug("File", db.getAbsolutePath());
            // Flag 0 is SQLiteDatabase.OPEN_READWRITE, opening the unpacked file directly rather
            // than through MessagesDbHelper.
            SQLiteDatabase unpackedDb = SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, 0);
            Cursor cursor = unpackedDb.rawQuery(selectQuery, null);
            AppUtil.logDebug("Total records", cursor.getCount());
            // The loop ends only when a page comes back empty, so each page starts after the last
            // id of the page before it, whether or not insertMessages stored that page. Example:
            // with a stored maximum of 28000 and ids up to 35000 in the file, the first page takes
            // the 3000 ids after 28000, and the next page starts after the last id of that page.
            while (true) {
                if (cursor.getCount() > 0) {
                    // insertMessages clears the list it receives, so the list cleared here is
                    // already empty; a fresh list then holds the next page.
                    messageModels.clear();
                    messageModels = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {


                            MsgModel msgModel = new MsgModel();
                            msgModel.id = cursor.getString(0);
                            msgModel.msg = cursor.getString(1);
                            msgModel.cat_id = cursor.getString(2);


                            messageModels.add(msgModel);
                        } while (cursor.moveToNext());

                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The unpacked database is closed after every page and reopened below for
                        // the next query.
                        unpackedDb.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty page is the only way out of the loop.
                    cursor.close();
                    unpackedDb.close();
                    break;
                }
                AppUtil.logDebug("Add Items", messageModels.size());
                // The last id has to be read before insertMessages, because that call empties
                // messageModels.
                String lastId = messageModels.get(messageModels.size() - 1).id;
                insertMessages(messageModels, c);

                where = "where id>" + lastId + "   ";


                selectQuery = select + where + orderBy;

                unpackedDb = SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, 0);
                cursor = unpackedDb.rawQuery(selectQuery, null);


            }
            analytics.logEvent("insert_new_finish", null);


            try {
                boolean del = c.deleteFile("db");
                AppUtil.logDebug("File deleted", del);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The copied rows were inserted with fav 0 and IS_NEW 1. resetNewFlags recomputes
                // the new flags and counters, and restoreFavorites puts the saved favourites back.
                MessageRepository.resetNewFlags(c);
                MessageRepository.restoreFavorites(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // If this catch runs, "db" is not deleted here; extractDatabase's deleteFile removes
            // it afterward.
            FirebaseCrash.log(e.getMessage());
            analytics.logEvent("error_exception", null);
            e.printStackTrace();
        }
    }

    // Favourite ids are stored as a ";"-separated list
    public static void restoreFavorites(Context c) {
        try {
            // A missing preference that comes back as null makes split throw, and no favourites
            // are set.
            String ids = AppUtil.getStringPref(c, AppConstants.PrefKeys.favList);
            String[] list = ids.split(";");

            // Each non-blank id is set to fav 1. Example: "12;40;" marks messages 12 and 40, and
            // the trailing empty piece is skipped. Messages not in the list keep their current fav
            // value.
            for (String st : list) {
                if (st.trim().length() > 0) {
                    MessageRepository.setFavorite(st, c, 1);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Marks the messages of the space-separated id list as top, in list order; the others are not.
    public static void setTopMessages(String messageIds, Context c) {
        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            // Clearing first means ids dropped from the new list lose their rank.
            db.execSQL("UPDATE MESSAGES SET IS_TOP = 0 WHERE IS_TOP <> 0");
            String[] ids = messageIds.trim().split("\\s+");
            for (int i = 0; i < ids.length; i++) {
                // Ranks start at 1 in list order. Example: "7 3 9" gives 7 rank 1, 3 rank 2 and 9
                // rank 3.
                db.execSQL("UPDATE MESSAGES SET IS_TOP = ? WHERE ID = ?", new Object[]{i + 1, ids[i]});
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one message row by id. The table name differs only in case, and SQLite treats table
     * names case-insensitively, so this is the MESSAGES table.
     */
    public static void deleteMessage(String message_id, Context c) {

        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String selection = "ID=?";

            String[] selectionArgs = {message_id};
            db.delete("MESSAGEs", selection, selectionArgs);
            db.close();
        } catch (Exception e) {

        }
    }

    /**
     * Stores fav as the string of the given number. getFavMessages and getFavCategories select fav
     * = 1, and restoreFavorites passes 1.
     */
    public static void setFavorite(String id, Context c, int fav) {
        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("FAV", Integer.toString(fav));
            String where = "ID=?";
            db.update("MESSAGEs", values, where, new String[]{id});
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Inserts each message with its own id, marked new, unseen and not favourite, all within one
     * transaction.
     */
    public static void insertMessages(List<MsgModel> msglist, Context context) {
        try {
            MessagesDbHelper mDbHelper = new MessagesDbHelper(context);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            db.beginTransaction();
            for (MsgModel msg : msglist) {


                ContentValues messageValues = new ContentValues();
                messageValues.put("MESSAGE", msg.msg);
                messageValues.put("MSG_CAT", msg.cat_id);
                messageValues.put("fav", 0);
                messageValues.put("IS_NEW", 1);
                messageValues.put("IS_seen", 0);

                messageValues.put("id", msg.id);
                try {


                    db.insert("MESSAGES", null, messageValues);
                } catch (Exception ce) {
                    AppUtil.logDebug("ERROR SQLiteConstraintException", msg.id);
                    // The remaining messages of this batch are skipped after a failed insert
                    break;
                }


            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's list is always emptied, even after a failure; importNewMessages reads its
        // last id before calling this.
        msglist.clear();
    }

    /**
     * Adds a batch of messages as the only new ones. When the list is not empty, the new flags on
     * all categories and messages are cleared first; an empty list changes nothing.
     */
    public static void replaceMessages(List<MsgModel> msglist, Context context) {
        if (msglist == null) return;
        try {


            MessagesDbHelper mDbHelper = new MessagesDbHelper(context);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("IS_NEW", "0");
            if (msglist != null) {
                try {
                    if (msglist.size() > 0) {

                        db.update("MSG_CAT", values, null, null);
                        db.update("MESSAGES", values, null, null);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {


                for (MsgModel msg : msglist) {


                    ContentValues messageValues = new ContentValues();
                    messageValues.put("MESSAGE", msg.msg);
                    messageValues.put("MSG_CAT", msg.cat_id);

                    messageValues.put("fav", 0);
                    messageValues.put("IS_NEW", 1);
                    messageValues.put("IS_seen", 0);
                    messageValues.put("id", msg.id);
                    String[] whereValue = {msg.cat_id};

                    db.insert("MESSAGES", null, messageValues);
                    // The category counter is raised once per message in the batch. Example: two
                    // messages in category 5 take MSG_CAT row 5 from 0 to 2.
                    db.execSQL("update MSG_CAT set is_new=is_new+1 where id=? ", whereValue);
                }
            } catch (SQLException e) {

                e.printStackTrace();
            }
            for (MsgModel msg : msglist) {
                String[] ids = {msg.id};
                // Sets is_new by id, so a message whose id was already stored, and was not added
                // by the insert above, is still flagged new.
                db.execSQL("update MESSAGES set is_new=1 where id=? ", ids);
            }


            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns up to 5000 rows of vmsg with ids above start, oldest first, with no IS_SHOW filter.
     * isFav and isNew are always false, and columns 3, 5 and 6 are not read.
     */
    public static List<MsgModel> getMessagesAfterId(Context c, String start) {
        List<MsgModel> result = new ArrayList<>();
        try {

            MessagesDbHelper mDbHelper = new MessagesDbHelper(c);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            final String select = "SELECT  * FROM [vmsg] ";
            final String where1 = " where id > " + start + " ";
            String orderBy = " order by id limit 5000";
            final String selectQuery = select + where1 + orderBy;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    MsgModel msgModel = new MsgModel();
                    msgModel.id = cursor.getString(0);
                    msgModel.msg = cursor.getString(1);
                    msgModel.cat_id = cursor.getString(2);
                    msgModel.isFav = false;
                    msgModel.cat_name = cursor.getString(4);
                    msgModel.isNew = false;


                    result.add(msgModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();

        } catch (Exception e) {


        }
        return result;

    }
}
