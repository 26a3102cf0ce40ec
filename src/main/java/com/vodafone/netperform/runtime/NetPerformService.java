package com.vodafone.netperform.runtime;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

/**
 * The NetPerform SDK's background service: keeps the measurement process alive while the SDK is
 * started, and gives the SDK its application once the service runs.
 */
public class NetPerformService extends Service {

    private static volatile NetPerformService running;
    private static boolean bound;

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final IBinder binder = new Binder();

    /** Starts the service in the given context's application. */
    public static void start(Context context) {
        context.startService(new Intent(context, NetPerformService.class));
    }

    /** Binds the application to the service so it stays up while the SDK runs. */
    public static void bind(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        bound |= app.bindService(new Intent(app, NetPerformService.class), CONNECTION, Context.BIND_AUTO_CREATE);
    }

    /** Releases the binding and stops the service once the SDK stops; bind and start run again on resume. */
    public static void unbind(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (bound) {
            bound = false;
            app.unbindService(CONNECTION);
        }
        app.stopService(new Intent(app, NetPerformService.class));
    }

    /** The application of the running service, or null while the service does not run. */
    public static Application getApplicationFromService() {
        NetPerformService service = running;
        return service != null ? service.getApplication() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        running = null;
        super.onDestroy();
    }
}
