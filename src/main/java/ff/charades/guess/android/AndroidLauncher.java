/*
 * Hosts the libGDX charade game on Android: it places the game view in a layout and answers the
 * game's callback requests for ads, Play Games achievements and leaderboards, video recording,
 * permissions, wake locks and store or web links. Requests that can arrive off the main thread are
 * moved onto it through mHandler, the inherited handler field or runOnUiThread. One
 * GoogleApiClient serves every Play Games method; onStart connects it and onStop disconnects it,
 * and each such method checks isConnected and otherwise starts a reconnect and shows a retry
 * toast. The record helper follows the same lifecycle, so recording requests only act between
 * onStart and onStop. Sign-in failures are resolved through BaseGameUtils, and the outcome returns
 * through onActivityResult.
 */
package ff.charades.guess.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.mivolia.androidrecording.video.AdaptiveSurfaceView;

import ff.charades.guess.CharadeGame;
import ff.charades.guess.android.analytics.AndroidAnalyticsResolver;
import ff.charades.guess.android.record.VideoRecordCompatHelper;
import ff.charades.guess.android.record.interfazz.RecordHelper;
import ff.charades.guess.android.utils.BasicInformation;
import ff.charades.guess.android.utils.PermissionHelper;
import ff.charades.guess.android.utils.StorageUtils;
import ff.charades.guess.android.video.PlayVideoActivity;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.interfacee.GoogleApiClientConnectionListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jcaki.Files;

/**
 * Implements the game's callback interface, so CharadeGame calls these methods, possibly from its
 * render thread; it also receives the connection events of the client built in onCreate.
 */
public class AndroidLauncher extends AndroidApplication implements CharadeGame
        .CharadeGameCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient
        .OnConnectionFailedListener {
	
	
	private static final String TAG = "AndroidLauncher";
	
	
	/**
	 * Request code sent with the leaderboard screens; onActivityResult only acts on RC_SIGN_IN, so
	 * results for this code are ignored.
	 */
	private static final int REQUEST_SHOW_LEADERBOARD = 100;
	
	private AndroidAnalyticsResolver mAnalyticsResolver;
	
	
	/**
	 * Created in onCreate on the main thread; posting to it lets callers on other threads show
	 * toasts and drive the recorder.
	 */
	private Handler mHandler;
	
	private AndroidActionResolver mAndroidActionResolver;
	
	/**
	 * The libGDX view returned by initializeForView; onCreate adds it to rootView.
	 */
	private View gameView;
	
	private CharadeGame game;
	
	private RelativeLayout rootView;
	
	/**
	 * Set by createAd or creatAd2; showBannerAd uses it together with bannerView and closeButton,
	 * and createAd is the method that sets all three.
	 */
	private AdView adView;
	
	private View bannerView;
	
	private ImageButton closeButton;
	
	/**
	 * Volatile because a Timer thread resets it to false while onBackPressed reads and sets it on
	 * the UI thread.
	 */
	private volatile boolean isNextBackExit = false;
	
	/**
	 * Created and first loaded in initInterstitialAd from onCreate; it is loaded again after each
	 * close and whenever a show finds no ad ready.
	 */
	private InterstitialAd interstitialAD;
	
	
	/**
	 * Created in onStart for the running SDK level and videoView, then disposed and set to null in
	 * onStop; the recording methods check it for null before use.
	 */
	private RecordHelper mCompatRecordHelper;
	
	private AdaptiveSurfaceView videoView;
	
	
	/**
	 * Games API client built at the end of onCreate; onStart connects it and onStop disconnects
	 * it.
	 */
	private GoogleApiClient mGoogleApiClient;
	
	//for GooleApiClient
	private GoogleApiClientConnectionListener googleApiClientConnectionListener;
	
	/**
	 * Request code for the sign-in resolution; onActivityResult matches it to clear the resolving
	 * flags and retry the connection.
	 */
	private static int RC_SIGN_IN = 9001;
	
	
	/**
	 * True while a resolution started by onConnectionFailed is pending, so failures reported in
	 * that window are ignored; onActivityResult clears it, as does onConnectionFailed when no
	 * resolution could start.
	 */
	private boolean mResolvingConnectionFailure = false;
	
	// Has the user clicked the sign-in button?
	private boolean mSignInClicked = false;
	
	// Set to true to automatically start the sign in flow when the Activity starts.
	// Set to false to require the user to click the button in order to sign in.
	private boolean mAutoStartSignInFlow = true;
	
	
	/**
	 * Fetched in onCreate; acquireWakeLock needs it, so it must not be called before onCreate.
	 */
	private PowerManager powerManager;
	
	/**
	 * Holds the lock from the latest acquireWakeLock call; releaseWakeLock releases it only while
	 * it is held.
	 */
	private PowerManager.WakeLock wakeLock;
	
	
	/**
	 * Made in the constructor, so the permission methods can use it before onCreate has run.
	 */
	private PermissionHelper permissionHelper;
	
	
	/**
	 * Milliseconds recordVideo waits after starting the recorder before checking whether recording
	 * actually began.
	 */
	private static final long CHECK_CAMERA_STATUS_TIMEOUT = 3000;
	
	/**
	 * The callback from the latest permission request; a later request replaces it, and
	 * onRequestPermissionsResult forwards the system's answer to it.
	 */
	private CharadeGame.OnPermissionRequestFinish onPermissionRequestFinishCallback;
	
	// The platform's handler, which ends the process; read once, before onCreate installs the reporter.
	private static final Thread.UncaughtExceptionHandler platformExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	
	/**
	 * Builds the permission helper before the activity lifecycle starts.
	 */
	public AndroidLauncher() {
		super();
		permissionHelper = new PermissionHelper();
	}
	
	@Override
	public boolean acquireWakeLock() {
		// A partial wake lock keeps the CPU running while the screen may turn off; the tag only
		// labels the lock.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
		wakeLock.acquire();
		// Reports true in every case, since acquire() gives back no status.
		return true;
	}
	
	@Override
	public boolean releaseWakeLock() {
		// Gives false when no lock was acquired or it was already released, so calling this twice
		// does no harm.
		if(wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean likeOurFaceBook() {
		try {
			// getPackageInfo throws when the named app package is not installed, which sends
			// control to the catch block and opens the page through a plain https link instead.
			this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			
			this.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/examplepage/")));
		} catch(Exception e) {
			// Any exception lands here, including one thrown by the first startActivity when no
			// activity handles the app-specific link.
			Log.d(TAG, "Catch fb Exception");
			
			this.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/examplepage/")));
		}
		// Reports true whichever link was opened.
		return true;
	}
	
	@Override
	public void showToast(final String msg) {
		// Posted because toasts must be shown from a looper thread, and the game may call this
		// from its render thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AndroidLauncher.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void incrementAllRank(final int step) {
		
		// Play Games calls need a connected client; otherwise a reconnect is started and the
		// player is asked to retry, and this request is dropped.
		if(mGoogleApiClient.isConnected()) {
			// A step of zero or less increments nothing.
			if(step > 0) {
				// Each rank achievement is incremental and gets the same step, so progress toward
				// all fifteen ranks grows together; a step of 3 adds 3 to each of them.
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_beginner), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_corporal), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_sergeant), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_staff_sergeant), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_warrant_officer), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_cadet), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_lieutenant), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_major), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_lieutenantcolonel), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_colonel), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_brigadier), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_major_general), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_lieutenantgeneral), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_general), step);
				
				Games.Achievements.increment(mGoogleApiClient, getString(R.string.achievement_fieldmarshal), step);
			}
		} else {
			onNotConnectedToGoogleApi();
		}
	}
	
	/**
	 * Short toast from a string resource, posted to the UI thread so worker threads such as the
	 * one in saveVideo can use it.
	 */
	public void callToast(final int msgId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AndroidLauncher.this, msgId, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Same as the resource overload, for text that is built at run time.
	 */
	public void callToast(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AndroidLauncher.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Starts a new connection attempt whose outcome arrives in onConnected or onConnectionFailed;
	 * the caller's request is not queued, so the player must repeat the action.
	 */
	public void onNotConnectedToGoogleApi() {
		mGoogleApiClient.connect();
		callToast(R.string.reconnecting_plz_try_again_later);
	}
	
	@Override
	public void showLeaderboard(final int leaderboardApiId) {
		
		// Checks the connection before delegating; showLeaderboard_ checks again, so either method
		// can be called directly.
		if(mGoogleApiClient.isConnected()) {
			showLeaderboard_(leaderboardApiId);
		} else {
			onNotConnectedToGoogleApi();
		}
		
	}
	
	
	public void showLeaderboard_(final int leaderboardApiId) {
		if(mGoogleApiClient.isConnected()) {
			
			// Ids 1 to 3 pick a single board; any other value, such as 0 or 4, opens the list of
			// all leaderboards.
			if((leaderboardApiId < 1 || leaderboardApiId > 3)) {
				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_SHOW_LEADERBOARD);
			} else {
				// Maps 1 to successful guesses, 2 to failed guesses and 3 to rounds played.
				int leaderboardId = 0;
				if(leaderboardApiId == 1) {
					leaderboardId = R.string.leaderboard_total_words_successfully_guessed;
				} else if(leaderboardApiId == 2) {
					leaderboardId = R.string.leaderboard_total_word_failingly_guessed;
				} else {
					leaderboardId = R.string.leaderboard_no__of_round_played;
				}
				
				// Started for a result with REQUEST_SHOW_LEADERBOARD, which onActivityResult
				// passes over.
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
						getString(leaderboardId), 0), REQUEST_SHOW_LEADERBOARD);
			}
			
		} else {
			onNotConnectedToGoogleApi();
		}
	}
	
	@Override
	public void submitScoreToLeaderBoard(final int score, final int leaderboardApiId) {
		if(mGoogleApiClient.isConnected()) {
			// this is the ID of one of your leaderboards.
			// However, you must use the ID generated in your app's APIs Console.
			final int leaderboardId;
			// Unlike showLeaderboard_, every id other than 1 or 2, including 0 or 4, falls through
			// to the rounds-played board.
			if(leaderboardApiId == 1) {
				leaderboardId = R.string.leaderboard_total_words_successfully_guessed;
			} else if(leaderboardApiId == 2) {
				leaderboardId = R.string.leaderboard_total_word_failingly_guessed;
			} else {
				leaderboardId = R.string.leaderboard_no__of_round_played;
			}
			
			
			// The load is asynchronous, so the score is submitted only inside the callback, after
			// the stored total has arrived.
			try {
				PendingResult<Leaderboards.LoadPlayerScoreResult> pendingResult =
						Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,
								getString(leaderboardId), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
				
				
				pendingResult.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(final Leaderboards.LoadPlayerScoreResult scoreResult) {
						long scoreNow = score;
						boolean hasScoreResult = false;
						// The leaderboard holds a running total, so the stored raw score is read
						// first and the new points are added to it. For example, a stored 40 plus
						// a score of 5 submits 45. If the load fails, nothing is submitted; a player
						// with no score yet gets the round's points as the first total.
						if(isScoreResultValid(scoreResult)) {
							hasScoreResult = true;
							long storedScore = scoreResult.getScore().getRawScore();
							scoreNow += storedScore;
							Games.Leaderboards.submitScore(mGoogleApiClient, getString(leaderboardId), scoreNow);
							Gdx.app.log(TAG, "Player Score Before: " + storedScore);
						} else if(scoreResult != null && scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
							Games.Leaderboards.submitScore(mGoogleApiClient, getString(leaderboardId), scoreNow);
						}
						// Logs the submitted total, which equals the round's score alone when no
						// stored score was found.
						Gdx.app.log(TAG, "scoreNow: " + scoreNow + "hasScoreResult: " + hasScoreResult);
						
					}
				});
			} catch(Exception e) {
				// Only exceptions raised while starting the load reach here; the callback runs
				// later, outside this try block.
				e.printStackTrace();
				mAnalyticsResolver.reportException(e);
			}
			
			
		} else {
			onNotConnectedToGoogleApi();
		}
	}
	
	@Override
	public void unlockCategoryAchievement(WordUnitTable.CategoryType categoryType) {
		if(mGoogleApiClient.isConnected()) {
			// Android resource ids are never 0, so 0 marks a category that has no achievement.
			int achievement = 0;
			// A null categoryType throws NullPointerException at this first equals call.
			if(categoryType.equals(WordUnitTable.CategoryType.chinese_new_year)) {
				achievement = R.string.achievement_chinese_new_year_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.chsirtmas)) {
				achievement = R.string.achievement_christmas_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.buzz)) {
				achievement = R.string.achievement_buzz_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.news)) {
				achievement = R.string.achievement_news_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.food)) {
				achievement = R.string.achievement_food_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.chinese_idiom)) {
				achievement = R.string.achievement_chinese_idiom_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.proverb)) {
				achievement = R.string.achievement_proverb_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.chinese_words)) {
				achievement = R.string.achievement_miscellaneous_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.film_name)) {
				achievement = R.string.achievement_movie_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.comics)) {
				achievement = R.string.achievement_comics_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.human_movement)) {
				achievement = R.string.achievement_human_movement_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.car_related)) {
				achievement = R.string.achievement_car_finished;
			} else if(categoryType.equals(WordUnitTable.CategoryType.singer)) {
				achievement = R.string.achievement_singer_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.songCombined)) {
				achievement = R.string.achievement_song_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.travel_god)) {
				achievement = R.string.achievement_travel_god_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.animal)) {
				achievement = R.string.achievement_animal_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.just_for_kid)) {
				achievement = R.string.achievement_just_for_kid_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.medicine)) {
				achievement = R.string.achievement_medicine_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.olympics)) {
				achievement = R.string.achievement_olympics_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.sister)) {
				achievement = R.string.achievement_all_things_girl_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.superStar)) {
				achievement = R.string.achievement_super_star_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.difficult)) {
				achievement = R.string.achievement_difficult_finisher;
			} else if(categoryType.equals(WordUnitTable.CategoryType.city_state)) {
				achievement = R.string.achievement_city_state_finisher;
			}
			// tv_show and football have no achievement, so nothing is unlocked for them.
			if(achievement != 0) {
				// Unlocking an achievement that is already unlocked is simply sent again.
				Games.Achievements.unlock(mGoogleApiClient, getString(achievement));
			}
		} else {
			onNotConnectedToGoogleApi();
		}
		
	}
	
	@Override
	public boolean recordVideo() {
		// Gives false when there is no helper, that is before onStart or after onStop.
		if(mCompatRecordHelper != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Starts on the main thread, where the helper drives videoView.
					mCompatRecordHelper.startRecord();
					
					// After CHECK_CAMERA_STATUS_TIMEOUT, 3000 ms, inspects the helper to tell the
					// player whether recording began; if it did not, the camera failure and the
					// lack of a front camera each get their own toast, and a camera failure is
					// also sent to analytics.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// An activity stopped within the timeout has no helper left to check.
							if(mCompatRecordHelper == null) {
								return;
							}
							if(mCompatRecordHelper.isRecording()) {
								Toast.makeText(AndroidLauncher.this, R.string.start_to_record_video, Toast.LENGTH_SHORT).show();
								
							} else {
								// Both failure toasts can appear together when neither condition
								// excludes the other.
								if(mCompatRecordHelper.isCannotOpenCamera()) {
									Toast.makeText(AndroidLauncher.this, R.string.cannot_open_camera, Toast.LENGTH_SHORT).show();
									mAnalyticsResolver.sendEvent(AndroidAnalyticsResolver.CATEGORY_FAILURE, AndroidAnalyticsResolver.ACTION_FAILURE_CANNOT_OPEN_CAMERA, null);
								}
								if(!mCompatRecordHelper.isHasFrontCamera()) {
									Toast.makeText(AndroidLauncher.this, R.string.has_no_front_camera, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, CHECK_CAMERA_STATUS_TIMEOUT);
				}
			});
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean stopRecordVideo() {
		
		// Without a helper nothing is posted.
		if(mCompatRecordHelper != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The toast is shown before the recorder is told to stop.
					Toast.makeText(AndroidLauncher.this, "Stop to Record Video", Toast
							.LENGTH_LONG).show();
					mCompatRecordHelper.stopRecord();
				}
			});
		}
		return false;
	}
	
	@Override
	public void playVideo(boolean isFailOrPass) {
		// Plays only when the helper reports it is good to record and the caller passes true; any
		// other case shows the cannot-play toast.
		if(mCompatRecordHelper.goodToRecord() && isFailOrPass) {
			final String videoPath = mCompatRecordHelper.getTempSavePath();
			Log.d(TAG, String.format("videoPath: %s", videoPath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The MIME type comes from the path: any path containing ".mp4" is sent as video/mp4,
			// and all others, such as one ending ".3gp", as video/3gp.
			if(videoPath.contains(".mp4")) {
				intent.setDataAndType(Uri.parse(mCompatRecordHelper.getTempSavePath()), "video/mp4");
			} else {
				intent.setDataAndType(Uri.parse(mCompatRecordHelper.getTempSavePath()), "video/3gp");
			}
			
			PackageManager packageManager = getPackageManager();
			
			// Checking for matching activities before startActivity lets a device with no player
			// fall back to PlayVideoActivity instead of failing with ActivityNotFoundException.
			List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
			Log.d(TAG, String.format("Activity Resolve Infos: %s", activities));
			
			boolean isApp = activities.size() > 0;
			if(isApp) {
				startActivity(intent);
			} else {
				// no external player available, play it in-app
				Intent viewVideoIntent = new Intent(this, PlayVideoActivity.class);
				// The in-app player gets the recorded video's path.
				viewVideoIntent.putExtra(PlayVideoActivity.INTENT_EXTRA_KEY_VIDEO_PATH, videoPath);
				
				startActivity(viewVideoIntent);
			}
		} else {
			callToast(R.string.cannot_play_the_video);
		}
	}
	
	@Override
	public void connectToGoogleApiClient(final GoogleApiClientConnectionListener listener) {
		// Uses the handler field inherited from AndroidApplication rather than mHandler, so the
		// check runs on that handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only one listener is held at a time: a second call before the connection
				// completes replaces the first, and onConnected notifies whichever is stored.
				googleApiClientConnectionListener = listener;
				if(mGoogleApiClient.isConnected()) {
					// Already connected, so the listener is told at once and cleared to stop
					// onConnected from notifying it a second time.
					listener.onApiClientConnected(true);
					AndroidLauncher.this.googleApiClientConnectionListener = null;
				} else {
					mGoogleApiClient.connect();
				}
			}
		});
	}
	
	@Override
	public void saveVideo() {
		
		// Copying a file is blocking I/O, so it runs on a new thread, and the outcome comes back
		// as toasts posted to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				final File originalFile = new File(mCompatRecordHelper.getTempSavePath());
				// A recording that already sits under the public video album is only reported; any
				// other is copied into the album under a newly generated name.
				if(!originalFile.getAbsolutePath().contains(StorageUtils.getPublicVideoAlbumStorageDir().getAbsolutePath())) {
					// Any ".3gp" in the generated name becomes ".mp4", and the file content is
					// copied as it is.
					final File newFile = new File(StorageUtils.getPublicVideoAlbumStorageDir(), StorageUtils
							.generateVideoFileNameWithExtension().replace(".3gp", ".mp4"));
					boolean renameSuccessful = true;
					boolean exceptionOccurred = false;
					try {
						
						// Creates the album directory when it is absent, so the copy has a folder
						// to write into.
						if(!StorageUtils.getPublicVideoAlbumStorageDir().exists()) {
							StorageUtils.getPublicVideoAlbumStorageDir().mkdirs();
						}
						Files.copy(originalFile, newFile);
						Log.d(TAG, "Rename " + (renameSuccessful ? "Successful" : "failed"));
					} catch(IOException e) {
						e.printStackTrace();
						exceptionOccurred = true;
					}
					final boolean exceptionOccurredFinal = exceptionOccurred;
					// Posted so the result toast is chosen on the UI thread: a failed copy shows
					// the cannot-save text, and a successful one shows the new file's path.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(exceptionOccurredFinal) {
								callToast(R.string.cannot_save_video);
							} else if(!renameSuccessful) {
								callToast(R.string.cannot_save_video);
							} else {
								callToast(getResources().getString(R.string.saved_to) +
										" " + String.valueOf(newFile));
							}
						}
					});
					
				} else {
					// callToast posts to the UI thread itself, so it can be called here straight
					// from the worker thread.
					callToast(getResources().getString(R.string.saved_to) + " " + originalFile);
				}
				
				
			}
		}).start();
		
		
	}
	
	@Override
	public boolean requestWantedPermissions(CharadeGame.OnPermissionRequestFinish onPermissionRequestFinish) {
		// The callback is stored before the check so onRequestPermissionsResult can forward to it;
		// this returns true when a request was started and false when everything was already
		// granted, in which case this class never calls the callback.
		this.onPermissionRequestFinishCallback = onPermissionRequestFinish;
		if(!permissionHelper.isAllPermissionGranted(this)) {
			
			permissionHelper.requestAllPermission(this);
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean requestPermission(String permission, CharadeGame.OnPermissionRequestFinish onPermissionRequestFinish) {
		// Same pattern as requestWantedPermissions, for a single permission.
		this.onPermissionRequestFinishCallback = onPermissionRequestFinish;
		if(!permissionHelper.isPermissionGranted(this, permission)) {
			
			permissionHelper.requestPermission(this, permission);
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean shouldRequestPermission(String permission) {
		// True when the given permission is still missing.
		return !permissionHelper.isPermissionGranted(this, permission);
	}
	
	
	@Override
	public boolean shouldRequestPermission() {
		// True when at least one wanted permission is still missing.
		return !permissionHelper.isAllPermissionGranted(this);
	}
	
	/**
	 * Valid means a non-null result, STATUS_OK and a stored score; STATUS_OK with no score is the
	 * player's first submission, which the caller handles separately.
	 */
	private boolean isScoreResultValid(final Leaderboards.LoadPlayerScoreResult scoreResult) {
		return scoreResult != null && scoreResult.getStatus().getStatusCode()
				== GamesStatusCodes.STATUS_OK && scoreResult.getScore() != null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "Basic info " + BasicInformation.getBasicInfo());
		
		// Built in onCreate on the main thread, so posted work runs on that thread.
		mHandler = new Handler();
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Immersive mode hides the system bars while the game is running.
		config.useImmersiveMode = true;
		
		// Keeps the screen on for the whole activity, apart from any wake lock.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to run before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		Log.d(TAG, "before mAnalyticsResolver create");
		// The analytics singleton must exist before the exception reporter, which sends to its
		// tracker.
		mAnalyticsResolver = AndroidAnalyticsResolver.getInstance(this);
		// Installed as the default handler, so uncaught exceptions on any thread are reported to
		// the tracker. They then go to the inner handler, which logs them, sends a verbose fatal
		// report and hands them on to the platform's handler.
		Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
				mAnalyticsResolver.getDefaultTracker(),
				new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable throwable) {
						throwable.printStackTrace();
						AndroidAnalyticsResolver.reportFatalExceptionVerboselyWithMsg(mAnalyticsResolver.getDefaultTracker(), throwable, "");
						// Null when no default handler existed when the class loaded; then the
						// throwable is only printed and reported.
						if(platformExceptionHandler != null) {
							platformExceptionHandler.uncaughtException(thread, throwable);
						}
					}
				}, this);
		Thread.setDefaultUncaughtExceptionHandler(myHandler);
		Log.d(TAG, "before charadeGame create");
		mAndroidActionResolver = new AndroidActionResolver(this);
		// The game receives the action resolver, this callback, analytics, the debug flag false
		// and the device locale.
		game = new CharadeGame(mAndroidActionResolver, this, mAnalyticsResolver, false, getResources().getConfiguration().locale);
		Log.d(TAG, "before gameView create");
		gameView = initializeForView(game, config);
		Log.d(TAG, "after gameview create");
		// The layout must be set before findViewById can find rootView and videoView.
		setContentView(R.layout.android_launcher_layout);
		
		rootView = findViewById(R.id.rootview);
		// The game view is added to the layout's root, so ad views added later sit above it.
		rootView.addView(gameView);
		
		// Video view for record
		videoView = findViewById(R.id.videoView);
		
		
		// Loaded early so an interstitial may be ready by the time the game first asks for one.
		initInterstitialAd();
		
		// Built here but not connected; onStart, which runs after onCreate, calls connect on it.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				// add other APIs and scopes here as needed
				.build();
	}
	
	@Override
	protected void onPause() {
		// No extra work when paused; the libGDX base class handles the game's pause.
		super.onPause();
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Adds a TextView with fixed text to rootView.
	 */
	public void creatTextView() {
		TextView tv = new TextView(this);
		
		tv.setText("fgiuwaehfiuhweuihfiuehwpfh");
		
		RelativeLayout.LayoutParams lprams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lprams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.addView(tv);
	}
	
	/**
	 * Builds a medium-rectangle ad inside a wrapper layout together with a close image, hides
	 * both, starts loading the ad, and sets adView and bannerView; it returns the AdView.
	 */
	public View creatAd2() {
		RelativeLayout.LayoutParams lprams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lprams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout tmpView = new RelativeLayout(AndroidLauncher.this);
		tmpView.setLayoutParams(lprams);
		
		adView = new AdView(this);
		
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				
				Gdx.app.log(TAG, "ADloaded");
				super.onAdLoaded();
			}
		});
		
		RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		adparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Hidden until showBannerAd makes it visible.
		adView.setVisibility(View.INVISIBLE);
		adView.getLayoutParams();
		adView.setLayoutParams(adparams);
		
		tmpView.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		rootView.addView(tmpView);
		
		bannerView = tmpView;
		//close button
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.cross_red));
		RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
		imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageView.setLayoutParams(imageViewLayoutParams);
		tmpView.addView(imageView);
		
		// The wrapper is hidden as well, so the ad and the image stay hidden until shown.
		tmpView.setVisibility(View.INVISIBLE);
		
		return adView;
	}
	
	
	public void initInterstitialAd() {
		// Reloading after each close gives the next showInterstitialAD call a fresh ad.
		interstitialAD = new InterstitialAd(this);
		interstitialAD.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				interstitialAD.loadAd(new AdRequest.Builder().build());
			}
		});
		// The unit id is set before the first loadAd call.
		interstitialAD.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAD.loadAd(new AdRequest.Builder().build());
		
		
	}
	
	public void createAd() {
		// Inflates the ad layout, wires its close button, starts loading the ad and adds the
		// layout to rootView, keeping it hidden until showBannerAd is called.
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		adParams.addRule(RelativeLayout.CENTER_VERTICAL);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View adLayout = inflater.inflate(R.layout.adview_layout, rootView, false);
		adLayout.setLayoutParams(adParams);
		bannerView = adLayout;
		
		adView = adLayout.findViewById(R.id.adView);
		closeButton = adLayout.findViewById(R.id.closebutton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the button and the ad but leaves adLayout itself visible.
				v.setVisibility(View.INVISIBLE);
				adView.setVisibility(View.INVISIBLE);
			}
		});
		
		
		adView.loadAd(new AdRequest.Builder().build());
		adView.setVisibility(View.INVISIBLE);
		
		adLayout.setVisibility(View.INVISIBLE);
		
		// The listener is set after loadAd, which is still asynchronous at that point.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Switching to GONE and back to VISIBLE makes the view lay out again once the ad
				// has content; the whole layout stays invisible until showBannerAd(true).
				adView.setVisibility(View.GONE);
				adView.setVisibility(View.VISIBLE);
				Log.d(TAG, "MEDIUM banner is loaded and invalidate");
			}
		});
		
		
		rootView.addView(adLayout);
		
		
	}
	
	@Override
	public boolean isDebug() {
		// Always false.
		return false;
	}
	
	@Override
	public boolean showInterstitialAD(@Nullable final CharadeGame.SuccessOrNotListener callback) {
		Gdx.app.log(TAG, "showInterstitialAD");
		// Runs on the UI thread and returns true at once; the real outcome goes to the callback,
		// true when an ad was shown and false when none was loaded and a reload was started.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(interstitialAD.isLoaded()) {
					interstitialAD.show();
					if(callback != null) {
						callback.report(true);
					}
				} else {
					interstitialAD.loadAd(new AdRequest.Builder().build());
					if(callback != null) {
						callback.report(false);
					}
				}
			}
		});
		return true;
	}
	
	@Deprecated
	public void showBannerAd(final boolean show) {
		Gdx.app.log(TAG, "showBannerAd visible: " + show);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if(show) {
					
					// GONE before VISIBLE makes the views lay out again, so an ad loaded while
					// hidden is sized and drawn.
					bannerView.setVisibility(View.GONE);
					adView.setVisibility(View.GONE);
					
					bannerView.setVisibility(View.VISIBLE);
					adView.setVisibility(View.VISIBLE);
					
					closeButton.setVisibility(View.VISIBLE);
				} else {
					// Hiding the container also hides the ad and the close button inside it.
					bannerView.setVisibility(View.INVISIBLE);
				}
			}
		});
		
	}
	
	@Override
	public void rateApps() {
		String appPackageName = getPackageName();
		try {
			// A market link opens the store app; when no activity handles it,
			// ActivityNotFoundException sends the player to the store's web page.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch(ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play" +
					".google.com/store/apps/details?id=" + appPackageName)));
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		// Exiting takes two presses: the first shows a toast and arms the flag for 5000 ms, and a
		// second press within that window exits.
		if(!isNextBackExit) {
			Toast.makeText(this, "Exit On Next Back Pressed", Toast.LENGTH_LONG).show();
			isNextBackExit = true;
			// A new Timer is made each time the flag is armed, and its thread clears the flag
			// after the delay.
			Timer timer = new Timer("timer");
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.d(TAG, "reset back key logic");
					isNextBackExit = false;
				}
			}, 5000);
		} else {
			Gdx.app.log(TAG, "isIntersitial is loaded: " + interstitialAD.isLoaded());
			// The game is told to exit first, then the libGDX application.
			game.exit();
			exit();
			
		}
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		// Made only when missing; onStop clears it, so each start builds a new helper bound to
		// videoView.
		if(mCompatRecordHelper == null) {
			mCompatRecordHelper = VideoRecordCompatHelper.getInstance(Build.VERSION.SDK_INT, this,videoView);
		}
		
		
		// Connecting on each start pairs with the disconnect in onStop.
		mGoogleApiClient.connect();
	}
	
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		// The recorder is released before super.onStop, so no recording continues while the
		// activity is stopped.
		if(mCompatRecordHelper != null) {
			mCompatRecordHelper.dispose();
			mCompatRecordHelper = null;
		}
		
		super.onStop();
		mGoogleApiClient.disconnect();
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		// The player is signed in.
		Log.d(TAG, "onConnected");
		// A listener left by connectToGoogleApiClient is told once and then dropped.
		if(googleApiClientConnectionListener != null) {
			googleApiClientConnectionListener.onApiClientConnected(true);
			googleApiClientConnectionListener = null;
		}
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		// Attempt to reconnect
		Log.d(TAG, "onConnectionSuspended GoogleApiClient re-connect");
		// Asks the client to connect again after a suspension.
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "onConnectionFailed");
		if(mResolvingConnectionFailure) {
			// Already resolving
			return;
		}
		
		// If the sign in button was clicked or if auto sign-in is enabled,
		// launch the sign-in flow
		if(mSignInClicked || mAutoStartSignInFlow) {
			// Clearing the flag here limits automatic sign-in to one attempt for each activity
			// instance.
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;
			
			// Attempt to resolve the connection failure using BaseGameUtils.
			if(!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
					RC_SIGN_IN, getString(R.string.signin_other_error))) {
				// No resolution could start, so the flag is cleared and a later failure can try
				// again.
				mResolvingConnectionFailure = false;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only sign-in results are handled; leaderboard results fall through.
		if(requestCode == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			// A successful sign-in connects again; any other result shows the sign-in failure
			// dialog.
			if(resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				// Bring up an error dialog to alert the user that sign-in
				// failed.
				BaseGameUtils.showActivityResultError(this,
						requestCode, resultCode, R.string.signin_failure);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		
		
		// No extra cleanup beyond the base class.
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Null when no permission request method has been called, and then the result is dropped.
		if(onPermissionRequestFinishCallback != null) {
			onPermissionRequestFinishCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
