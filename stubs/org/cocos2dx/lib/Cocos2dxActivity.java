/* Stand-in for the cocos2d-x engine's Java side: no engine here; it only shows the game's GL view. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The engine's activity instead sets a FrameLayout holding this view.
		setContentView(onCreateView());
	}
	public abstract Cocos2dxGLSurfaceView onCreateView();
}
