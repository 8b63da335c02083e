/*
 * Activity built on BaseGameActivity that wraps Google Play Games sign-in, score submission,
 * leaderboard screens and paged score loading behind JSON-argument methods and listener callbacks.
 * Sign-in is asynchronous: signInGoogle or googleSignIn stores a TrueOrFalseListener, and
 * onSignInSucceeded or onSignInFailed later records the result in signInResultBoolean and reports
 * it to that listener. That flag, not a fresh query, gates the player name, submit, show and load
 * methods. Score loading starts in loadScores and can continue through recursive loadMoreScores
 * rounds that share the lscores list and the lastBufferSize and endLoadFlag fields before one
 * listener call delivers the rows.
 */
package com.ralnovo.leadboardslib;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.basegameutils.BaseGameActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLeaderboardsLib extends BaseGameActivity {

	private String TAG = "GoogleLeadboardsLib";
	/**
	 * Receives the next sign-in result; signInGoogle and googleSignIn replace it, and onCreate
	 * installs a no-op one so the sign-in callbacks have a receiver before any request.
	 */
	private TrueOrFalseListener listener ;
	
	/**
	 * Sign-in state as last reported to this class by the callbacks or googleSignOut;
	 * getLoginState returns it, while getSignedIn asks the helper instead.
	 */
	private boolean signInResultBoolean=false;
	/**
	 * Rows for the running score load; loadScores swaps in a new list, each loadMoreScores round
	 * clears and refills it, and this same list is handed to the listener.
	 */
	private ArrayList<JSONObject> lscores;
	/**
	 * Buffer count from the previous loadMoreScores round; paging continues only while the count
	 * grows. Each loadScores sets it back to -1, so the first count, even 0, counts as growth.
	 */
	private int lastBufferSize=-1;
	/**
	 * Written by each loadMoreScores round before it is read: true once the count reaches totalNum
	 * or stops growing.
	 */
	private boolean endLoadFlag=false;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registers this activity as the context and app used by the static NativeUtils helpers,
		// which dereference them and so need this call first.
		NativeUtils.configure(GoogleLeaderboardsLib.this);
		lscores = new ArrayList<JSONObject>();
		listener = new TrueOrFalseListener() {
			@Override
			public void finish(boolean torf) {
				
			}
		};
	}

	@Override
	public void onSignInFailed(){
		Log.v(TAG, "onSignInFailed called");
		signInResultBoolean=false;
		listener.finish(signInResultBoolean);
	}
	
	@Override
	public void onSignInSucceeded(){
		Log.v(TAG, "onSignInSucceeded called");
		signInResultBoolean=true;
		listener.finish(signInResultBoolean);
	}

	public boolean getSignedIn(){
		return isSignedIn();
	}

	public GoogleApiClient getCustomerApiClient(){
		return getApiClient();
	}
	
	
	/**
	 * The listener is not called here; it is called later from onSignInSucceeded or
	 * onSignInFailed.
	 */
	public void signInGoogle(TrueOrFalseListener listener){
		this.listener=listener;
		beginUserInitiatedSignIn();
	}

	public void signOutGoogle(){
		signOut();
	}

	/**
	 * Same as signInGoogle; the json argument is not read.
	 */
	public void googleSignIn(JSONObject json, TrueOrFalseListener listener){
		this.listener=listener;
		beginUserInitiatedSignIn();
	 }
	
	/**
	 * Reports false at once without waiting for any callback, and clears the flag so the gated
	 * methods refuse to run until the next successful sign-in.
	 */
	public void googleSignOut(JSONObject json, TrueOrFalseListener listener){
		signOut();
		signInResultBoolean=false;	
		listener.finish(signInResultBoolean);
	}
	
	/**
	 * Returns an empty string while the flag is false, and ??? when signed in but no current
	 * player is returned.
	 */
	public String getPlayerName(){
		String displayName="";
		if (signInResultBoolean){
			Player p= Games.Players.getCurrentPlayer(getApiClient());
			if (p==null){
				Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
				displayName="???";
			}else{
				displayName=p.getDisplayName();
			}			
		}
		return displayName;
	}

	/**
	 * Expects keys leaderboardId and score; if either is missing, the JSONException is printed and
	 * nothing is submitted.
	 */
	public void submitScores(JSONObject json){
		try {
			String leaderboardId = json.getString("leaderboardId");
			long score= json.getLong("score");
			if(!signInResultBoolean){
				showAlert("Please logn in to publish your score !");
			}else if(String.valueOf(score).equals("")){
				showAlert("Score is null, cannot publish");
			}else{
				Games.Leaderboards.submitScore(getApiClient(), leaderboardId, score);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showLeaderBoards(JSONObject json){
		try {
			// requestCode is read before the sign-in check, so a missing key ends the method
			// without any alert even when signed out.
			int requestCode = json.getInt("requestCode");
			if(signInResultBoolean){
				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(
						getApiClient()), requestCode);
			}else{
				showAlert("Please sign in to view leaderboards");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads up to totalNum top scores of leaderboard id and hands them to listener as rows with
	 * rank, formatScore, score, name, playerId and timestamp; pan, collection and maxResults
	 * default to 2, 0 and 25.
	 */
	public void loadScores(JSONObject json, final GetDataResultListener listener){
		// A new list for each call, so a list handed to an earlier listener keeps its rows.
		lscores = new ArrayList<JSONObject>();
		lastBufferSize=-1;
		// The alert does not return from the method; the request below is still issued.
		if(!signInResultBoolean){
			Log.v(TAG,"you can load scores after sign in !");
			showAlert("you can load scores after sign in !");
		}
		String id;
		int pan=2,collection=0,maxResults=25,totalNum;
		try {
			id = json.getString("id");
			pan=json.optInt("pan", 2);
			collection=json.optInt("collection", 0);
			maxResults=json.optInt("maxResults", 25);
			// totalNum has no default, so a missing key goes to the catch below and the listener
			// gets an empty list.
			totalNum=json.getInt("totalNum");

			// Clamped to the range 1 to 25: 0 becomes 1 and 40 becomes 25; the clamped value is
			// also the page size passed to loadMoreScores.
			if(maxResults<1){
				maxResults=1;
			}
			if(maxResults>25){
				maxResults=25;
			}
			final int perNumFinal=maxResults;
			Log.v(TAG, "in loadScores: id:"+id+" pan:"+pan+" collection:"+collection+ " maxResults:"+maxResults+ " totalNum:"+totalNum);
			PendingResult<Leaderboards.LoadScoresResult> result =
					Games.Leaderboards.loadTopScores(getApiClient(),
							id /* leaderboard_id */,
							pan /* span */,
							collection /* leaderboard collection */,
							maxResults /* maxResults */, true);

			ResultCallback<Leaderboards.LoadScoresResult> mResultCallback =
					new ResultCallback<Leaderboards.LoadScoresResult>() {
						@Override
						public void onResult(Leaderboards.LoadScoresResult mResult) {
							if (mResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {

								String leaderboardId = mResult.getLeaderboard().getLeaderboardId();
								String leaderboardName = mResult.getLeaderboard().getDisplayName();
								Log.v(TAG,"leaderboardId:"+leaderboardId);
								Log.v(TAG,"leaderboardName:"+leaderboardName);

								// When paging continues this buffer stays open; the Runnable
								// passed to loadMoreScores closes it and calls the listener only
								// after the last round has built the rows.
								LeaderboardScoreBuffer scores = mResult.getScores();
								// get size
								int size = scores.getCount();
								// The first page is enough: only the first totalNum rows are kept,
								// so 25 loaded with totalNum 10 gives 10 rows, and totalNum 0 or
								// less gives an empty list.
								if(size>=totalNum){
									size=totalNum;
									for(int i=0; i<size; i++)
									{
										LeaderboardScore leaderboardScore = scores.get(i);
										JSONObject json = new JSONObject();
										try {
											json.put("rank", leaderboardScore.getDisplayRank());
											json.put("formatScore",leaderboardScore.getDisplayScore());
											json.put("score",leaderboardScore.getRawScore());
											json.put("name",leaderboardScore.getScoreHolderDisplayName());
											json.put("playerId", leaderboardScore.getScoreHolder().getPlayerId());
											// Milliseconds divided by 1000 and cast to int, so the
											// row holds whole seconds.
											json.put("timestamp",(int)(leaderboardScore.getTimestampMillis()/1000));

										} catch (JSONException e) {
											e.printStackTrace();
										}
										lscores.add(json);
									}
									Log.v(TAG,"loaded scores end in loadTopScores ..");
									// Closed only after every row has been copied out of the
									// buffer.
									scores.close();
									//finish
									listener.finish(lscores);
								}else{
									//do recursion
									loadMoreScores(totalNum,perNumFinal,mResult,new Runnable() {
										@Override
										public void run() {
											Log.v(TAG,"loaded scores end in loadMoreScores..");
											scores.close();
											//finish
											listener.finish(lscores);
										}
									});
								}

								// On the first-page path this logs the capped size; when paging
								// continues it logs the first page's count.
								Log.v(TAG,"size in lib loadscores : "+size);
							} else {
								// On a non-OK status the listener gets no rows.
								Log.v(TAG,"load scores failed ..");
								listener.finish(lscores);
							}
						}
					};
			result.setResultCallback(mResultCallback);
		} catch (Exception e1) {
			// A missing key or a client that is not connected: the listener gets no rows.
			e1.printStackTrace();
			listener.finish(lscores);
		}
	}

	/**
	 * Requests perNum more scores for result's buffer and recurses until the count reaches
	 * totalNum or stops growing. With totalNum 60 and perNum 25 after a first page of 25, a round
	 * returning 50 recurses; a next round returning 75 is capped to 60 rows, while one returning
	 * 50 again ends with those 50 rows.
	 */
	public void loadMoreScores(final int totalNum, final int perNum,Leaderboards.LoadScoresResult result
			,final Runnable runOnFinish){
		Log.v(TAG,"enter loadMoreScores perNum:"+perNum);
		PendingResult<Leaderboards.LoadScoresResult> scores= Games.Leaderboards.loadMoreScores(getApiClient(),
				result.getScores(),perNum,0);
		scores.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
			@Override
			public void onResult(Leaderboards.LoadScoresResult mResult) {
				// The shared list is emptied at every round, so only the final round's rows remain
				// when runOnFinish runs.
				lscores.clear();
				if(mResult.getStatus().getStatusCode()==GamesStatusCodes.STATUS_OK){
					LeaderboardScoreBuffer buffer = mResult.getScores();
					// get size
					int size = buffer.getCount();
					Log.v(TAG, "in loadmorescores , buffer.size = "+size);

					// The buffer's count is treated as all scores loaded so far, so reaching
					// totalNum ends paging and caps the rows to totalNum.
					if(size>=totalNum){
						size=totalNum;
						Log.v(TAG, "size>=totalNum , load end .");
						endLoadFlag=true;
					}else if(size<totalNum){
						// keep loading while the buffer still grows
						if(size>lastBufferSize){
							// Each round wraps runOnFinish, so buffers close from the newest back
							// to the first page's before the listener runs; a null runOnFinish
							// stays null down the chain.
							loadMoreScores(totalNum,perNum,mResult,runOnFinish==null ? null : new Runnable() {
								@Override
								public void run() {
									// This round's buffer is kept until the last round has built the rows.
									buffer.close();
									runOnFinish.run();
								}
							});
							// Recorded after the next request is issued; that request's round
							// compares its count with this value.
							lastBufferSize=size;
							endLoadFlag=false;
						}else{
							// The count did not grow, so all rows in this buffer become the
							// result.
							endLoadFlag=true;
						}
					}

					if(endLoadFlag){
						for(int i=0; i<size; i++)
						{
							LeaderboardScore leaderboardScore = buffer.get(i);
							JSONObject json = new JSONObject();
							try {
								json.put("rank", leaderboardScore.getDisplayRank());
								json.put("formatScore",leaderboardScore.getDisplayScore());
								json.put("score",leaderboardScore.getRawScore());
								json.put("name",leaderboardScore.getScoreHolderDisplayName());
								json.put("playerId", leaderboardScore.getScoreHolder().getPlayerId());
								json.put("timestamp",(int)(leaderboardScore.getTimestampMillis()/1000));

							} catch (JSONException e) {
								e.printStackTrace();
							}
							lscores.add(json);
						}

						// With a null runOnFinish the rows stay in lscores, the buffer stays open
						// and no callback runs.
						if(runOnFinish!=null) {
							buffer.close();
							runOnFinish.run();
						}

					}
				}else if(runOnFinish!=null){
					// A failed round closes the earlier buffers and finishes with no rows.
					runOnFinish.run();
				}
			}
		});
	}

	public void shownAlertMsg(String alertMsg){
		showAlert(alertMsg);
	}

	/**
	 * Reads the stored flag only, so it can differ from getSignedIn, which asks the helper.
	 */
	public boolean getLoginState(){
		return signInResultBoolean;
	}

}
