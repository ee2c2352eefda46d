/*
 * Builds Firebase Realtime Database references and queries for the app's data paths, and does the
 * read-then-write updates for likes, ratings, tag clicks, posts and topics. Every path starts at
 * getDatabaseRoot, and user-scoped paths are keyed by getCurrentUserId. A like toggle runs in two
 * steps: a per-user flag under user_msg_likes is read and flipped, then a transaction on the
 * message or post changes its counter by one. Missing nodes are first written whole and the update
 * is then rerun, while existing counters are changed inside transactions so concurrent clients
 * don't lose each other's changes.
 */
package com.brasatia.rasail.repository;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.brasatia.rasail.data.ImpressionTotalModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.data.TopicModel;
import com.brasatia.rasail.data.UserPostModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.util.AppUtil;

/**
 * Holds no state; every member is static, and the shared state lives in the database and in the
 * preferences reached through AppUtil.
 */
public class DataRepository {

    public static DatabaseReference getAllImpressionsRef() {
        // Firebase keys may not contain '.', so the package name becomes com_brasatia_rasail,
        // giving all_impressions/com_brasatia_rasail/v7. The 7 must match the one in the
        // app_rating_ preference key, or stored ratings will refer to a different set of totals.
        return getDatabaseRoot().child("all_impressions").child("com.brasatia.rasail".replace(".", "_")).child("v" + String.valueOf(7));
    }

    /**
     * Uses the same package-derived key as getAllImpressionsRef but without the version level.
     */
    public static DatabaseReference getSettingsRef() {
        return getDatabaseRoot().child("settings").child("com.brasatia.rasail".replace(".", "_"));
    }

    public static DatabaseReference getDatabaseRoot() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Returns the Firebase Auth uid when a user is signed in, and otherwise the Android id, which
     * is also the fallback if the auth lookup throws. User-scoped data written before and after
     * sign-in therefore sits under different keys.
     */
    public static String getCurrentUserId() {
        try {
            if (FirebaseAuth.getInstance().getCurrentUser() != null)
                return FirebaseAuth.getInstance().getCurrentUser().getUid();
            else
                return AppUtil.getAndroidId();
        } catch (Exception ex) {
            ex.printStackTrace();
            return AppUtil.getAndroidId();
        }
    }

    /**
     * Each child is keyed by a message or post id and holds true while the current user likes that
     * item; a missing child means not liked.
     */
    public static DatabaseReference getUserMsgLikesRef() {
        return getDatabaseRoot().child("user_msg_likes").child(getCurrentUserId());
    }

    /**
     * Applies delta (+1 or -1) to the stored message's likesCount, first creating the message node
     * from msg if it does not exist yet.
     */
    private static void updateMsgLikes(final MsgModel msg, final int delta) {
        final DatabaseReference ref = DataRepository.getMessagesRef().child(msg.id);
        // addValueEventListener fires at once with the current value, and the listener is removed
        // inside the callback, so each call acts on one snapshot.
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ref.runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            MsgModel msg = mutableData.getValue(MsgModel.class);
                            if (msg == null) {
                                return Transaction.success(mutableData);
                            }
                            // Any delta other than 1 counts as a decrement, and the count never
                            // goes below zero: with likesCount 0 and delta -1 it stays 0.
                            if (delta == 1)
                                msg.likesCount = msg.likesCount + 1;
                            else if (msg.likesCount > 0)
                                msg.likesCount = msg.likesCount - 1;

                            AppUtil.logDebug(msg.id, "Likes " + Integer.toString(msg.likesCount));
                            mutableData.setValue(msg);
                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                            // Runs whether or not the transaction committed, and passes the
                            // caller's msg rather than the stored result.
                            onMsgChanged(msg);
                        }
                    });
                    // Without this removal, the transaction's own write would fire this listener
                    // again and apply delta a second time.
                    ref.removeEventListener(this);
                } else {
                    // Message not stored yet: write it, then retry the update
                    ref.setValue(msg);
                    ref.removeEventListener(this);
                    // The new listener sees the value just written locally, so the second call
                    // takes the transaction branch.
                    updateMsgLikes(msg, delta);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    public static DatabaseReference getMessagesRef() {
        return getDatabaseRoot().child("messages");
    }

    /**
     * Sorts feed messages by likesCount in ascending order, so the most-liked come last.
     */
    public static Query getFeedMessagesQuery() {
        return getDatabaseRoot().child("feed_messages").orderByChild("likesCount");
    }

    public static DatabaseReference getSpecialItemsRef() {
        return getDatabaseRoot().child("special_items");
    }

    public static DatabaseReference getTopicsRef() {
        return getDatabaseRoot().child("topics");
    }

    public static void syncMessages(final Context context) {
        // Reads the 100 messages with the highest keys once; it is used only to tell whether the
        // remote node is empty.
        final Query query = getMessagesRef().orderByKey().limitToLast(100);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // With no remote messages, every local message after id "0" is uploaded under its
                // own id, overwriting nothing that exists.
                if (!dataSnapshot.exists()) {
                    AppUtil.logDebug("Last Msg", "NULL");

                    // Upload the locally stored messages
                    for (MsgModel item : MessageRepository.getMessagesAfterId(context, "0")) {
                        DataRepository.getMessagesRef().child(item.id).setValue(item);
                    }
                    return;
                }
                // When remote messages exist, nothing is uploaded; their ids are only logged.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    MsgModel item = child.getValue(MsgModel.class);
                    if (item != null)
                        AppUtil.logDebug("Last Msg", item.id);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Flips the current user's like on msg and then moves the message's likesCount the same way,
     * so the flag and the count change together.
     */
    public static void toggleMsgLike(final MsgModel msg) {
        AppUtil.logDebug("Write Like", msg.id);

        final DatabaseReference ref = getUserMsgLikesRef().child(msg.id);
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing flag means not yet liked: it is set to true and the count goes up; an
                // existing flag is removed and the count goes down.
                if (dataSnapshot.getValue(Boolean.class) == null) {
                    ref.setValue(true);
                    ref.removeEventListener(this);
                    updateMsgLikes(msg, 1);

                } else {
                    AppUtil.logDebug("Found", msg.id);
                    ref.removeValue();
                    ref.removeEventListener(this);
                    updateMsgLikes(msg, -1);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Records the user's rating which (1, 2 or 3) in the shared totals, moving their vote out of
     * any earlier choice saved in preferences.
     */
    public static void updateImpression(final int which) {
        final DatabaseReference ref = DataRepository.getAllImpressionsRef();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Read once, so a rerun of the handler undoes the same previous rating
                    final int lastImp = AppUtil.getIntPref("app_rating_" + String.valueOf(7), 0);
                    ref.runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            ImpressionTotalModel data = mutableData.getValue(ImpressionTotalModel.class);

                            if (data == null) {
                                return Transaction.success(mutableData);
                            }

                            // Undo the previously stored rating before counting the new one
                            if (lastImp == 1) {
                                if (data.impression1 > 0)
                                    data.impression1 = data.impression1 - 1;

                            } else if (lastImp == 2) {
                                if (data.impression2 > 0)
                                    data.impression2 = data.impression2 - 1;
                            } else if (lastImp == 3) {
                                if (data.impression3 > 0)
                                    data.impression3 = data.impression3 - 1;
                            }

                            // Saved on every attempt of the handler; the final stored value is
                            // always which.
                            AppUtil.setIntPref("app_rating_" + String.valueOf(7), which);

                            // Example: previous rating 2, which 3 makes impression2 go down by one
                            // (if above zero) and impression3 go up by one. A value outside 1 to 3
                            // only removes the earlier vote.
                            switch (which) {
                                case 1:
                                    data.impression1 = data.impression1 + 1;
                                    break;
                                case 2:
                                    data.impression2 = data.impression2 + 1;
                                    break;
                                case 3:
                                    data.impression3 = data.impression3 + 1;
                                    break;

                            }
                            mutableData.setValue(data);
                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {

                        }
                    });

                } else {
                    // No totals node yet: a default-constructed model is written and the update is
                    // rerun, which then finds the node and takes the transaction branch.
                    ref.setValue(new ImpressionTotalModel());
                    updateImpression(which);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


    }

    private static void onMsgChanged(MsgModel msg) {

    }

    public static DatabaseReference getSettingsDataRef() {
        return getDatabaseRoot().child("settings").child("data");
    }

    public static DatabaseReference getUserTopicsRef(String uid) {
        return getDatabaseRoot().child("user_topics").child(uid);
    }

    public static DatabaseReference getBatchSettingsRef() {
        return getDatabaseRoot().child("settings").child("batch");
    }

    public static DatabaseReference getPostsRef() {
        return getDatabaseRoot().child("posts");
    }

    /**
     * Same toggle as toggleMsgLike, using the same user_msg_likes node keyed by post id, so a
     * message and a post with equal ids would share one flag.
     */
    public static void togglePostLike(final UserPostModel item) {

        final DatabaseReference ref = getUserMsgLikesRef().child(item.id);
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean resp = dataSnapshot.getValue(Boolean.class);
                if (resp == null) {
                    ref.setValue(true);
                    ref.removeEventListener(this);
                    updatePostLikes(item, 1);
                } else {
                    ref.removeValue();
                    ref.removeEventListener(this);
                    updatePostLikes(item, -1);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Works like updateMsgLikes on posts/<id>.likes, but also reports the committed result to the
     * rest of the app.
     */
    private static void updatePostLikes(final UserPostModel item, final int delta) {
        final DatabaseReference ref = DataRepository.getPostsRef().child(item.id);
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ref.runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            UserPostModel post = mutableData.getValue(UserPostModel.class);
                            if (post == null) {
                                return Transaction.success(mutableData);
                            }

                            if (delta == 1)
                                post.likes = post.likes + 1;
                            else if (post.likes > 0)
                                post.likes = post.likes - 1;


                            AppUtil.logDebug(post.id, "Likes " + Integer.toString(post.likes));
                            mutableData.setValue(post);
                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                            // Only the committed post is reported, once, whatever attempts ran
                            if (!committed) return;
                            UserPostModel post = currentData.getValue(UserPostModel.class);
                            if (post == null) return;
                            // Saves the liked state locally under like_<id>: true after +1, false
                            // after -1.
                            AppUtil.setBooleanPref("like_" + post.id, delta == 1);

                            // The local broadcast carries the stored post, so receivers can
                            // replace their copy of the item with the one matching id.
                            Intent i = new Intent();
                            i.setAction("ACTION_UPDATE_ITEM");
                            i.putExtra("id", post.id);
                            i.putExtra("item", (Parcelable) post);
                            LocalBroadcastManager.getInstance(AppUtil.appContext).sendBroadcast(i);
                        }
                    });
                    ref.removeEventListener(this);
                } else {
                    // Post not stored yet: write it, then retry the update
                    ref.setValue(item);
                    ref.removeEventListener(this);
                    updatePostLikes(item, delta);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    public static DatabaseReference getTempPostsRef() {
        return getDatabaseRoot().child("temp_posts");
    }

    public static void savePost(UserPostModel item) {
        // push() makes a new unique, time-ordered key on the client; it becomes the post id before
        // anything is written.
        DatabaseReference ref = getTempPostsRef().push();
        item.id = ref.getKey();
        // TIMESTAMP is a placeholder that the server replaces with its own time when the write
        // arrives.
        item.create_date = ServerValue.TIMESTAMP;
        // Falls back to a fixed default name when no display name has been saved.
        item.display_name = AppUtil.getStringPref("display_name", "الكاتب");
        getTempPostsRef().child(ref.getKey()).setValue(item);
    }

    public static void saveTopic(TopicModel item) {

        // Topics are keyed by topic_id, so saving a topic twice overwrites one entry, and
        // deleteTopic removes it by the same key.
        getUserTopicsRef(getCurrentUserId()).child(item.topic_id).setValue(item);

    }

    public static void deleteTopic(TopicModel item) {

        getUserTopicsRef(getCurrentUserId()).child(item.topic_id).removeValue();

    }

    public static DatabaseReference getTagsRef(String tag) {
        return getDatabaseRoot().child("tags").child(tag);
    }

    public static DatabaseReference getTagRootsRef(String tag) {
        return getDatabaseRoot().child("tag_roots").child(tag);
    }

    public static DatabaseReference getUserPostsRef(String uid) {
        return getDatabaseRoot().child("user_posts").child(uid);
    }

    /**
     * orderByValue sorts tag_clicks children by their counts, ascending.
     */
    public static Query getTagClicksQuery(){
        return getDatabaseRoot().child("tag_clicks").orderByValue();
    }

    public static void incrementTagClick(String tag){
        // The tag is trimmed so that tags with surrounding spaces share one counter.
        final DatabaseReference ref = getDatabaseRoot().child("tag_clicks").child(tag.trim());
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ref.runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            Integer val = mutableData.getValue(Integer.class);
                            if (val == null) {
                                return Transaction.success(mutableData);
                            }

                            // A node holding a value that cannot be read as an Integer is left
                            // unchanged by the null check above.
                            mutableData.setValue(val +1);

                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {

                        }
                    });
                    ref.removeEventListener(this);
                } else {
                    // The first click creates the counter at 1 with a plain write, not a
                    // transaction.
                    ref.setValue(1);
                    ref.removeEventListener(this);

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

}
