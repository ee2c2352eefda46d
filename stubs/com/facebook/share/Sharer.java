// Stand-in for the Facebook SDK's com.facebook.share.Sharer (the Facebook app is not rebuilt).
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** Null when the share went out through another app, which reports no post id. */
        public String getPostId() {
            return postId;
        }

        @Override
        public String toString() {
            return "Sharer.Result{postId=" + postId + "}";
        }
    }
}
