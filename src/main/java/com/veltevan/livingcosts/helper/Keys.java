/*
 * Holds fixed string constants read by other code as Keys.PUBLIC and the like; the final class has
 * only static final fields.
 */
package com.veltevan.livingcosts.helper;

public final class Keys {
	public static final String PRIVATE = "";
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	public static final String DEFAULT_PARTNER = "";
	public static final String DEFAULT_SELLER = "";

}
