/*
 * Holds one permission-name string constant in a nested class.
 */
package com.solbedor.activity;

public final class Manifest {
    
	
	 public static final class permission {
	     
	 public static final String activity = "getui.permission.GetuiService.com.yzw.activity";
	 
	    }
}
