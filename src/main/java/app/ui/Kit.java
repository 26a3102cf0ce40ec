/*
 * Base class for a pluggable kit that runs doInBackground through its own TaskRunner, on an
 * executor taken from the CrashlyticsLogger handed to initialize. Kits order themselves by the
 * KitDependsOn class annotation, so a kit that lists another kit's class sorts after it.
 * initialize must run before execute, because execute reads the executor service from the object
 * that initialize stores.
 */
package app.ui;

import android.content.Context;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable 
{
    Context context;
    CrashlyticsLogger kitInfo;
    InitializationCallback<Result> callback;
    TaskRunner<Result> executor = new TaskRunner<>(this);
    protected KitConfig config;

    /**
     * Read once per instance from the runtime class, so a subclass's own annotation counts; null
     * when absent.
     */
    final KitDependsOn annotation = getClass().getAnnotation(KitDependsOn.class);

    public abstract String getIdentifier();

    public abstract String getVersion();

    public int compareTo(Object another) {
        // Any argument that is not a Kit throws ClassCastException.
        return compareToKit((Kit) another);
    }

    void initialize(Context context, CrashlyticsLogger info, InitializationCallback<Result> callback, KitConfig config) {
        kitInfo = info;
        // The given context is wrapped in a FileStore2 built from the version and the cache path,
        // so getContext returns that wrapper, not the original.
        this.context = new FileStore2(context, getVersion(), getCachePath());
        this.callback = callback;
        this.config = config;
    }

    final void execute() {
        executor.executeOnExecutor(kitInfo.getExecutorService(), (Void) null);
    }

    protected KitConfig getConfig() {
        return config;
    }

    protected boolean isEnabled() {
        return true;
    }

    protected abstract Result doInBackground();

    protected void onPreExecute(Result result) {
    }

    protected void onPostExecute(Result result) {
    }

    public Context getContext() {
        return context;
    }

    public CrashlyticsLogger getKitInfo() {
        return kitInfo;
    }

    public String getCachePath() {
        // The version forms the last path segment, after a fixed dot-prefixed folder name and the
        // platform separator.
        return ".Fabric" + File.separator + getVersion();
    }

    // A kit that depends on the other sorts after it; annotated kits sort after plain ones
    public int compareToKit(Kit other) {
        // Checked first, so if both kits depend on each other, this one sorts after the other.
        if (dependsOn(other)) {
            return 1;
        }

        if (other.dependsOn(this)) {
            return -1;
        }
        if ((hasAnnotation()) && (!other.hasAnnotation())) {
            return 1;
        }
        if ((!hasAnnotation()) && (other.hasAnnotation())) {
            return -1;
        }

        return 0;
    }

    boolean dependsOn(Kit other) {
        if (hasAnnotation()) {
            Class[] classes = annotation.value();
            for (Class cls : classes) {
                // isAssignableFrom lets an annotation that lists a supertype or interface match
                // every subclass.
                if (cls.isAssignableFrom(other.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean hasAnnotation() {
        return annotation != null;
    }

    protected Collection<Dependency> getDependencies() {
        return executor.getDependencies();
    }
}
