// Stand-in for the Cocos2d-x engine's activity, which is not available here: a plain Activity
// with no engine, renderer or GL view behind it.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
