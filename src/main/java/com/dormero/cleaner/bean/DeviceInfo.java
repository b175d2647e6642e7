/*
 * Plain holder for device facts: screen size, battery value, CPU text and model name.
 */
package com.dormero.cleaner.bean;

public class DeviceInfo {
    public float screenSize;
    public int battery;
    public String cpu;
    public String modelName;
}
