/*
 * Thin JSON parsing wrapper that hands the base parser its own package as the set of entity class
 * paths.
 */
package com.app.carcshj.Utils;

import com.app.carcshj.Other.JSON;

import java.util.HashSet;
import java.util.Set;

public class REALJSON extends JSON {

	/**
	 * Creates a fresh instance on every call, so parses share no state.
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		return new REALJSON().realParseObject(json, clazz);
	}

	public <T> T realParseObject(String json, Class<T> clazz) {
		Set<String> entityClassPaths = new HashSet<String>();
		// super.getClass() still returns the runtime class, so for a plain REALJSON the set holds
		// com.app.carcshj.Utils.
		entityClassPaths.add(super.getClass().getPackage().getName());
		return super.realParseObject(json, clazz, entityClassPaths);
	}

}
