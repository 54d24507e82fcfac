// Stand-in for Qt's launcher activity, which hosts the game's Qt/C++ engine.
package org.qtproject.qt.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
