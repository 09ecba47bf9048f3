/*
 * Flavor codes that are saved under "securityFlavor" and also serve as ViewPager page indexes,
 * plus a vibration constant.
 */
package mohammad.adib.wlock;

public class LockConstants {
	public static final int VIBRATION_LIGHT = 15;
	
	public static final int SWIPE = 0;
	public static final int PIN = 1;
	public static final int PATTERN = 2;
}
