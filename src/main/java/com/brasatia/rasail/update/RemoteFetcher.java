/*
 * Performs the HTTP reads for the update classes. fetchJson does a blocking GET and returns the
 * body as a JSONObject, or null on any failure; loadMessages builds on it to turn one batch file
 * into MsgModel records saved through MessageRepository.replaceMessages. downloadCats reads a
 * plain-text category list over HttpURLConnection and saves it through
 * MessageRepository.saveCategories. Every method blocks the calling thread.
 */
package com.brasatia.rasail.update;

import android.content.Context;

import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.util.AppUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteFetcher {

    /**
     * Returns null for an IOException, a request that cannot be built, a status other than 200, or
     * a body that does not parse at any of the first ten start offsets.
     */
    public static JSONObject fetchJson(String src) {
        String body = "";
        int status = 0;
        try {
            OkHttpClient clientInstance = new OkHttpClient();
            Request requestInstance = new Request.Builder().url(src).build();

            try {
                Response response = clientInstance.newCall(requestInstance).execute();
                body = response.body().string();
                status = response.code();
            } catch (IOException e) {
                AppUtil.logDebug("fetchUrl:error" + e.toString());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Only exactly 200 counts; other 2xx codes such as 204 also return null.
        if (status != 200) {
            return null;
        }

        int index = 0;

        JSONObject json = null;
        try {
            // Skip up to ten leading characters until the body parses as JSON
            while (index < 10 && json == null) {
                try {
                    // substring throws for an index past the body's end, which counts as one more
                    // failed try, so an empty body ends with index 10 and null.
                    json = new JSONObject(body.substring(index));
                } catch (Exception e) {
                    index++;
                }
            }

            // A parse at index 0 to 9 leaves json set; reaching 10 means every try failed.
            return index != 10 ? json : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the number of type-1 messages stored, or 0 if the fetch fails, an entry lacks a
     * required field, or the batch holds no type-1 message.
     */
    public static int loadMessages(UpdateSource source) {
        try {

            List<MsgModel> messages = new ArrayList<MsgModel>();
            List<CatModel> categories = new ArrayList<>();
            List<String> needUpdate = new ArrayList<>();

            // A null from fetchJson means a failed fetch, so nothing is stored.
            JSONObject json = fetchJson(source.url);
            if (null == json) {
                return 0;
            }

            // The batch must hold an array under "d"; without it getJSONArray throws and the whole
            // batch returns 0.
            JSONArray posts = json.getJSONArray("d");

            for (int i = 0; i < posts.length(); i++) {

                JSONObject obj = posts.getJSONObject(i);

                String msgType = obj.getString("type");

                MsgModel msgModel = new MsgModel();
                if (msgType.equals("1")) {
                    msgModel.msg = obj.getString("msg");
                    msgModel.cat_id = obj.getString("cat");

                    try {
                        // id is optional; a missing one leaves msgModel.id unset and the message
                        // is still kept.
                        msgModel.id = obj.getString("id");
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }

                    messages.add(msgModel);
                }

                CatModel catModel = new CatModel();
                if (msgType.equals("2")) {
                    catModel.id = obj.getString("id");
                    catModel.title = obj.getString("title");
                }

                // Type 2 and 3 entries store no messages; a batch of only those returns 0.
                if (msgType.equals("3")) {
                    String categoryList = obj.getString("id");
                    // The id holds a comma list, e.g. "4, 7" becomes 4 and 7 after trim.
                    String[] categoryArray = categoryList.split(",");

                    for (String category : categoryArray) {
                        needUpdate.add(category.trim());
                    }
                }

            }

            // Messages are saved in one replaceMessages call after the loop, so an error in any
            // entry stores none of them.
            if (!messages.isEmpty()) {
                MessageRepository.replaceMessages(messages, AppUtil.appContext);
                // The count is returned only after the save returns; a save that throws yields 0.
                return messages.size();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Expects UTF-8 text with one "id;title" per line. A line without ';' throws, which skips the
     * whole save; errors are passed on to the caller.
     */
    public static void downloadCats(Context context, String catsSrc) throws IOException {
        // Declared outside the try so finally can disconnect it on both success and error.
        HttpURLConnection urlConnection = null;
        try {
            List<CatModel> categories = new ArrayList<>();
            URL url = new URL(catsSrc);
            urlConnection = (HttpURLConnection)url.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8")
            );

            StringBuilder stringBuilder = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with \n so that \r\n and \r line ends, which readLine strips,
                // all become \n before the split.
                stringBuilder.append(line + "\n");
            }

            reader.close();

            String text = stringBuilder.toString();

            // split drops trailing empty strings, so a final newline adds no entry, but a blank
            // line in the middle gives an empty entry that throws below.
            String[] entries = text.split("\n");

            for (String entry : entries) {
                AppUtil.logDebug(entry);

                CatModel model = new CatModel();
                // e.g. "12;Poems" gives id 12 and title Poems; "3;a;b" keeps only a as title, and
                // "5;" throws because split drops the empty title.
                model.id = entry.split(";")[0];
                model.title = entry.split(";")[1];

                categories.add(model);
            }

            MessageRepository.saveCategories(categories, context);

        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }
}
