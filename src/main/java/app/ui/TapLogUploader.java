/*
 * Uploads OfferData records in batches through BatchUploader, naming each batch file uniquely. An
 * optional TapLogConfig, once set, overrides the base class batch size and flush interval.
 */
package app.ui;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

class TapLogUploader extends BatchUploader<OfferData> {

    private TapLogConfig config;

    TapLogUploader(Context context,
                   SessionStore sessionStore,
                   Scheduler scheduler,
                   Storage storage) throws IOException {
        super(context, sessionStore, scheduler, storage, 100);
    }

    @Override
    protected String createFileName() {
        // A random UUID followed by ids.getId() keeps names distinct, as in sa_<uuid>_<id>.tap.
        return "sa_" + UUID.randomUUID().toString() + "_" + ids.getId() + ".tap";
    }

    @Override
    protected int getBatchSize() {
        return config == null ? super.getBatchSize() : config.batchSize;
    }

    @Override
    protected int getFlushInterval() {
        return config == null ? super.getFlushInterval() : config.flushInterval;
    }

    void setConfig(TapLogConfig config) {
        this.config = config;
    }
}
