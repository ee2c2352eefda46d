// Stand-in for Google App Indexing's Thing and its Builder (a described item; nothing is indexed).
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    Thing() {
    }

    public static class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Builder put(String key, String value) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
