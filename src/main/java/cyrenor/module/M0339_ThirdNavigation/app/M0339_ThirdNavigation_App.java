/*
 * Provides the module's app delegate as a lazily created singleton that reports the type ID
 * "M0339_ThirdNavigation"; its onCreate hook does nothing.
 */
package cyrenor.module.M0339_ThirdNavigation.app;

import android.content.Context;

import core.interfaces.DoIAppDelegate;

public class M0339_ThirdNavigation_App implements DoIAppDelegate {

	private static M0339_ThirdNavigation_App instance;
	/**
	 * The private constructor leaves getInstance as the only way to get the object.
	 */
	private M0339_ThirdNavigation_App(){}
	public static M0339_ThirdNavigation_App getInstance() {
		if (instance == null)
			instance = new M0339_ThirdNavigation_App();
		return instance;
	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public String getTypeID() {
		return "M0339_ThirdNavigation";
	}

}
