package com.dormero.cleaner.util;

/**
 * Severity levels for CPU temperature, in rising order.
 */
public class Const {
    public enum CpuTempStyle {
        FINE,// 正常
        HIGH,// 高温
        OVERHEAT // 过热
    }
}
