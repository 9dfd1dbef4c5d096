/*
 * Activity whose whole screen is a UnityPlayer, and which forwards its lifecycle, configuration
 * and focus events to that player. The player is created in onCreate, so every later callback
 * expects mUnityPlayer to be set.
 */
package com.alderen.ubtechedu.logic.unity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * 承载Unity场景的Activity：创建UnityPlayer作为界面，并把生命周期转给它
 */
public class UnityPlayerNativeActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Gives the player focus so key and touch input reach it at once.
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onDestroy()
	{
		// The player is shut down before the activity's own teardown runs.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
}
