/*
 * Stand-in for com.amazonaws.regions.Regions of the AWS SDK for Android, which no registry here
 * serves: the AWS regions the code names.
 */
package com.amazonaws.regions;

public enum Regions {
	/**
	 * Only this region here; the SDK lists them all.
	 */
	AP_NORTHEAST_1
}
