/*
 * A static broadcast hub: observers are kept in one shared queue, and notifyObservers passes each
 * call's type, value and info to every registered observer in registration order, on the caller's
 * thread. Register, unregister and notify all lock the same queue, so a registration from another
 * thread waits until a running broadcast ends.
 */
package com.dormero.cleaner.datacenter;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DataCenter {
    private static ConcurrentLinkedQueue<IDataObserver> _notifyObservers =
            new ConcurrentLinkedQueue<IDataObserver>();

    /**
     * A null observer is only logged, never added. Registering the same observer twice makes it
     * receive each notification twice.
     */
    public static void RegisterObserver(IDataObserver observer) {
        Log.d("DataCenter", "RegisterObserver:" + observer);
        if (_notifyObservers == null || observer == null) {
            Log.d("DataCenter", "RegisterObserver _notifyObservers == null");
        }
        else {
            synchronized (_notifyObservers) {
                _notifyObservers.add(observer);
            }
        }
    }

    public static void unRegisterObserver(IDataObserver observer) {
        Log.d("DataCenter", "unRegisterObserver:" + observer);
        if (_notifyObservers == null || observer == null) {
            Log.d("DataCenter", "unRegisterObserver _notifyObservers == null");
        }
        else {
            synchronized (_notifyObservers) {
                _notifyObservers.remove(observer);
            }
        }
    }

    public static void notifyObservers(int type, long val, Object info) {
        if (_notifyObservers != null ) {
            synchronized (_notifyObservers) {
                if (!_notifyObservers.isEmpty()) {
                    // An observer may unregister itself inside OnDataChange: the lock is reentrant
                    // and the queue's iterator does not throw on concurrent changes.
                    for (IDataObserver observer : _notifyObservers) {
                        observer.OnDataChange(type, val, info);
                    }
                }
            }
        }
    }
}
