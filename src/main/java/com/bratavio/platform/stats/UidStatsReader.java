/*
 * Reads per-process timing figures from android.os.BatteryStats$Uid$Proc, a class reached only
 * through reflection, on behalf of one Proc object given to the constructor. A static block
 * resolves that class once and copies three int constants from android.os.Process. Each getter
 * looks up its method by name and int parameter types on every call, invokes it on the wrapped
 * object with its int arguments unchanged, and unboxes the returned Long.
 */
package com.bratavio.platform.stats;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class UidStatsReader {
	
	private static Class procClass;
	private Object target;
	
	public static int wifiUid;
	public static int bluetoothGid;
	public static int systemUid;
	
	static {		
		try {
			// The statements share one catch, so if the class lookup fails none of the three ids
			// is set and all stay 0; if a field lookup fails, only the ids before it are set.
			procClass = Class.forName("android.os.BatteryStats$Uid$Proc");
			Class clazz = Class.forName("android.os.Process");
			wifiUid= clazz.getField("WIFI_UID").getInt(null);
			bluetoothGid = clazz.getField("BLUETOOTH_GID").getInt(null);
			systemUid = clazz.getField("SYSTEM_UID").getInt(null);
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * The object must be a Proc instance; a null or other object makes Method.invoke throw a
	 * runtime exception rather than one of the declared checked ones.
	 */
	public UidStatsReader(Object obj)
	{
		target = obj;
	}

	/**
	 * Turns a failed static lookup into the checked NoSuchMethodException every getter already
	 * declares, instead of a NullPointerException at getMethod.
	 */
	private static Class requireProcClass() throws NoSuchMethodException {
		if (procClass == null) {
			throw new NoSuchMethodException("android.os.BatteryStats$Uid$Proc is not available");
		}
		return procClass;
	}

	public final long getForegroundTime(int i) throws IllegalAccessException, 
				NoSuchMethodException, InvocationTargetException {
		Class class1 = requireProcClass();
		Class aclass[] = new Class[1];
		Class class2 = Integer.TYPE;
		aclass[0] = class2;
		Method method = class1.getMethod("getForegroundTime", aclass);
		
		Object obj = target;
		Object aobj[] = new Object[1];
		Integer integer = Integer.valueOf(i);
		aobj[0] = integer;
		// Exceptions thrown by the Proc method itself arrive wrapped in InvocationTargetException.
		Object obj1 = method.invoke(obj, aobj);
		
		// invoke boxes a primitive long result as Long, so this cast and unboxing hold when the
		// method returns long.
		return ((Long)obj1).longValue();
	}


	public final long getSystemTime(int i) throws IllegalAccessException, 
				NoSuchMethodException, InvocationTargetException {
		Class class1 = requireProcClass();
		Class aclass[] = new Class[1];
		Class class2 = Integer.TYPE;
		aclass[0] = class2;
		Method method = class1.getMethod("getSystemTime", aclass);
		
		Object obj = target;
		Object aobj[] = new Object[1];
		Integer integer = Integer.valueOf(i);
		aobj[0] = integer;
		Object obj1 = method.invoke(obj, aobj);
		
		return ((Long)obj1).longValue();
	}

	public final long getTimeAtCpuSpeedStep(int i, int j) throws IllegalAccessException, 
				NoSuchMethodException, InvocationTargetException {
		Class class1 = requireProcClass();
		Class aclass[] = new Class[2];
		Class class2 = Integer.TYPE;
		aclass[0] = class2;
		Class class3 = Integer.TYPE;
		aclass[1] = class3;
		// Looks up the overload taking two ints, so both parameter types must be listed or
		// getMethod throws NoSuchMethodException.
		Method method = class1.getMethod("getTimeAtCpuSpeedStep", aclass);
		
		Object obj = target;
		Object aobj[] = new Object[2];
		Integer integer = Integer.valueOf(i);
		aobj[0] = integer;
		Object obj2 = Integer.valueOf(j);
		aobj[1] = obj2;
		Object obj1 = method.invoke(obj, aobj);
		
		return ((Long)obj1).longValue();
	}

	public final long getUserTime(int i) throws IllegalAccessException, 
			NoSuchMethodException, InvocationTargetException {
		Class class1 = requireProcClass();
		Class aclass[] = new Class[1];
		Class class2 = Integer.TYPE;
		aclass[0] = class2;
		Method method = class1.getMethod("getUserTime", aclass);
		
		Object obj = target;
		Object aobj[] = new Object[1];
		Integer integer = Integer.valueOf(i);
		aobj[0] = integer;
		Object obj1 = method.invoke(obj, aobj);
		
		return ((Long)obj1).longValue();
	}
}
