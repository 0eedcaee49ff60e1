package cn.com.obdarix.learningbarapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHandler;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttClientHelper;
import cn.com.obdarix.learningbarapp.bean.OBBarUser;
import cn.com.obdarix.learningbarapp.utils.OBSoftReference;

/**
 * The application: the logged-in user, the stack of open activities and whether any of them is
 * in the foreground.
 */
public class OBMainApp extends Application {
	public static OBBarUser currentUser;
	public static boolean isLogin;

	private static OBMainApp instance;
	private static int startedActivities;

	private final List<Activity> activities = new ArrayList<Activity>();
	private OBSoftReference mObSoftRefrences;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		startedActivities = 0;
		mObSoftRefrences = new OBSoftReference();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity activity) {
				startedActivities++;
			}

			public void onActivityStopped(Activity activity) {
				startedActivities--;
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static OBMainApp getInstance() {
		return instance;
	}

	/** True while any of the app's activities is started. */
	public static boolean isForeground() {
		return startedActivities > 0;
	}

	public OBSoftReference getmObSoftRefrences() {
		return mObSoftRefrences;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Drops a destroyed activity from the stack. */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivityWithout(Activity keep) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != keep) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		finishAllActivityWithout(null);
	}

	/** Leaves the app by finishing every activity; the process is left to the system. */
	public void exit() {
		finishAllActivity();
	}

	public void AppExit() {
		exit();
	}

	public void clearCurrentUser() {
		isLogin = false;
		currentUser = null;
	}

	/** Called when another user is about to log in: drops what belonged to the old one. */
	public void changeUser() {
		isLogin = false;
		OBLV10MqttClientHelper.userSubNumber = null;
		OBLV10MqttClientHelper.token = null;
		OBLV10MessageHandler.unReadMessageNum = 0;
	}
}
