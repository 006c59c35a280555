/*
 * Holds two non-final public static values that other code can reassign.
 */
package com.zalrivik.braveland.trial;

public class GooglePlayObbConfig {
	public static long OBB_SIZE = 190956793;
	public static String OBB_HASH = "d5965ca4ff53c13c57af8eaa1175742e";
}
