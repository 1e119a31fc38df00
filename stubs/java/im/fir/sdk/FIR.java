// Stand-in for the fir.im crash/update SDK: nothing to start.
package im.fir.sdk;

import android.content.Context;

public class FIR {
	public static void init(Context context) {
	}
}
