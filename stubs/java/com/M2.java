// Stand-in for the outside SDK that SpActivity starts; it is not available here and does nothing.
package com;

import android.app.Activity;

public class M2 {
	public static void init(Activity activity) {
	}
}
