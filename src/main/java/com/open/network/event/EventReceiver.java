/*
 * Connects EventBus NetworkEvent posts to a Callback for one request key. After register(), each
 * posted NetworkEvent reaches onEventMainThread, which handles only events whose key equals this
 * receiver's key. An event error goes to failure. Otherwise the data string is passed to the
 * String constructor of type, and the new object goes to success. After handling a matching event,
 * the receiver unregisters itself, so one registration serves one response.
 */
package com.open.network.event;

import android.content.Context;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class EventReceiver<T> {
    Context context;
    String key;
    Callback<T> callback;
    /**
     * The class must declare a constructor taking one String; it is looked up again on each
     * matching event.
     */
    Class<T> type;

    public EventReceiver(Context context, Class<T> type, String key, Callback<T> callback) {
        this.context = context;
        this.key = key;
        this.callback = callback;
        this.type = type;
    }

    public Callback<T> getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public void onEventMainThread(NetworkEvent event) {
        if (this.key.equals(event.getKey())) {
            try {
            	//反射调用具体类Response的构造方法
                Constructor<T> constructor = type.getDeclaredConstructor(new Class[]{String.class});
                if (event.getError() != null) {
                    if (callback != null) {
                        callback.failure(null, event.getError());
                    }
                } else {
                	//反射新建一个Response对象
                    T localObject = null;
                    // Anything the constructor throws, such as a parse failure on bad data,
                    // arrives as InvocationTargetException and goes to failure.
                    localObject = constructor.newInstance(event.getData());
                    if (callback != null) {
                        callback.success( localObject );
                    }
                }
            } catch (NoSuchMethodException ex) {
                if (callback != null) {
                    callback.failure(null, ex);
                }
            } catch (InstantiationException ex) {
                if (callback != null) {
                    callback.failure(null, ex);
                }
            } catch (IllegalAccessException ex) {
                if (callback != null) {
                    callback.failure(null, ex);
                }
            } catch (IllegalArgumentException ex) {
                if (callback != null) {
                    callback.failure(null, ex);
                }
            } catch (InvocationTargetException ex) {
                if (callback != null) {
                    callback.failure(null, ex);
                }
            }
            // Runs after success, after an event error and after a caught reflection error alike.
            this.unregister();
        }
    }

    /**
     * Must be called before the matching event is posted; this receiver does not get events posted
     * earlier.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister( this );
    }
}
