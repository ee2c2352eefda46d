// Stand-in for Google Tag Manager's ContainerHolder: holds the container loaded from assets.
package com.google.android.gms.tagmanager;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final TagManager tagManager;
    private final String containerId;
    private Container container;
    private Status status;
    private ContainerAvailableListener listener;

    ContainerHolder(TagManager tagManager, String containerId) {
        this.tagManager = tagManager;
        this.containerId = containerId;
        load();
    }

    private synchronized void load() {
        container = tagManager.readContainer(containerId);
        status = container != null ? new Status(0)
                : new Status(7, "No container asset for " + containerId);
    }

    public synchronized Container getContainer() {
        return container;
    }

    @Override
    public synchronized Status getStatus() {
        return status;
    }

    public synchronized void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the container asset again. When it loads, the listener (if any) is told on the main
     * thread that this container is available.
     */
    public void refresh() {
        // Reloads from the app's assets, where the library fetches the container over the network.
        load();
        final ContainerAvailableListener l;
        final String version;
        synchronized (this) {
            l = container != null ? listener : null;
            // Passes the load time in milliseconds as the version string, where the library passes
            // the container's version.
            version = container != null ? Long.toString(container.getLastRefreshTime()) : null;
        }
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    l.onContainerAvailable(ContainerHolder.this, version);
                }
            });
        }
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
