/*
 * Collects hardware and system facts about the running Android device (sensors, CPU name, core
 * count and clock speeds, GPU clock, battery capacity and temperatures, camera megapixels, screen
 * resolution, RAM and storage). It gets them from /proc and /sys files, system services, and
 * hidden platform methods called by reflection. Most readers catch their own errors and return a
 * default such as 0, -1, an empty string or a partly filled map, so one missing file does not stop
 * the others. getDeviceMessageList calls the per-item builders in a fixed order to produce the
 * displayed InfoItem rows, and the rounding helpers turn raw byte and pixel counts into
 * marketed-style sizes. The only static state is the cpuSpeeds cache; the saved info string lives
 * in default SharedPreferences.
 */
package com.dormero.cleaner.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dormero.cleaner.bean.DeviceInfo;
import com.dormero.cleaner.bean.InfoItem;
import com.dormero.cleaner.manager.StoreManager;

import cool.mob.clear.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

	/**
	 * Asks SensorManager for a default sensor of the given type. If no light sensor is found, it
	 * still reports true for the brand "semc" or "sony ericsson" with model "lt26i". Any Exception
	 * or Error, such as a missing service, makes the result false.
	 */
	public static boolean isSensorPresent(int type, Context context){
		Boolean present = false;
		try {
			SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			present = sensorMgr.getDefaultSensor(type) != null;
			String brand = android.os.Build.BRAND;
			String device = android.os.Build.MODEL;
			if( present == false && type == Sensor.TYPE_LIGHT
					&& (brand.equalsIgnoreCase("semc") || brand.equalsIgnoreCase("sony ericsson"))
					&& device.equalsIgnoreCase("lt26i") ){
				present = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			present = false;
		}
		catch (Error e) {
			e.printStackTrace();
			present = false;
		}
		return present;
	}
	/**
	 * Checks the package manager's multitouch feature flag; if the query throws, the method
	 * returns false.
	 */
	public static boolean isSupportMultiTouch(Context context){
		boolean supportMultiTouch = false;
		try{
			supportMultiTouch = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
		}catch (Exception e){
			e.printStackTrace();
		}
		return supportMultiTouch;
	}

	/**
	 * Returns the first line of the kgsl gpuclk file as a long, in whatever unit the kernel writes
	 * it. It returns -1 when the file is absent or its line is not a plain integer.
	 */
	public static long getGpuClockSpeed() {
		return readLongFromFile("/sys/class/kgsl/kgsl-3d0/gpuclk");
	}

	/**
	 * Creates the hidden PowerProfile class by reflection and asks
	 * getAveragePower("battery.capacity") for the value. If construction fails, powerProfile stays
	 * null, so the second invoke throws; that catch, and any other lookup failure, falls back to
	 * mDeviceInfo.battery, or to 0 when mDeviceInfo is null.
	 */
	@SuppressLint("PrivateApi")
	public static double getBatteryCapacity(Context mContext, DeviceInfo mDeviceInfo) {
		Object powerProfile = null;
		final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

		try {
			Class<?> powerProfileClass = Class.forName(POWER_PROFILE_CLASS);
			powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		double capacity = 0;
		try {
			capacity = (Double) Class.forName(POWER_PROFILE_CLASS)
					.getMethod("getAveragePower", java.lang.String.class)
					.invoke(powerProfile, "battery.capacity");
		} catch (Exception e) {
			e.printStackTrace();
			if(mDeviceInfo != null)
				capacity = mDeviceInfo.battery;
		}
		return capacity;
	}

	/**
	 * Tries five kernel files in turn and uses the first one that is not blank. ReadInfo returns
	 * "" for a missing file, which is why the checks are for blank text. A value that does not
	 * parse gives 0.
	 */
	public static int getTemperatureSensor(){
		String temperatureSensor = ReadInfo(	"/sys/class/hwmon/hwmon0/device/temp1_input");
		if(temperatureSensor == null || temperatureSensor.trim().equals(""))
			temperatureSensor = ReadInfo("/sys/class/power_supply/battery/temp");
		if(temperatureSensor == null || temperatureSensor.trim().equals(""))
			temperatureSensor = ReadInfo("/sys/class/power_supply/Battery/temp");
		if(temperatureSensor == null || temperatureSensor.trim().equals(""))
			temperatureSensor = ReadInfo("/sys/class/power_supply/battery/batt_temp");
		if(temperatureSensor == null || temperatureSensor.trim().equals(""))
			temperatureSensor = ReadInfo("/sys/devices/platform/tegra11-i2c.0/i2c-0/0-0036/power_supply/max170xx_battery/temp");
		int ret = 0;
		if(temperatureSensor != null && !temperatureSensor.trim().equals("")){
			try {
				int temperature = Integer.parseInt(temperatureSensor.trim());
				// Divides by ten until the value is 100 or less, whatever scale the driver used:
				// 35500 becomes 3550, then 355, then 35. Negative readings are left unchanged.
				while(temperature > 100)
					temperature /= 10;
				ret = temperature;
			} catch (Exception e) {
			}
		}
		return ret;
	}

	
	/**
	 * Uses MANUFACTURER, falls back to BRAND when it is empty, and then to "UNKNOWN". It removes
	 * the brand from the front of the model and puts it back in upper case, so manufacturer
	 * "samsung" with model "Samsung SM-G920F" and with "SM-G920F" both give "SAMSUNG SM-G920F".
	 */
	public static String getDeviceModel(){
		String model = Build.MODEL;
		String brand = Build.MANUFACTURER; 
		if(brand != null && brand.isEmpty()){
			brand = Build.BRAND;
			if(brand != null && brand.isEmpty())
				brand = "UNKNOWN";
		}
		
		// The prefix checks ignore case. Brand plus separator is tested before the bare brand, so
		// the separator is removed too: "samsung_X" becomes "X", not "_X".
		if(model.toLowerCase().startsWith(brand.toLowerCase() + " "))
			model = model.substring(brand.length() + 1);
		else if(model.toLowerCase().startsWith(brand.toLowerCase() + "_"))
			model = model.substring(brand.length() + 1);
		else if(model.toLowerCase().startsWith(brand.toLowerCase() + "-"))
			model = model.substring(brand.length() + 1);
		else if(model.toLowerCase().startsWith(brand.toLowerCase()))
			model = model.substring(brand.length());
		
		return brand.toUpperCase() + " " + model;
	}
	
	public static String getOSVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Stores the string under "deviceInfoStr" in the default preferences; apply() writes it to
	 * disk asynchronously.
	 */
	public static void SaveDeviceInfoStr(Context mContext,String info){
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("deviceInfoStr", info);
        editor.apply();
	}
	
	public static String getDeviceInfoStr(Context mContext){
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Returns "" when nothing has been saved yet.
		return mSharedPreferences.getString("deviceInfoStr", "");
	}


	/**
	 * Reads /proc/cpuinfo until the first line that starts with "Hardware" plus a tab and a colon,
	 * and keeps the text after the colon. It returns "" when no such line exists or the file
	 * cannot be read.
	 */
	public static String getCpuName() {
		Scanner sc = null;
		String ret=""; 
		try {
			sc = new Scanner(new File("/proc/cpuinfo"));
			while (sc.hasNextLine()) {
				String name = sc.nextLine();
				if(name != null && name.startsWith("Hardware\t:")){
					name = name.substring(name.indexOf(":") + 1);
					// The lazy group stops at the first digit that is followed by a space. "
					// Qualcomm Technologies, Inc MSM8974 rev2" becomes " Qualcomm Technologies,
					// Inc MSM8974 ". The next lines remove the company suffix, join doubled spaces
					// and trim, leaving "Qualcomm MSM8974". Without a digit followed by a space,
					// the whole remainder is kept.
					Matcher mat = Pattern.compile("(.*?[0-9] ).*?", Pattern.DOTALL).matcher(name);
					if (mat.find())
						name = mat.group(1);
					ret =name.replaceAll("[tT]echnologies, [iI]nc","");
					ret =ret.replaceAll(" {2,}"," ");
					ret = ret.trim();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(sc != null){
				try {
					sc.close();
				} catch (Exception e2) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * Builds the rows in this order: model name and screen size (only when mDeviceInfo is given),
	 * Build.MODEL, CPU, RAM, storage, resolution and Android version. The two camera rows come
	 * last, only when the device declares a camera. The list is raw and holds only InfoItem
	 * objects.
	 */
	public static List getDeviceMessageList(DeviceInfo mDeviceInfo,Context mContext) {
		List list = new ArrayList();
		
		if(mDeviceInfo != null){
			InfoItem mInfoItem0 = new InfoItem();
			mInfoItem0.setName(mContext.getString(R.string.d6));
			mInfoItem0.setDescription(mDeviceInfo.modelName);
			list.add(mInfoItem0);
		}
		
		
		InfoItem mInfoItem1 = new InfoItem();
		mInfoItem1.setName(mContext.getResources().getString(R.string.d5));
		mInfoItem1.setDescription(Build.MODEL);
		list.add(mInfoItem1);

		String cpuName;
		
		// The CPU is taken from mDeviceInfo only when its modelName is exactly the empty string.
		// In every other case, including a null mDeviceInfo, it is read from /proc/cpuinfo.
		if(mDeviceInfo!= null && "".equals(mDeviceInfo.modelName)){
			cpuName = mDeviceInfo.cpu;
		}else{
			cpuName = getCpuName();
		}
		InfoItem mInfoItem2 = new InfoItem();
		mInfoItem2.setName(mContext.getResources().getString(R.string.bn));
		mInfoItem2.setDescription(cpuName);
		list.add(mInfoItem2);
		
		if(mDeviceInfo != null){
			InfoItem mInfoItem3 = new InfoItem();
			mInfoItem3.setName(mContext.getResources().getString(R.string.ez));
			mInfoItem3.setDescription(mDeviceInfo.screenSize+mContext.getResources().getString(R.string.cn));
			list.add(mInfoItem3);
		}

		list.add(getRAMSize(mContext));
	
		
		
		list.add(getInternalSize(mContext));
		
		list.add(getScreenResolutionData(mContext));
		
		list.add(getAndroidSystem(mContext));
		
		// getCameraMaxSize puts camera 1's size at index 0 and camera 0's at index 1. Each is
		// shown with the R.string.a suffix; an empty size string leaves only the suffix.
		if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			String[] strings = getCameraMaxSize(mContext);
			String firstCameraStr = strings[0] +" "+ mContext.getResources().getString(R.string.a);
			InfoItem mInfoItem8 = new InfoItem();
			mInfoItem8.setName(mContext.getString(R.string.c3));
			mInfoItem8.setDescription(firstCameraStr);
			list.add(mInfoItem8);
			
			String secondCameraStr = strings[1] +" "+ mContext.getResources().getString(R.string.a);
			InfoItem mInfoItem9 = new InfoItem();
			mInfoItem9.setName(mContext.getString(R.string.f5));
			mInfoItem9.setDescription(secondCameraStr);
			list.add(mInfoItem9);
		}
		
		
		return list;
	}
	
	/**
	 * Opens camera 0, then camera 1, one at a time, and takes the largest width×height among each
	 * camera's supported picture sizes. Each camera is released before the next open, because an
	 * open camera cannot be opened again. Index 0 of the result holds camera 1's size and index 1
	 * holds camera 0's size.
	 */
	public static String[] getCameraMaxSize(Context mContext) {
        String[] strings = {"",""};
        Camera camera = null;
        int backMaxPixels = 0;
        int frontMaxPixels = 0;
        try {
            camera = Camera.open(0);
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                int maxPixels = 0;
                for(Size s:supportedPictureSizes){
                    // Tracks the largest pixel area, so a 4128x3096 size (12,780,288 pixels) wins
                    // over 1920x1080.
                    maxPixels = s.height*s.width>maxPixels?s.height*s.width:maxPixels;
                }
                backMaxPixels = maxPixels;
                try {
                    camera.release();
                    // 前置摄像头打开失败时沿用后置摄像头的尺寸
                    frontMaxPixels = backMaxPixels;
                } catch (RuntimeException e) {
                }
            }
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
            }
            // When camera 0 itself fails to open, both counts are still 0 and both strings come
            // out empty.
            strings[0] = convertCameraSizeToString(frontMaxPixels);
            strings[1] = convertCameraSizeToString(backMaxPixels);
            return strings;
        }

        try {
            camera = Camera.open(1);
            if (camera != null) {
                // Reset so that, once camera 1 has opened, only its own sizes count instead of the
                // value copied from camera 0.
                frontMaxPixels = 0;
                Camera.Parameters parameters = camera.getParameters();
                List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                for(Size s:supportedPictureSizes){
                    frontMaxPixels = s.height*s.width>frontMaxPixels?s.height*s.width:frontMaxPixels;
                }
                camera.release();
            }
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
            }
        }
        strings[0] = convertCameraSizeToString(frontMaxPixels);
        strings[1] = convertCameraSizeToString(backMaxPixels);
        return strings;
    }
	
	/**
	 * Turns a pixel count into megapixel text. It divides by 10000, so the unit is hundredths of a
	 * megapixel, then rounds to the nearest step in the lines table. String.format uses the
	 * default locale, so the decimal mark may be a comma.
	 */
	@SuppressLint("DefaultLocale")
	public static String convertCameraSizeToString(int pixels) {
        pixels = pixels / 10000;
        String size = "";
        int[] lines = { 30, 100, 120, 130, 170, 190, 200, 300, 320, 500, 800, 810, 960, 1200, 1300, 1600, 2000, 2100 };

        // Below 30 (0.3 MP) there are three fixed labels. A value of 5 or less gives "", which is
        // also the result for 0.
        if (pixels < lines[0]) {
            if (pixels > 25) {
                size = "0.3";
            } else if (pixels > 15) {
                size = "0.2";
            } else if (pixels > 5) {
                size = "0.1";
            }
        } else if (pixels < lines[lines.length-1]) {
            // Finds the first table interval that holds the value and picks the nearer end; a tie
            // goes to the upper end. 3264x2448 gives 799, which is in [500, 800], and 1 < 299
            // gives "8.0". 12,780,288 pixels gives 1278, which is nearer 1300, so "13.0".
            for (int i = 1; i < lines.length; i++) {
                int min = lines[i-1];
                int max = lines[i];
                if (pixels >= min && pixels <= max) {
                    min = lines[i-1];
                    max = lines[i];
                    if (max - pixels > pixels - min){
                        size = String.format("%.1f", ((double)min)/100);
                    }else{
                        size = String.format("%.1f", ((double)max)/100);
                    }
                    break;
                }
            }
        } else {
            // From 2100 up there is no rounding to a table step: 2400 becomes "24.0".
            size = String.format("%.1f", ((double)pixels)/100);
        }

        return size;
    }
	
	/**
	 * Counts the entries of /sys/devices/system/cpu whose whole name is "cpu" followed by one
	 * digit. "cpufreq" and "cpu10" do not match, so at most ten are counted. With no match or an
	 * error the method returns 1.
	 */
	public static int getNumCores() {
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				if(Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}      
		}
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());
			if(files!=null && files.length!=0){
				return files.length;
			}
		}catch(Exception e){
			e.printStackTrace();
		}catch (OutOfMemoryError e){
		}
		return 1;
	}

	/**
	 * Holds {min, max} from the first getCpuClockSpeedRange call; later calls return this same
	 * array and never read the files again.
	 */
	private static long[] cpuSpeeds;

	/**
	 * Goes through each core's cpuinfo_min_freq and cpuinfo_max_freq files. A -1 reading is
	 * skipped for the minimum and cannot raise the maximum above 0. If no minimum can be read,
	 * element 0 stays Long.MAX_VALUE; if no maximum can be read, element 1 stays 0.
	 */
	public static long[] getCpuClockSpeedRange(){
		if (cpuSpeeds != null){
			return cpuSpeeds;
		}
		else{
			cpuSpeeds = new long[2];
			long minFreq = Long.MAX_VALUE, maxFreq = 0;
			// getNumCores is called again on every loop test, which lists the directory each time.
			for (int i = 0; i < getNumCores(); i += 1) {
				long min = readLongFromFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq");
				long max = readLongFromFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
				if (min != -1)
					minFreq = Math.min(minFreq, min);
				maxFreq = Math.max(maxFreq, max);
			}
			cpuSpeeds[0] = minFreq;
			cpuSpeeds[1] = maxFreq;
			return cpuSpeeds;
		}
	}

	/**
	 * Fills a map from sensor label to a temperature of at most 100 where possible. It scans
	 * thermal zones, hwmon devices and Samsung battery files, then adds fixed files. Later puts
	 * overwrite earlier ones with the same key, so the Samsung battery temp file, when present,
	 * sets "battery" last.
	 */
	public static Map getThermal() {
		Map map = new HashMap();
		
		collectThermalSensors(map, "/sys/class/thermal/", "thermal_zone[0-9]{1,2}", "type", "temp", null);
		collectThermalSensors(map, "/sys/class/hwmon/", "hwmon[0-9]{1,2}", "name", "temp1_input", null);
		// With no label or value path, each matching file is read directly and keyed by its own
		// file name, and it is scaled by 10.
		collectThermalSensors(map, "/sys/devices/platform/samsung-battery/power_supply/battery/", ".+temp.*", null, null, 10);
		
		// 电池温度的特殊处理
		putScaledFileValue(map, "/sys/class/power_supply/battery/batt_temp", "battery", 10);

		putScaledFileValue(map, "/sys/devices/platform/s5p-tmu/curr_temp", "cpu", 10);

		// 三星
        putScaledFileValue(map, "/sys/devices/platform/samsung-battery/power_supply/battery/temp", "battery", 10);
		
		return map;
	}


	/**
	 * The raw reading is divided once by scale with integer division, so 305 with scale 10 gives 30.
	 */
	private static void putScaledFileValue(Map map, String file, String key, int scale) {
		int temp = readIntFromFile(file);
		// -1 is the marker for a missing or unparseable file, so a genuine reading of -1 is also
		// left out.
		if (temp != -1)
			map.put(key, temp / scale);
	}

    /**
     * Parses the first line as an int without trimming, so surrounding spaces, a missing file or
     * non-numeric text all give -1.
     */
    private static int readIntFromFile(String file) {
		int ret = -1;
		String s = getFileLineStr(file);
		if (s != null)
			try {
				ret = Integer.parseInt(s);
			} catch (NumberFormatException e) {
			}
		return ret;
	}

	/**
	 * For each child of dir whose whole name matches pattern, it reads either the valuePath file
	 * inside it or the child itself. The key is the first line of the labelPath file, or the value
	 * file's name when labelPath is null. Entries with no key or a negative reading are skipped,
	 * and 0 is kept. Duplicate labels overwrite each other in listFiles order.
	 */
	private static void collectThermalSensors(Map map, String dir, String pattern, String labelPath, String valuePath, Integer scale) {
		File file = new File(dir);
		if (file != null) {
			
			File[] files = file.listFiles(new FilenameFilter(pattern));
			if (files != null) {
				
				for (File zone : files) {
					File vf = (valuePath == null) ? zone : new File(zone, valuePath);
					int temp = readIntFromFile(vf.getAbsolutePath());
					
					String key = (labelPath == null) ? vf.getName() : getFileLineStr(new File(zone, labelPath).getAbsolutePath());
					
					if ( key != null && temp >= 0) {
						if(scale != null){
							// Divides repeatedly until the value is at most 100: 45000 becomes
							// 4500, then 450, then 45, with scale 10 or the default.
							while(temp > 100)
								temp /= scale;
						}else{
							while(temp > 100)
								temp /= 10;
						}
						map.put(key, temp);
					}
				}
			}
		}
	}
	
	
	/**
	 * Accepts a file only when its whole name matches the regular expression, which is compiled
	 * once per filter.
	 */
	private static class FilenameFilter implements FileFilter {
		private Pattern mPattern;

		public FilenameFilter(String regexp) {
			mPattern = Pattern.compile(regexp);
		}

		public boolean accept(File pathname) {
			Matcher m = mPattern.matcher(pathname.getName());
			return m.matches();
		}
	}
	


	/**
	 * Reads each core's current scaling frequency, indexed by core number. Cores whose file is
	 * missing or unreadable, for example offline ones, hold -1.
	 */
	public static long[] getCpuClockSpeed(){
		int numCores = getNumCores();
		long[] result = new long[numCores];
		for (int i = 0; i < result.length; i += 1) {
			result[i] = readLongFromFile(String.format("/sys/devices/system/cpu/cpu%s/cpufreq/scaling_cur_freq", i));
		}
		return result;
	}
	
	/**
	 * Parses the first line as a long; a missing file, an empty file or text that does not parse
	 * gives -1.
	 */
	private static long readLongFromFile(String file){
		long ret = -1;
		String s = getFileLineStr(file);
		if (s != null)
			try {
				ret = Long.parseLong(s);
			} catch (NumberFormatException e) {
			}
		return ret;
	}

	/**
	 * Returns only the first line, or null when the file does not exist, is empty or cannot be
	 * read. RandomAccessFile.readLine maps each byte to one char, which suits the ASCII numbers in
	 * sysfs.
	 */
	private static String getFileLineStr(String file){
		String line = null;
		RandomAccessFile reader = null;
		try {
			File f = new File(file);
			if(f.exists()){
				reader = new RandomAccessFile(f, "r");
				line = reader.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}

	//分辨率
	public static InfoItem getScreenResolutionData(Context mContext) {
		// Wraps the "HEIGHTxWIDTH" text from getScreenResolution in a row labelled R.string.ey.
		InfoItem mInfoItem6 = new InfoItem();
		mInfoItem6.setName(mContext.getResources().getString(R.string.ey));
		mInfoItem6.setDescription(getScreenResolution(mContext));
		return mInfoItem6;
	}

	/**
	 * Starts from getRealWidth and getRealHeight. If either is 0 or less, it falls back to the
	 * default display's width and height. The result puts height first, as "2560x1440".
	 */
	static String getScreenResolution(Context context) {
		int width = getRealWidth(context);
		int height = getRealHeight(context);

		if(width <= 0 || height <= 0){
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			width = windowManager.getDefaultDisplay().getWidth();
			height = windowManager.getDefaultDisplay().getHeight();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Method getRealSize = null;
			try {
				getRealSize = Display.class.getDeclaredMethod("getRealSize", new Class[] { Point.class});
			} catch(SecurityException e) {
			} catch(NoSuchMethodException e) {
			}
			// On API 17 and later this result replaces the earlier one. outPoint is in the current
			// orientation, so landscape swaps the two numbers.
			if (getRealSize != null){
				Point outPoint = new Point();
				try {
					getRealSize.invoke(((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), new Object[]{outPoint});
					width = outPoint.x;
					height = outPoint.y;
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
				String model = Build.MODEL;
				// Forces 1440x2560 only for a Samsung-made SM-N92 or SM-G92 model whose width is
				// not 1440 and whose height is not 2560. For example, 1080x1920 on an SM-G920F
				// becomes "2560x1440".
				if (Build.MANUFACTURER.toLowerCase().contains("samsung") && (width != 1440 && height != 2560) && (model.contains("SM-N92") || model.contains("SM-G92"))) {
					width = 1440;
					height = 2560;
				}
				return height + "x" + width;
			}
		}

		try {
			String deviceModel = Build.MODEL;
			// Without getRealSize, the same models are forced to 1440x2560 without checking the
			// manufacturer.
			if (deviceModel.contains("SM-N92") || deviceModel.contains("SM-G92")) {
				width = 1440;
				height = 2560;
			}
		} catch (Exception e) {
		}

		return height + "x" + width;
	}

	/**
	 * Returns a height in pixels, or 0 when every reflective lookup fails, which sends
	 * getScreenResolution to its fallback. Only the API 17 branch ignores orientation by taking
	 * the longer side.
	 */
	static int getRealHeight(Context context) {
		int height = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(dm);

			int currentApiVer = Build.VERSION.SDK_INT;
			if (currentApiVer < Build.VERSION_CODES.HONEYCOMB_MR2) {
				height = dm.heightPixels;
			} else if (currentApiVer == Build.VERSION_CODES.HONEYCOMB_MR2) {
				// 当设备SDK版本是API Level 13时，尝试使用方法getRealHeight获取
				try {
					Method mGetRawH = display.getClass().getMethod("getRealHeight");
					height = (Integer) mGetRawH.invoke(display);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (currentApiVer > Build.VERSION_CODES.HONEYCOMB_MR2 && currentApiVer < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// 当设备SDK版本是API Level 14-16时，尝试使用方法getRawHeight获取
				try {
					Method mGetRawH = display.getClass().getMethod("getRawHeight");
					height = (Integer) mGetRawH.invoke(display);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (currentApiVer >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// 当设备SDK版本在API Level 17以上时，使用方法getRealSize获取，取长边
				Method getRealSize = null;

				try {
					getRealSize = Display.class.getDeclaredMethod("getRealSize", new Class[] { Point.class});
				} catch(SecurityException e) {
				} catch(NoSuchMethodException e) {
				}

				if (getRealSize != null){
					Point outPoint = new Point();
					try {
						getRealSize.invoke(((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), new Object[]{outPoint});
						height = outPoint.y;
						if(outPoint.x > outPoint.y){
							height = outPoint.x;
						}
					} catch (IllegalArgumentException e) {
					} catch (IllegalAccessException e) {
					} catch (InvocationTargetException e) {
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}


	/**
	 * Mirrors getRealHeight for width. In the API 17 branch it takes the shorter side, so a
	 * 1440x2560 panel gives 1440 in either orientation.
	 */
	static int getRealWidth(Context context) {
		int width = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(dm);

			int currentApiVer = Build.VERSION.SDK_INT;
			if (currentApiVer < Build.VERSION_CODES.HONEYCOMB_MR2) {
				width = dm.widthPixels;
			} else if (currentApiVer == Build.VERSION_CODES.HONEYCOMB_MR2) {
				// 当设备SDK版本是API Level 13时，尝试使用方法getRealWidth获取
				try {
					Method mGetRawW = display.getClass().getMethod("getRealWidth");
					width = (Integer) mGetRawW.invoke(display);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (currentApiVer > Build.VERSION_CODES.HONEYCOMB_MR2 && currentApiVer < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// 当设备SDK版本是API Level 14-16时，尝试使用方法getRawWidth获取
				try {
					Method mGetRawW = display.getClass().getMethod("getRawWidth");
					width = (Integer) mGetRawW.invoke(display);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (currentApiVer >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// 当设备SDK版本在API Level 17以上时，使用方法getRealSize获取，取短边
				Method getRealSize = null;

				try {
					getRealSize = Display.class.getDeclaredMethod("getRealSize", new Class[] { Point.class});
				} catch(SecurityException e) {
				} catch(NoSuchMethodException e) {
				}

				if (getRealSize != null){
					Point outPoint = new Point();
					try {
						getRealSize.invoke(((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), new Object[]{outPoint});
						width = outPoint.x;
						if(outPoint.x > outPoint.y){
							width = outPoint.y;
						}
					} catch (IllegalArgumentException e) {
					} catch (IllegalAccessException e) {
					} catch (InvocationTargetException e) {
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return width;
	}



	//磁盘内存
	public static InfoItem getInternalSize(Context mContext) {
		// Always adds the internal line, with "N/A" if sizing throws. It adds the external line on
		// a new line only when an external size was found, that is when the result is not
		// "Unknown".
		InfoItem mInfoItem5 = new InfoItem();
		mInfoItem5.setName(mContext.getResources().getString(R.string.fa));
		StringBuffer sb = new StringBuffer();

		try {
			String internalString = getInternalStorageString(mContext);
			sb.append(mContext.getResources().getString(R.string.g3)).append(" ").append(internalString);
		} catch (Exception e) {
			sb.append(mContext.getResources().getString(R.string.g3)).append(" ").append("N/A");
		}

		try {
			String sdCardString = getExternalStorageString(mContext);
			if (!"Unknown".equals(sdCardString)) {
				sb.append("\n").append(mContext.getResources().getString(R.string.g2)).append(" ").append(sdCardString);
			}
		} catch (Exception e) {
		}
		mInfoItem5.setDescription(sb.toString());

		return mInfoItem5;
	}

	/**
	 * On API levels above 10 it adds up the total capacity of every removable volume from
	 * StoreManager; on older devices it uses the total capacity of the external storage directory.
	 * A total of 0 gives "Unknown", and any other total is rounded like formatFileSize.
	 */
	static String getExternalStorageString(Context mContext) {
		long sdcardSize = 0;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			StoreManager mStoreManager = new StoreManager(mContext);
			Object[] list = mStoreManager.getVolumeList();
			if(list!=null){
				for (Object o : list) {
					if (StoreUtils.getStorageVolumeRemovable(o)) {
						String volumePath = StoreUtils.getStorageVolumePath(o);

						sdcardSize += getStorageSize(volumePath);
						long usedSize = getUsedStorageSize(volumePath);

					}
				}
			}
		} else {
			File mSdCardFile = Environment.getExternalStorageDirectory();
			sdcardSize = getStorageSize(mSdCardFile.getPath());
			long usedSD = getUsedStorageSize(mSdCardFile.getPath());
		}

		String result;
		if (sdcardSize == 0) {
			result = "Unknown";
		} else if (sdcardSize / 1024.0 / 1024.0 <= 128) {
			result = Formatter.formatFileSize(mContext, sdcardSize);
		} else if (sdcardSize / 1024.0 / 1024.0 < 256) {
			result = "256MB";
		} else if (sdcardSize / 1024.0 / 1024.0 < 512) {
			result = "512MB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 1) {
			result = "1GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 2) {
			result = "2GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 4) {
			result = "4GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 8) {
			result = "8GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 16) {
			result = "16GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 32) {
			result = "32GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 64) {
			result = "64GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 128) {
			result = "128GB";
		} else {
			result = formatSizeWithUnit(mContext, sdcardSize, true);
		}

		return result;
	}

	/**
	 * The total internal capacity, rounded to a marketed size by formatFileSize.
	 */
	static String getInternalStorageString(Context mContext) {
		long internal = getInternalStorage(mContext);
		return formatFileSize(mContext, internal);
	}

	/**
	 * Starts from the capacity of the data directory. On API levels above 10 it adds the capacity
	 * of every non-removable, non-emulated volume. An emulated volume is added only when its used
	 * bytes differ from /data's and its total differs by more than 500 MiB, so storage that is
	 * only a view of /data is not counted twice.
	 */
	static long getInternalStorage(Context mContext) {
		long internal = 0;
		File internalCardFile;
		long internalSize;
		long internalUsed;
		internalCardFile = Environment.getDataDirectory();
		internalSize = getStorageSize(internalCardFile.getPath());
		internalUsed = getUsedStorageSize(internalCardFile.getPath());

		internal += internalSize;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			StoreManager mStoreManager = new StoreManager(mContext);
			Object[] list = mStoreManager.getVolumeList();
			if(list!=null){
				for (Object o : list) {
					String volumePath = StoreUtils.getStorageVolumePath(o);

					long itemInternalSize = getStorageSize(volumePath);
					if (StoreUtils.getStorageVolumeEmulated(o)) {
						long itemInternalUsed = getUsedStorageSize(volumePath);

						if (itemInternalUsed != internalUsed) {
							// 500*1024*1024 is 524,288,000, which still fits in an int. A 64 GB
							// /data with a 16 GB emulated volume differs by far more, so the 16 GB
							// is added.
							if(Math.abs(itemInternalSize - internalSize) > 500 * 1024 * 1024){
								internal += itemInternalSize;
							}
						}
					} else if (!StoreUtils.getStorageVolumeRemovable(o)) {
						internal += itemInternalSize;
					}
				}
			}

		}

		return internal;
	}

	/**
	 * Used bytes are (total blocks minus free blocks) times the block size. The long cast comes
	 * before the multiplication so large volumes do not overflow int. The method returns 0 when
	 * StatFs rejects the path.
	 */
	static long getUsedStorageSize(String path) {
		long usedSize = 0;
		try {
			StatFs statFs = new StatFs(path);
			usedSize = ((long) statFs.getBlockCount() - statFs.getFreeBlocks()) * statFs.getBlockSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usedSize;
	}

	/**
	 * Total bytes are block count times block size, widened to long first. The method returns 0 on
	 * any error.
	 */
	static long getStorageSize(String path) {
		long storageSize = 0;
		try {
			StatFs statFs = new StatFs(path);
			storageSize = (long) statFs.getBlockCount() * statFs.getBlockSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storageSize;
	}

	/**
	 * Up to 128 MiB, including 0, the exact Formatter text is used. Above that, the size rounds up
	 * to the next marketed step: 256MB, 512MB, then powers of two from 1GB to 128GB. At 128 GiB
	 * and above, formatSizeWithUnit is used.
	 */
	static String formatFileSize(Context mContext, long sdcardSize) {
		String result;
		if (sdcardSize / 1024.0 / 1024.0 <= 128) {
			result = Formatter.formatFileSize(mContext, sdcardSize);
		} else if (sdcardSize / 1024.0 / 1024.0 < 256) {
			result = "256MB";
		} else if (sdcardSize / 1024.0 / 1024.0 < 512) {
			result = "512MB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 1) {
			result = "1GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 2) {
			result = "2GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 4) {
			result = "4GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 8) {
			result = "8GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 16) {
			result = "16GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 32) {
			result = "32GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 64) {
			result = "64GB";
		} else if (sdcardSize / 1024.0 / 1024.0 / 1024.0 < 128) {
			result = "128GB";
		} else {
			result = formatSizeWithUnit(mContext, sdcardSize, true);
		}
		return result;
	}

	/**
	 * Divides by 1024 each time the value is above 900, at most three times, and moves through the
	 * unit strings b9, cu, d1 and c5. 214,748,364,800 gives 200 and "200" plus the c5 text. A null
	 * context returns "".
	 */
	@SuppressLint("DefaultLocale")
	static String formatSizeWithUnit(Context context, long size, boolean noLatter) {

		if (context == null) {
			return "";
		}

		float scale;

		int unitRes = R.string.b9;
		scale = size;

		if (scale > 900) {
			scale /= 1024;
			unitRes = R.string.cu;
		}

		if (scale > 900) {
			scale /= 1024;
			unitRes = R.string.d1;

		}

		if (scale > 900) {
			scale /= 1024;
			unitRes = R.string.c5;
		}

		String str = "";
		// Values below 1, such as 0.88 after a division, always get two decimals. noLatter only
		// removes digits in the 1 to 100 range.
		if (scale < 1) {
			try {
				str = String.format("%.2f", scale);
			} catch (Exception e) {
			}
		} else if (scale < 10) {

			{
				if (noLatter) {
					str = String.format("%.1f", scale);
				} else {
					str = String.format("%.2f", scale);
				}
			}
		} else if (scale < 100) {
			{
				if (noLatter) {
					str = String.format("%.0f", scale);
				} else {
					str = String.format("%.2f", scale);
				}
			}
		} else {
			str = String.format("%.0f", scale);
		}
		str += context.getString(unitRes);

		return str;
	}

	//内存
	public static InfoItem getRAMSize(Context mContext) {
		// Wraps the rounded MemTotal text from getRAMSize() in a row labelled R.string.d2.
		InfoItem mInfoItem4 = new InfoItem();
		String ramSize = getRAMSize();
		mInfoItem4.setDescription(ramSize);
		mInfoItem4.setName(mContext.getResources().getString(R.string.d2));


		return mInfoItem4;
	}


	public static String getRAMSize() {
		// MemTotal in kB is divided by 1024 with integer division to give MiB. A failed read or
		// parse leaves 0, which gives "0MB".
		int intRAM = 0;
		try {
			String memTotal = getKbMatcher("MemTotal");
			intRAM = Integer.parseInt(memTotal) / 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}

		String ramSize = "";
		// Rounds up to the usual marketed sizes: 1,888,000 kB gives 1843 MB and then "2GB".
		if (intRAM < 768) {
			ramSize = Integer.toString(intRAM) + "MB";
		} else if (intRAM < 1024) {
			ramSize = "1GB";
		} else if (intRAM < 1536) {
			ramSize = "1.5GB";
		} else if (intRAM < 2048) {
			ramSize = "2GB";
		} else if (intRAM < 2560) {
			ramSize = "2.5GB";
		} else if (intRAM < 3072) {
			ramSize = "3GB";
		} else if (intRAM < 4096) {
			ramSize = "4GB";
		} else if (intRAM < 6144) {
			ramSize = "6GB";
		} else if (intRAM < 8192) {
			ramSize = "8GB";
		} else {
			// From 8192 MiB up it rounds up to whole GiB: 11,500 MiB becomes 12GB.
			ramSize = (int) Math.ceil(intRAM / 1024.0) + "GB";
		}

		return ramSize;
	}


	/**
	 * Looks for the given name, a colon, the lazily captured value and "kB" at the end of a line,
	 * ignoring case. ReadInfo ends every line with "\n", so the last line also matches. Returns
	 * the trimmed value, or "" when the key is absent.
	 */
	private static String getKbMatcher(String pattern) {
		String ret = "";

		try {
			String memInfoPath = "/proc/meminfo";
			Pattern p = Pattern.compile(pattern + "\\s*:\\s*(.*?)kB(\\n|\\r\\n)", Pattern.CASE_INSENSITIVE);
			String meminfo = ReadInfo(memInfoPath);
			Matcher mat = p.matcher(meminfo);
			if (mat.find()) {
				ret = mat.group(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ret.trim();
	}

	/**
	 * Builds a row with the Android release string, labelled R.string.ff.
	 */
	public static InfoItem getAndroidSystem(Context mContext) {
		InfoItem mInfoItem7 = new InfoItem();
		mInfoItem7.setName(mContext.getResources().getString(R.string.ff));
		String release = android.os.Build.VERSION.RELEASE;
		mInfoItem7.setDescription(release);
		return mInfoItem7;
	}

	
	/**
	 * Returns the whole file with "\n" after every line, including the last. It returns "" when
	 * the path does not exist or reading throws IOException.
	 */
	public static String ReadInfo(String path) {
		StringBuffer sb = new StringBuffer();// 用来存放读取到的信息的StringBuffer
		File file;
		BufferedReader br = null;
		if (new File(path).exists()) {
			try {
				file = new File(path);
				br = new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = br.readLine()) != null) {// 调用br.readLine()方法读取文件的信息
					sb.append(line + "\n");// 逐行读取
				}
				br.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}
}
