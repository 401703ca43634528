/*
 * Declares two package-visible static slots, a Class and an Object, both starting as null.
 */
package com.bratavio.platform.stats;

public final class ReflectionCache {
	
	static Class processClass;
	
	static Object processInstance;
}
