package com.dormero.cleaner.net;

import java.util.ArrayList;

public class ConnectChangeListener {
    private static ArrayList<ConnectChangeListenerInterface> listeners = new ArrayList<ConnectChangeListenerInterface>();
    private static ConnectChangeListener changeListener;
    private ConnectChangeListener(){

    }
    public static ConnectChangeListener getInstance() {

        if (changeListener == null) {
            changeListener=new ConnectChangeListener();
        }
        return changeListener;
    }

    public interface ConnectChangeListenerInterface{
        public void onConnectChange();
    }

    public ArrayList<ConnectChangeListenerInterface> getListeners() {
        return listeners;
    }

}
