/*
 * Stand-in for the Nokia UI API of Nokia phones: the emulated phone has no backlight to control,
 * so setLights does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int num, int level) {
	}
}
