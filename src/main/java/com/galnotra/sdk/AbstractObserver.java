/*
 * Base for observers registered with ObservableSubject. update either dispatches at once on the
 * calling thread or posts an ObserverUpdateTask to a Handler. updateInternal then unpacks the
 * notified array into an event id and arguments for the subclass onUpdate. The handler defaults to
 * the main looper and can be replaced through setType or setHandler.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

public abstract class AbstractObserver {
    /**
     * Null means synchronous delivery on whatever thread calls update.
     */
    private Handler mHandler;
    public static final int TYPE_MAIN_THREAD_ASYNC = 0;
    public static final int TYPE_CURRENT_THREAD_SYNC = 1;
    public static final int TYPE_CURRENT_THREAD_ASYNC = 2;
    public static final int TYPE_SUB_THREAD_ASYNC = 3;

    public AbstractObserver() {
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Payloads that are not an Object[], or whose first element is not an Integer, are dropped
     * without a callback. Example: {7, "x", 3} calls onUpdate(7, {"x", 3}), and {7} passes an
     * empty args array.
     */
    final void updateInternal(ObservableSubject observable, Object data) {
        if (observable instanceof ObservableSubject && data instanceof Object[]) {
            // The first element is the event id, the rest are its arguments
            Object[] argsWithEventId = (Object[])data;
            if (argsWithEventId.length > 0 && argsWithEventId[0] instanceof Integer) {
                int eventId = ((Integer)argsWithEventId[0]).intValue();
                Object[] args = new Object[argsWithEventId.length - 1];

                for(int i = 1; i < argsWithEventId.length; ++i) {
                    args[i - 1] = argsWithEventId[i];
                }

                this.onUpdate(eventId, args);
            }
        }
    }

    protected abstract void onUpdate(int eventId, Object[] args);

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * An unknown type leaves the current handler as it was. TYPE_CURRENT_THREAD_ASYNC must be set
     * from a thread that has a Looper, since Looper.myLooper() is null otherwise.
     */
    public void setType(int type) {

        switch(type) {
            case TYPE_MAIN_THREAD_ASYNC:
                this.mHandler = new Handler(Looper.getMainLooper());
                break;
            case TYPE_CURRENT_THREAD_SYNC:
                this.mHandler = null;
                break;
            case TYPE_CURRENT_THREAD_ASYNC:
                this.mHandler = new Handler(Looper.myLooper());
                break;
            case TYPE_SUB_THREAD_ASYNC:
                this.mHandler = SdkRuntime.getInstance().getThreadManager().getHandler();
        }

    }

    /**
     * The handler is read at call time, so a setType made after registration changes delivery for
     * later notifications.
     */
    public final void update(ObservableSubject observable, Object data) {
        if (this.mHandler == null) {
            this.updateInternal(observable, data);
        } else {
            ObserverUpdateTask updateTask = new ObserverUpdateTask(this, observable, data);
            this.mHandler.post(updateTask);
        }

    }
}
