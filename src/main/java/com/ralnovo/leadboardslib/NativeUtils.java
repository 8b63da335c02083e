/*
 * Static bridge that lets code without an activity reference drive the GoogleLeaderboardsLib
 * activity: sign in, sign out, submit a score and open the leaderboard screens. configure, called
 * from the activity's onCreate, stores the activity as both context and app; the other static
 * methods dereference those fields, so they need configure to have run. The action methods post
 * their work to the UI thread with runOnUiThread and report problems through displayAlert dialogs
 * or log lines rather than return values.
 */
package com.ralnovo.leadboardslib;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;

public class NativeUtils {
	
	private final static String TAG ="NativeUtils";
	/**
	 * Request code passed with both leaderboard intents, so results from either screen arrive
	 * under the same code.
	 */
	private final static int REQUEST_LEADERBOARDS=10001;
	
	/**
	 * Set only by configure and shared by every static method.
	 */
	static Context context=null;
	static GoogleLeaderboardsLib app=null;
	
	private static NativeUtils instance=null;
	
	/**
	 * Creates one instance on first call; the instance holds no state, since every field is
	 * static.
	 */
	public static NativeUtils sharedInstance(){
		if(instance==null){
			instance = new NativeUtils();
		}
		return instance;
	}
	
	/**
	 * The cast throws ClassCastException if context is not a GoogleLeaderboardsLib.
	 */
	public static void configure(Context context){
		NativeUtils.context = context;
		NativeUtils.app = (GoogleLeaderboardsLib)NativeUtils.context;	
	}
	
    public static void displayAlert(String message) {

        // Uses the stored context, so it is called from inside the UI-thread runnables; the OK
        // button has no listener and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(context.getResources().getString(
        		android.R.string.ok), null);
        AlertDialog alert = builder.create();
        alert.show();
        
    }
    
    public static boolean isSignedIn(){
    	return app.getSignedIn();
    }
    
    // login to google play games
    public static void goSignIn(){
    	Log.v(TAG, "in naive utils login ..");
    	// The Play services check and the sign-in request run on the UI thread.
    	app.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int hasGooglePlay = GooglePlayServicesUtil
    	                .isGooglePlayServicesAvailable(context);
    	        if (hasGooglePlay != ConnectionResult.SUCCESS) {
    	            displayAlert("Make sure your googleplay service installed correctly "
    	            		+ "and then try again.");
    	            return;
    	        }
    			// Already signed in does nothing; the listener passed below only logs the result.
    			if(!isSignedIn()){
    				app.signInGoogle(new TrueOrFalseListener() {
    					@Override
    					public void finish(boolean torf) {
    						if(torf){
    							Log.v(TAG, "in NativeUtils , login successful .");
    						}else{
    							Log.v(TAG, "in NativeUtils , login failed .");
    						}
    					}
    				});		
    			}				
			}
		});
    	
    }
    
    // signout google play games
    public static void goSignOut(){
    	app.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isSignedIn())
		    		app.signOutGoogle();
			}
		});
    	
    }
    
    // submit score to leaderboards
    public static void submitScore(final String leaderboardId, final long score){
    	app.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isSignedIn()){
		    		Log.v(TAG, "submit score "+score + " to "+leaderboardId);
		    		Games.Leaderboards.submitScore(app.getCustomerApiClient(), leaderboardId, score);
		    	}else{
		    		displayAlert("提交分数失败 OR 你没有登陆");
		    	}
			}
		});
    	
    }
    
    // 显示所有的排行榜
    public static void showAllLeaderboards(){
    	Log.v(TAG, "in NativeUtils showLeaderboards xxx ");
    	app.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.v(TAG, "in NativeUtils showLeaderboards");
		    	int hasGooglePlay = GooglePlayServicesUtil
		                .isGooglePlayServicesAvailable(context);
		        if (hasGooglePlay != ConnectionResult.SUCCESS) {
		            displayAlert("Make sure your googleplay service installed correctly "
		            		+ "and then try again.");
		            return;
		        }
		        
		    	// When signed out, an alert is shown and goSignIn posts a separate runnable to
		    	// start sign-in, so the screen is not opened automatically afterwards.
		    	if(isSignedIn()){
		    		app.startActivityForResult(
		    				Games.Leaderboards.getAllLeaderboardsIntent
		    				(app.getCustomerApiClient()), REQUEST_LEADERBOARDS);
		    	}else{
		    		displayAlert("显示排行榜失败 OR 你没有登陆");
		    		goSignIn();
		    	}   	
				
			}
		});
    	
    }
    
    // 显示一个排行榜
    public static void showOneLeaderboards(final String leaderboardId){
    	Log.v(TAG, "in NativeUtils showLeaderboards xxx ");
    	app.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.v(TAG, "in NativeUtils showLeaderboards");
		    	
		        
		    	// Unlike showAllLeaderboards there is no Play services check here, and a
		    	// signed-out user only gets a log line.
		    	if(isSignedIn()){
		    		app.startActivityForResult(
		    				Games.Leaderboards.getLeaderboardIntent(app.getCustomerApiClient(), 
		    						leaderboardId), REQUEST_LEADERBOARDS);
		    	}else{
		    		Log.v(TAG, "in NativeUtils showLeaderboards sign in failed .");
		    	}   	
				
			}
		});
    	
    }
    

}
