// Stand-in for Firebase Realtime Database's Transaction (handler and result of runTransaction).
package com.google.firebase.database;

public class Transaction {

    public static Result success(MutableData resultData) {
        return new Result(true, resultData);
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private final boolean success;
        private final MutableData data;

        private Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }

        /**
         * Always true here: this stub lacks the library's Transaction.abort(), which gives false.
         */
        public boolean isSuccess() {
            return success;
        }

        MutableData getData() {
            return data;
        }
    }
}
