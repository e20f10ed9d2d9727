// Stands in for the analytics SDK's upload to the report server (com.vivo.analytics.upload, not in
// the tree): the sink records every event handed to it, in order, instead of sending it, so the
// app's reporting can be observed. selfUpload counts the SDK's own upload requests.
package com.vivo.analytics.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SelfUploadManager {
    private static final SelfUploadManager INSTANCE = new SelfUploadManager();

    /** One recorded event: the app id it was reported under, its kind and its JSON text. */
    public static final class Record {
        public final String appId;
        public final String kind;
        public final String data;

        Record(String appId, String kind, String data) {
            this.appId = appId;
            this.kind = kind;
            this.data = data;
        }

        @Override
        public String toString() {
            return appId + "/" + kind + ": " + data;
        }
    }

    private final List<Record> records = new ArrayList<>();
    private int selfUploads;

    private SelfUploadManager() {
    }

    public static SelfUploadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void upload(String appId, String kind, List<String> events) {
        for (String data : events) {
            records.add(new Record(appId, kind, data));
        }
    }

    public synchronized void selfUpload(int reason) {
        selfUploads++;
    }

    public synchronized int getSelfUploadCount() {
        return selfUploads;
    }

    public synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    public synchronized void clear() {
        records.clear();
        selfUploads = 0;
    }
}
