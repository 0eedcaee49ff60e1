package cn.com.obdarix.learningbarapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHandler;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10RecSysNoticeActivity;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.open.network.request.VolleyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the system's part that Robolectric leaves out: each started service intent goes to the real
 * service class the manifest names (created once, as Android does), a bind is answered by that
 * service's binder, and the main looper is idled until a condition holds.
 */
public final class PhoneHelper {
    private static Application app;
    private static final Map<String, Service> services = new HashMap<>();
    private static int startId;

    private PhoneHelper() {
    }

    private static Application app() {
        Application current = RuntimeEnvironment.getApplication();
        if (current != app) {
            // a new test: the last one's process is gone, and its services with it
            for (Service s : services.values()) {
                s.onDestroy();
            }
            app = current;
            services.clear();
            // and a new process: no login, no old screen taking this test's messages, no old
            // database or error dialog
            OBMainApp.isLogin = false;
            OBMainApp.currentUser = null;
            OBLV10MessageHandler.getInstance().setMessageCallBack(null);
            OBLV10MessageHandler.unReadMessageNum = 0;
            OBLV10MessageHandler.unReadList.clear();
            OBLV10BaseActivity.mChatClient = null;
            // nor an open notices screen (it makes fetched messages count as notices)
            OBLV10RecSysNoticeActivity.fromMoreNotice = 0;
            try {
                Field db = OBDataUtils.class.getDeclaredField("mDataUtils");
                db.setAccessible(true);
                db.set(null, null);
                Field error = OBNetworkCallback.class.getDeclaredField("mShowingErrorDialog");
                error.setAccessible(true);
                error.set(null, false);
                // nor its network queue: Volley holds a call while one to the same address is in
                // flight, and a reply the last test left undelivered would hold this test's forever
                Field volley = VolleyManager.class.getDeclaredField("instance"), queue = VolleyManager.class.getDeclaredField("queue");
                volley.setAccessible(true);
                queue.setAccessible(true);
                if (volley.get(null) != null && queue.get(volley.get(null)) != null) {
                    ((RequestQueue) queue.get(volley.get(null))).stop();
                }
                volley.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            install(current);
        }
        return app;
    }

    /** Grants what the manifest asks for, as the system does at install for a target below 23. */
    private static void install(Application a) {
        try {
            String[] asked = a.getPackageManager()
                    .getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                shadowOf(a).grantPermissions(asked);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running instance of the service that intent names, created as Android would. */
    public static Service service(Intent intent) {
        Application a = app();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = a.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no service in the manifest for " + intent);
            }
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        Service s = services.get(component.getClassName());
        if (s == null) {
            try {
                Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
                s = Robolectric.buildService(type, intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(component.getClassName(), s);
            // a later bindService naming this service gets its binder, as from the system
            shadowOf(a).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component),
                    component, s.onBind(intent));
        }
        return s;
    }

    /** Starts an activity as the launcher or another screen would, through its whole start-up. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        Application a = app();
        if (intent == null) {
            intent = new Intent(a, type);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the app last asked for with startActivity, or null if none. */
    public static Activity follow() {
        // services asked for before the activity come first, so its binds find them
        deliverServiceIntents();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a later bindService(intent) get the binder of the real service it names. */
    public static Service serveBind(Intent intent) {
        Service s = service(intent);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), s.getClass()), s.onBind(intent));
        return s;
    }

    /** Hands every started or stopped service intent so far to its service (binds: see below). */
    public static void deliverServiceIntents() {
        Application a = app();
        Intent intent;
        while ((intent = shadowOf(a).getNextStartedService()) != null) {
            // Robolectric lists each bindService intent among the started ones too; the app's
            // binds carry no extras and its starts always do. A bind only creates the service.
            Service s = service(intent);
            if (intent.getExtras() != null) {
                s.onStartCommand(intent, 0, ++startId);
            }
        }
        while ((intent = shadowOf(a).getNextStoppedService()) != null) {
            Service s = services.remove(service(intent).getClass().getName());
            s.onDestroy();
        }
    }

    /** Starts the stand-in back-end (stubs/server/run) unless something listens on 127.0.0.1:8080. */
    public static void startBackEnd() {
        try {
            Process p = new ProcessBuilder("bash", "stubs/server/run").inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("stubs/server/run failed");
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Does what asks with the phone off the network, so the app's calls fail as with no signal; true once the app
     * shows its error dialog, which is then closed, and the network is back.
     */
    public static boolean failsOffline(Runnable asks) {
        offline(true);
        asks.run();
        boolean shown = until(LoginFlowTest::errorDialogShown, 15000);
        if (shown) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        offline(false);
        return shown;
    }

    /** Takes the phone off the network (true) or puts it back. */
    private static void offline(boolean off) {
        try {
            Field field = VolleyManager.class.getDeclaredField("queue");
            field.setAccessible(true);
            VolleyManager manager = VolleyManager.getInstance(app());
            if (field.get(manager) != null) {
                ((RequestQueue) field.get(manager)).stop();
            }
            RequestQueue queue = null;
            if (off) {
                queue = new RequestQueue(new NoCache(), request -> {
                    throw new NoConnectionError();
                });
                queue.start();
            }
            field.set(manager, queue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers service intents and idles the main looper until the condition holds or time runs out. */
    public static boolean until(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            deliverServiceIntents();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
