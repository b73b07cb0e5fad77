/*
 * Bridges calls from a Unity game to Android: ad requests go to an AdManager, store and social
 * pages open through view intents, and string callbacks go back to a named Unity game object. Ad
 * work is posted to the UI thread of Unity's current activity. InitSetup must run before the ad
 * calls, and SendGameObjectName must run before any callback.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evsanex.android.ad.AdManager;
import com.unity3d.player.UnityPlayer;

/**
 * Share function class to communicate with unity3d
 */
public class DeviceManager {
	/**
	 * Each constructor call overwrites this with the newest instance, and InitSetup passes this
	 * static to the AdManager.
	 */
	public static DeviceManager sharedDeviceManager;
	
	/**
	 * Target of UnitySendMessage in CallBackFunction; it stays null until SendGameObjectName is
	 * called.
	 */
	String nameOfUnityGameObject;
	boolean isInitial = false;
	/**
	 * Created only inside InitSetup's UI-thread task. Before that task runs, posted ad calls throw
	 * on null and runSafelyOnUiThread catches them, while the availability checks return false.
	 */
	AdManager adManager = null;

	public DeviceManager(){
		DebugLog.print("--- Android Device Manager ---");
		sharedDeviceManager = this;
	}

	private static Activity currentActivity() {
		return UnityPlayer.currentActivity;
	}

	public static void DebugEnable(boolean isDebugEnable) {
		DebugLog.isDebugEnable = isDebugEnable;
	}

	public static void EnableTestAd() {AdManager.testAdEnable = true;}
	public static void NoCPIAd() {
		AdManager.noCPIAd = true;
	}

	public void UseLanguage(int number){
	}

	public void CallBackFunction(final String functionName, final String value) {
		UnityPlayer.UnitySendMessage(nameOfUnityGameObject, functionName, value);
	}

	public void SendGameObjectName(String gameObjectName) {
		nameOfUnityGameObject = gameObjectName;
	}

	public void PrintLog(String s) {
		DebugLog.print(s);
	}

	public void InitSetup(){
		 runSafelyOnUiThread(new Runnable() {
			 public void run() {
				 adManager = new AdManager(sharedDeviceManager);
				 adManager.InitialAdManager();
			 }
		 });
	}

	/**
	 * The id is appended as-is to a store details URI and opened with whatever app handles that
	 * scheme.
	 */
	public void OpenGameLink(String id){//open google play to play other game
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id="+id));
		currentActivity().startActivity(intent);
	}

	public void ShowMoreGames(){//open google play link
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
		currentActivity().startActivity(intent);
	}

	public void OpenFacebookLink(){
		// If no installed app handles the page URI, startActivity throws, and the catch opens the
		// web page instead.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
			currentActivity().startActivity(intent);
		}catch (Exception e){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleStudio"));
			currentActivity().startActivity(intent);
		}
	}

	public void ShowBannerAd(final int _number){//to show banner ad
		runSafelyOnUiThread(new Runnable() {
			public void run() {
				adManager.ShowBannerAd(_number);
			}
		});
	}

	public void RemoveBannerAd(final int _number){//remove banner ad
		runSafelyOnUiThread(new Runnable() {
			public void run() {
				adManager.RemoveBannerAd(_number);
			}
		});
	}

	public void ShowFullScreenAd(final int _number){//to show full screen ad
		runSafelyOnUiThread(new Runnable() {
			public void run() {
				adManager.ShowFullScreenAd(_number);
			}
		});
	}

	public void LoadFullScreenAd(final int _number){//to load full screen ad
		runSafelyOnUiThread(new Runnable() {
			public void run() {
				adManager.LoadFullScreenAd(_number);
			}
		});
	}

	/**
	 * Runs on the calling thread rather than being posted. Any exception, including a null ad
	 * manager, yields false.
	 */
	public boolean IsFullScreenAdAvailable(int number){
		try {
			return adManager.IsFullScreenAdAvailable(number);
		}catch (Exception e){
			return false;
		}
	}

	public void LoadRewardAd(final int _number){
		runSafelyOnUiThread(new Runnable() {
			public void run() {
				adManager.LoadRewardAd(_number);
			}
		});
	}

	public boolean IsRewardAdAvailable(int number){
		try {
			return adManager.IsRewardAdAvailable(number);
		}catch (Exception e){
			return false;
		}
	}

	public void PlayRewardAd(final int _number){
		runSafelyOnUiThread(new Runnable() {
			public void run() {
				adManager.PlayRewardAd(_number);
			}
		});
	}

	public String GetPackageName(){
		return currentActivity().getPackageName();
	}

	/**
	 * moveTaskToBack(true) sends the whole task to the background instead of finishing the
	 * activity.
	 */
	public void QuitGame() {
		runSafelyOnUiThread(new Runnable() {
			public void run() {
				currentActivity().moveTaskToBack(true);
			}
		});
	}

	public void OpenFacebookPage(){
		this.OpenFacebookLink();
	}

	/**
	 * Exceptions from the task are printed and swallowed, so callers get no failure signal.
	 */
	protected void runSafelyOnUiThread(final Runnable runnerFunc) {
		currentActivity().runOnUiThread(new Runnable() {
			public void run() {
			try {
				runnerFunc.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		});
	}
}
