package app.ui;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks, schedules, and pauses requests.
 * Keeps a weak reference set of active requests and a list of pending requests.
 */
public class RequestTracker {
    /**
     * Weak set: a request nobody else references drops out on its own. pendingRequests holds
     * strong references, so queued requests stay until they are cleared.
     */
    private final Set<Request> requests = Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
    private final List<Request> pendingRequests = new ArrayList<>();
    private boolean isPaused;

    /**
     * Schedules a request for execution.
     * If not paused, starts immediately; otherwise adds to pending list.
     */
    public void runRequest(Request request) {
        // Every request goes into requests, even while paused, because resumeRequests scans
        // requests and not pendingRequests.
        requests.add(request);
        if (!isPaused) {
            request.begin();
        } else {
            pendingRequests.add(request);
        }
    }

    /**
     * Removes an active or pending request, then clears it.
     */
    public boolean removeRequest(Request request) {
        boolean removed = false;
        if (request == null) {
            return false;
        }
        // Both removals always run, so the pending list is cleaned even when the weak set had
        // already dropped the entry. clear() runs only when one of them found the
        // request, so a repeat call returns false.
        boolean containsRequest = requests.remove(request);
        if (pendingRequests.remove(request) || containsRequest) {
            removed = true;
        }
        if (removed) {
            request.clear();
        }
        return removed;
    }

    /**
     * Pauses all active running requests and stores them in the pending queue.
     */
    public void pauseRequests() {
        isPaused = true;
        // Only running requests are paused and queued. Completed or idle ones are left as they
        // are.
        for (Request request : Util.getSnapshot(requests)) {
            if (request.isRunning()) {
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Starts every request that is neither complete, cleared nor running, and clears the pending list.
     */
    public void resumeRequests() {
        // Resuming reads requests, not the queue. After that the queue is only emptied.
        isPaused = false;
        for (Request request : Util.getSnapshot(requests)) {
            if (!request.isComplete() && !request.isCleared() && !request.isRunning()) {
                request.begin();
            }
        }
        pendingRequests.clear();
    }

    /**
     * Cancels and clears all pending and active requests.
     */
    public void clearRequests() {
        for (Request request : Util.getSnapshot(requests)) {
            removeRequest(request);
        }
        pendingRequests.clear();
    }

    /**
     * Pauses and restarts every request that is neither complete nor cleared.
     */
    public void restartRequests() {
        for (Request request : Util.getSnapshot(requests)) {
            // Requests that are not yet running are paused too. Whether each one restarts now or
            // is queued depends on isPaused.
            if (!request.isComplete() && !request.isCleared()) {
                request.pause();
                if (!isPaused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
    }
}
