/*
 * Callback that DataCenter.notifyObservers invokes with each broadcast's type, value and info.
 */
package com.dormero.cleaner.datacenter;

public interface IDataObserver {
    public void OnDataChange(int type, long val, Object info);
}
