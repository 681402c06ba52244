/*
 * Runs the launch screen, which shows rotating banners, an intro video and looping music while it
 * checks for resource patches, then hands off to CabalActivity. onStart starts the RoboSpice
 * SpiceManager and calls Update, which either completes at once or rejoins a patch request still
 * pending under the "patch" cache key. When no such request is pending, the version file is
 * fetched and VersionRequestListener turns its JSON into a download list that the user confirms in
 * a popup. PatchRequestListener reports progress and on success calls Complete, whose GameStart
 * asks for the client version; CurrentVersionRequestListener then launches the game and finishes
 * this activity. The banner timer, the video and the music share animationCounter, two Handlers
 * and mediaPlayer, so each switch between banners and video cancels the other side's pending
 * callbacks.
 */
package com.dorvira.cabal.androidtv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import com.dorvira.spicedownloader.NotVerifySpiceException;
import com.dorvira.spicedownloader.PatchService;
import com.dorvira.spicedownloader.Progress;
import com.dorvira.spicedownloader.Request;
import com.dorvira.spicedownloader.RequestData;
import com.dorvira.spicedownloader.RequestVersion;
import com.galtenor.lbsdk.LebianSdk;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.request.simple.SimpleTextRequest;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.temp.Ln;

public class CabalLauncherActivity extends Activity{
	private static final String TAG = "[CabalM|Launcher]";
	/**
	 * Holds an integer under "version" that this class only advances: from 1 to 2 when a non-empty
	 * download list is found, and from 2 to 3 when the game is started. Any other value is left as
	 * it is.
	 */
	private SharedPreferences adjustFunnelpreference;
	/**
	 * Started in onStart and told to stop in onStop, so every execute call below is made while the
	 * activity is started.
	 */
	private SpiceManager spiceManager = new SpiceManager(PatchService.class);
	public static final String PREFS_ADJUST_FUNNEL = "AdjustFunnelPrefs";
	/**
	 * Cache keys that name the requests: "version" for the version-file text and "patch" for the
	 * download, which Update looks up to rejoin a running patch.
	 */
	private static final String CACHE_KEY_VERSION = "version";
	private static final String CACHE_KEY_PATCH = "patch";
	private static final String PREFS_NAME = "MyPrefsFile";
	private static final String PREFS_LANGUAGE_CODE = "language_code";
	private static final String PREFS_OVERSCAN = "overscan";
	private RelativeLayout layout_main;
	private ProgressBar progress_bar;
	private PopupWindow popupWindow;
	/**
	 * Set to this activity in onCreate and never cleared in this class, so it keeps referring to
	 * the most recently created launcher.
	 */
	public static Context launcherContext;
	private SharedPreferences preference;
	private TextView progress_text;
	private ProgressBar progress_bar_total;
	private TextView progress_bar_text;
	/**
	 * Read once when the class loads; hideAndroidApplicationBar and the popup compare it with
	 * KITKAT before applying fullScreenFlags.
	 */
	public static final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
	private Typeface  fontBold, fontMedium;
	private Button buttonPopUpCancel, buttonPopUpClose, buttonPopUpOk;
	private Button button_banner_left, button_banner_right;
	/**
	 * Left and right volume for the looping download music, on the 0.0 to 1.0 scale; StopSound
	 * applies it again each time it recreates the player.
	 */
	private static final float DOWNLOAD_OGG_VOLUME = 0.4f;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Hides the status and navigation bars and lays content behind them; the sticky immersive flag
	 * lets a swipe show the bars briefly before they hide again.
	 */
	public static final int fullScreenFlags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

	private ArrayList<LanguageItem> languageItem = new ArrayList<LanguageItem>();
	private Spinner spinner_language;
	private CheckBox checkbox_overscan;

	/**
	 * Number of banner slots: bannerDots holds this many dots, and SetBanner wraps
	 * animationCounter into 0..8.
	 */
	public static final int MAX_BANNER_COUNT = 9;
	private ImageSwitcher imageSwitcher;
	/**
	 * Index of the banner on screen; the timer and the right button raise it, the left button
	 * lowers it, and SetBanner wraps it before use.
	 */
	private int animationCounter = 0;
	/**
	 * Main-looper handler that carries the pending banner step; each path that moves the banners
	 * removes its callbacks first, so only one step stays pending.
	 */
	private Handler	imageSwitcherHandler;
	private Runnable imageSwitcherRunnable;

	private ImageView[] bannerDots = new ImageView[MAX_BANNER_COUNT];

	public static boolean IsImageType = true;
	
	/**
	 * Click handler that keeps the patch list it was built with, so the OK button downloads the
	 * list computed from the version response that opened the popup.
	 */
	public abstract class DownloadButtonOnClickListener implements View.OnClickListener{
		protected ArrayList<RequestData> list;
		public DownloadButtonOnClickListener(ArrayList<RequestData> _list)
		{
			list = _list;
		}
	}
	
	/**
	 * Carries the delayed HideImageView posted by ShowVideoView; ShowImageView removes it, so a
	 * quick return to the banners is not hidden again 200 ms later.
	 */
	private Handler tiphandler;

	/**
	 * Registers the analytics engine with preInit and then initialize. The callback only logs the
	 * result code, where 0 means success and 101 to 105 each map to their own message, so the
	 * launch flow goes on whatever the outcome.
	 */
	private void initializeSolarEngineSDK() {
        SolarEngineManager.getInstance().preInit(getApplicationContext(), "YOUR_SOLAR_ENGINE_APP_KEY");
        final SolarEngineConfig config = new SolarEngineConfig.Builder().build();
        SolarEngineManager.getInstance().initialize(getApplicationContext(), "YOUR_SOLAR_ENGINE_APP_KEY", config, new OnInitializationCallback() {
            @Override
            public void onInitializationCompleted(int code) {
                if (code == 0) {
                    Log.v("SolarEngine", "SolarEngine init success");
                } else if (code == 101) {
                    Log.v("SolarEngine", "SolarEngine preInit fail");
                } else if (code == 102) {
                    Log.v("SolarEngine", "SolarEngine bad app key");
                } else if (code == 103) {
                    Log.v("SolarEngine", "SolarEngine null context");
                } else if (code == 104) {
                    Log.v("SolarEngine", "SolarEngine distinct_id create fail");
                } else if (code == 105) {
                    Log.v("SolarEngine", "SolarEngine init ignore");
                } else {
                    Log.v("SolarEngine", "SolarEngine init fail");
                }
            }
        });
    }

	/**
	 * Builds the screen once: starts the music, shows the check overlay, creates the banner dots,
	 * wires the banner, swap and video listeners, then enters banner mode. The update check itself
	 * starts in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CabalLauncherActivity.launcherContext = this;
		tiphandler = new Handler();
		// The download music starts as soon as the screen is created. It loops until StopSound
		// swaps in a fresh, stopped player for the video, or until the game start releases it.
		mediaPlayer = MediaPlayer.create(CabalLauncherActivity.this, R.raw.downloading);
		mediaPlayer.setVolume(DOWNLOAD_OGG_VOLUME, DOWNLOAD_OGG_VOLUME);
		mediaPlayer.start();
		mediaPlayer.setLooping(true);
		setContentView(R.layout.activity_cabal_launcher);
		preference = CabalLauncherActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		adjustFunnelpreference = CabalLauncherActivity.this.getSharedPreferences(PREFS_ADJUST_FUNNEL, MODE_PRIVATE);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);

		ClientInfo.GetInstance().SetOverscan(false);
		
		{
			// Shows the progress area and the black overlay with the spinning check-update icon;
			// on a new activity popupWindow is still null, so the spinner branch is taken. The
			// overlay stays until a progress update, a failure or the download popup hides it.
			findViewById(R.id.progress_bar_part).setVisibility(View.VISIBLE);
			findViewById(R.id.progress_bar_total).setVisibility(View.VISIBLE);
			findViewById(R.id.progress_text).setVisibility(View.VISIBLE);
			findViewById(R.id.text_area).setVisibility(View.VISIBLE);
			findViewById(R.id.main_black).setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView)findViewById(R.id.main_imageview2);
			
			if(popupWindow == null){
				imageView.setVisibility(View.VISIBLE);
				imageView.startAnimation(AnimationUtils.loadAnimation(this, R.drawable.rotation));
				findViewById(R.id.loading_text_check_update).setVisibility(View.VISIBLE);
			}else{
				imageView.setAnimation(null);
				imageView.setVisibility(View.GONE);
				findViewById(R.id.loading_text_check_update).setVisibility(View.GONE);
			}
			findViewById(R.id.main_ci).setVisibility(View.GONE);
		}
		
		progress_text = (TextView)findViewById(R.id.progress_text);
		progress_bar = (ProgressBar)findViewById(R.id.progress_bar_part);
		progress_bar_total = (ProgressBar)findViewById(R.id.progress_bar_total);
		progress_bar_text = (TextView)findViewById(R.id.progress_bar_text);
		
		button_banner_left = (Button)findViewById(R.id.button_left);
		button_banner_right = (Button)findViewById(R.id.button_right);
		
		fontBold = Typeface.createFromAsset(getAssets(),"fonts/spoqabold.ttf");
		fontMedium = Typeface.createFromAsset(getAssets(),"fonts/spoqaregular.ttf");
		progress_text.setTypeface(fontMedium);
		progress_bar_text.setTypeface(fontMedium);

		((TextView)(findViewById(R.id.copyright))).setTypeface(fontMedium);
		((TextView)(findViewById(R.id.progress_bar_text_percent))).setTypeface(fontMedium);

		{
			// Dot size and margin are converted from dp to pixels and truncated; at a density of
			// 2.0, 6.5dp gives 13 px and 3.5dp gives 7 px.
			int dotSizeDpi = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.5f, getResources().getDisplayMetrics()));
			int dotMarginDpi = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, getResources().getDisplayMetrics()));

			LinearLayout layout = (LinearLayout)findViewById(R.id.banner_dot_dummy);
			// One LayoutParams object is shared by all nine dots, so each dot gets the same size
			// and horizontal margins.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSizeDpi,dotSizeDpi);
			lp.setMargins(dotMarginDpi,0,dotMarginDpi,0);

			for(int i=0;i<MAX_BANNER_COUNT;i++){
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(lp);
				imageView.setImageResource(R.drawable.icon_banner_normal);
				layout.addView(imageView);
				// Kept in bannerDots so SetBanner can mark the current slot without searching the
				// layout.
				bannerDots[i] = imageView;
			}
		}

		ClientInfo.GetInstance().EnableExtraInputMethod( getResources().getBoolean(R.bool.enable_extra_input_method) );

		findViewById(R.id.main_imageview).setVisibility(View.GONE);
		findViewById(R.id.loading_text_load_data).setVisibility(View.GONE);

		imageSwitcher = (ImageSwitcher)findViewById(R.id.image_switcher);
		// The ImageSwitcher asks this factory for its child views; each one fills the switcher and
		// crops its image to fit.
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView imageView = new ImageView(getApplicationContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return imageView;
			}
		});
		imageSwitcher.setImageResource(R.drawable.bg1);

		// The first automatic step slides left to right, the direction the timer uses.
		SetLeftToRight();

		// Each timer tick advances one banner left to right; SetBanner then posts the next tick,
		// which keeps the cycle going.
		imageSwitcherRunnable = new Runnable() {
			public void run() {
				++animationCounter;
				SetLeftToRight();
				SetBanner();
			}};
		imageSwitcherHandler = new Handler(Looper.getMainLooper());

		SetBanner();
		button_banner_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Manual steps drop the pending tick, so the 4.5-second wait restarts from this
                // click instead of firing early.
                imageSwitcherHandler.removeCallbacksAndMessages(null);
                --animationCounter;
				SetRightToLeft();
				SetBanner();
			}
		});
		button_banner_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                imageSwitcherHandler.removeCallbacksAndMessages(null);
                ++animationCounter;
				SetLeftToRight();
				SetBanner();
			}
		});

		Button swapImage = (Button)findViewById(R.id.button_swap_image);
		swapImage.setTypeface(fontBold);
		// button_swap_image leads to the video, and button_swap_video leads back to the banners
		// and restarts the music.
		swapImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowVideoView();
			}
		});

		Button swapVideo = (Button)findViewById(R.id.button_swap_video);
		swapVideo.setTypeface(fontBold);
		swapVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowImageView();
				// After the video, mediaPlayer is the fresh player created by StopSound, so start
				// plays the music from its beginning.
				if(mediaPlayer != null){
					mediaPlayer.start();
					mediaPlayer.setLooping(true);
				}
			}
		});

		{
			VideoView videoView = (VideoView) this.findViewById(R.id.main_videoView);
			// Points at the raw resource named intro inside this package.
			Uri video = Uri.parse("android.resource://" + this.getPackageName() + "//raw/intro");


			// Playback begins once the video is prepared; ShowVideoView later replays it by
			// seeking to 0.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					VideoView videoView1 = (VideoView) findViewById(R.id.main_videoView);
					videoView1.start();
				}
			});
			videoView.setVideoURI(video);
			// When the video ends the banners return and the music restarts, the same path the
			// error listener and the swap button take.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					ShowImageView();
					if(mediaPlayer != null){
						mediaPlayer.start();
						mediaPlayer.setLooping(true);
					}
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra){
					try{
						// VideoView releases its own player, so it calls none of it later.
						((VideoView) findViewById(R.id.main_videoView)).stopPlayback();
					}catch(Exception e) {
						e.printStackTrace();
					}
					// Returning true marks the error as handled, so VideoView neither shows its
					// error dialog nor calls the completion listener; the banners and the music
					// come back here instead.
					ShowImageView();
					if(mediaPlayer != null){
						mediaPlayer.start();
						mediaPlayer.setLooping(true);
					}
					return true;
				}
			});
			videoView.setBackgroundColor(Color.TRANSPARENT);
		}

		// Puts the screen in banner mode: resets to banner 0, replaces the tick posted by the
		// earlier SetBanner call, and hides and pauses the video.
		ShowImageView();

        // RoboSpice's logger reports only errors from here on.
        Ln.getConfig().setLoggingLevel(Log.ERROR);

		LebianSdk.setPrivacyChecked(getApplication());
        initializeSolarEngineSDK();
    }

	private void HideImageView()
	{
		// The banners stop stepping while hidden, so the timer cannot restart a playing video.
		// ShowImageView starts them again.
		imageSwitcherHandler.removeCallbacksAndMessages(null);
		findViewById(R.id.image_switcherLayout).setVisibility(View.GONE);
		findViewById(R.id.banner_dot_dummy).setVisibility(View.GONE);
		findViewById(R.id.button_left).setVisibility(View.GONE);
		findViewById(R.id.button_right).setVisibility(View.GONE);
	}

	private void HideVideoView()
	{
		findViewById(R.id.main_videoViewLayout).setVisibility(View.GONE);
		VideoView videoView = (VideoView) this.findViewById(R.id.main_videoView);
		// Only pauses; ShowVideoView seeks to 0 before starting again, so each later showing
		// replays from the start.
		videoView.pause();
	}

	private void ShowImageView()
	{
		tiphandler.removeCallbacksAndMessages(null);
		// Each return to the banners starts from the first one, so nine banners of 4.5 seconds
		// each, 40.5 seconds in all, pass before the video plays again.
		animationCounter = 0;

        imageSwitcherHandler.removeCallbacksAndMessages(null);
        SetBanner();
        findViewById(R.id.image_switcherLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.banner_dot_dummy).setVisibility(View.VISIBLE);
		findViewById(R.id.button_left).setVisibility(View.VISIBLE);
		findViewById(R.id.button_right).setVisibility(View.VISIBLE);

		HideVideoView();
	}

	private void ShowVideoView()
	{
		// Shows the video layer and replays it from the start. The music stops at once, while the
		// banners are hidden only after a 200 ms delay posted on tiphandler.
		findViewById(R.id.main_videoViewLayout).setVisibility(View.VISIBLE);
		VideoView videoView = (VideoView) this.findViewById(R.id.main_videoView);
		videoView.seekTo(0);
		videoView.start();

		StopSound();
		tiphandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				HideImageView();
			}
		}, 200);

	}

	/**
	 * The partial bar and its text show the step percentage and the total bar the overall one. The
	 * text reads back getProgress, so it shows the value the bar keeps after clamping to its
	 * range.
	 */
	private void SetProgress(int progress, int progress_total)
	{
		progress_bar.setProgress(progress);
		progress_bar_text.setText(progress_bar.getProgress()+"");
		progress_bar_total.setProgress(progress_total);
	}

	/**
	 * Wraps animationCounter, shows that banner, highlights its dot and posts the next tick in 4.5
	 * seconds. With the counter at 8, a tick makes it 9, which resets it to 0 and calls
	 * ShowVideoView; from 0, the left button gives -1, which becomes 8.
	 */
	private void SetBanner()
	{
        if(animationCounter >= MAX_BANNER_COUNT){
            animationCounter = 0;
			ShowVideoView();
		}else if(animationCounter < 0){
            animationCounter = MAX_BANNER_COUNT-1;
		}
        animationCounter %= MAX_BANNER_COUNT;
		imageSwitcher.setImageResource(LoadingImage.GetLoadingImage(animationCounter));

		for(int i=0;i<MAX_BANNER_COUNT;i++){
			if(i == animationCounter){
				bannerDots[i].setImageResource(R.drawable.icon_banner_selected);
			}else{
				bannerDots[i].setImageResource(R.drawable.icon_banner_normal);
			}
		}
		// Posted even when ShowVideoView has just run; that tick is cancelled 200 ms later, when
		// HideImageView removes the handler's callbacks.
		imageSwitcherHandler.postDelayed(imageSwitcherRunnable, 4500);
	}
	
	/**
	 * Called when no patch is needed or one has finished: drops the keep-screen-on flag set during
	 * progress updates, fills both bars and moves on to GameStart.
	 */
	private void Complete()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		progress_text.setText(getString(R.string.text_completed));
		SetProgress(100,100);
		GameStart();
	}
	
	private void GameStart()
	{
		// Keyed by "current_version"; the listener launches the game on success and closes the
		// launcher on failure.
		spiceManager.execute(new RequestVersion(),
				"current_version", -1L,
				new CurrentVersionRequestListener(this));
	}
	
	public final class CurrentVersionRequestListener implements RequestListener<Integer>{
		private Context context;
		public CurrentVersionRequestListener(Context context) {
			this.context = context;
		}
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			//finish App
			finish();
		}
		@Override
		public void onRequestSuccess(Integer result) {
			// Moves the funnel step from 2 to 3 only; commit writes it synchronously before the
			// game activity starts.
			if(adjustFunnelpreference.getInt("version", 0) == 2){
				SharedPreferences.Editor editor = adjustFunnelpreference.edit();
				editor.putInt("version", 3);
				editor.commit();
			}

			// The music ends here, as the launcher hands over to the game.
			if(mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			// The version returned by RequestVersion is stored in ClientInfo before the game
			// activity is launched.
			ClientInfo.GetInstance().SetClientVersion(result);
			Intent intent = new Intent(CabalLauncherActivity.this, CabalActivity.class);

			progress_text.setText(getString(R.string.text_check_loading));
			startActivity(intent);
			// Zero animation ids switch activities without a transition; finish then removes the
			// launcher from the back stack.
			overridePendingTransition(0, 0);
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The immersive flags are applied again on every resume, not only once.
		hideAndroidApplicationBar();
	}

	private void hideAndroidApplicationBar() {
		if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
			this.getWindow().getDecorView().setSystemUiVisibility(fullScreenFlags);
		}
	}

	
	/**
	 * When IsEnableUpdateURL is true the URL comes from ClientInfo, otherwise from the url_version
	 * string resource; getPatchFileRootDirURL resolves relative patch folders against the same
	 * value.
	 */
	private String GetURLVersion(){
		if (ClientInfo.GetInstance().IsEnableUpdateURL()) {
			return ClientInfo.GetInstance().GetURLVersion();
		} else {
			return getString(R.string.url_version);
		}
	}

	@Override
	protected void onStart() {
		// Started before Update runs, because Update asks the manager for a pending patch request.
		spiceManager.start(this);

		super.onStart();
		// Both calls run on every start, so returning to the screen loads internal.xml again and
		// repeats the patch check.
		LoadInternalFile();
		Update();
	}
	
	private void LoadInternalFile()
	{
        {
            // Creates and then deletes a scratch file in the app's external files directory; any
            // exception is swallowed, so the internal file still loads.
            File file = new File(this.getExternalFilesDir(null),"temp.txt");
            try {
                file.createNewFile();
                file.delete();
            }catch(Exception e){

            }
        }

        // Update runs right after this, so whatever this call loads is in place before the update
        // switches are read.
        ClientInfo.GetInstance().LoadInternalFile(new File(ClientInfo.GetDebugCabalPath(), "internal.xml"));
	}
	
	private void Update()
	{
		// When the update pass is on, no version file is fetched and the launcher goes straight to
		// the game.
		if (ClientInfo.GetInstance().IsEnableUpdatePass()) {
			Complete();
		} else {
			progress_text.setText(getString(R.string.text_check_background_work));
			// If a "patch" request is still pending, the new listener is attached and receives its
			// progress and result. If not, RoboSpice calls onRequestNotFound, which starts the
			// version check.
			spiceManager.addListenerIfPending(String.class, CabalLauncherActivity.CACHE_KEY_PATCH,
					new PatchRequestListener(this));
		}
	}
	
	@Override
	protected void onStop() {
		// Stops the manager when the activity stops; onStart starts it again.
		spiceManager.shouldStop();
		super.onStop();
	}
	  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner timer and the pending hide end with the screen.
		imageSwitcherHandler.removeCallbacksAndMessages(null);
		tiphandler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override 
	public void onBackPressed()
	{
		// Dismisses the download popup before the default back handling finishes the activity.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
		super.onBackPressed();
	}
	
	/**
	 * Serves both a download started from the popup and one rejoined through addListenerIfPending.
	 * insertVersion is non-zero only when the listener is built with the two-argument constructor.
	 */
	public final class PatchRequestListener implements RequestListener<String>, RequestProgressListener, PendingRequestListener<String>
	{		
		private Context context;
		private int insertVersion = 0;
		public PatchRequestListener(Context context, int versionToInsert) {
			this.context = context;
			this.insertVersion = versionToInsert;
		}
		
		public PatchRequestListener(Context context) {
			this.context = context;
		}
		/**
		 * Bytes and time at the previous progress update, which GetStaticsString uses to measure
		 * speed; each listener starts from 0.
		 */
		private long backup_download_size = 0;
		private long backup_download_time = 0;
		private String GetCountString(Progress p)
		{
			// Gives the file counter, for example "(2/5) " for the second of five files.
			return String.format("(%d/%d) ", p.count_current, p.count_max);
		}
		private String GetStaticsString(Progress p)
		{
			long now_download_time = System.currentTimeMillis();
			long speed = 0;
			if(p.step_current >= backup_download_size)
			{
				if(now_download_time > backup_download_time)
				{
					// Speed in bytes per second from the change since the last update: 600,000
					// bytes in 300 ms gives 600000 / 300 = 2000, times 1000 = 2,000,000. On the
					// first update the previous time is 0, so the divisor is the whole clock value
					// and the quotient is normally 0.
					speed = (p.step_current - backup_download_size) / (now_download_time - backup_download_time) * 1000;
				}
			}
			// Saved after every call, including those that gave 0, so the next update measures
			// from here; a drop in bytes, as when a new file starts, gives a speed of 0 for that
			// call.
			backup_download_size = p.step_current;
			backup_download_time = now_download_time;
			// Formats as " speed/s (done/total)" using Android's short size strings.
			return String.format(" %s/s (%s/%s)", Formatter.formatShortFileSize(context, speed),
					Formatter.formatShortFileSize(context, p.step_current),
					Formatter.formatShortFileSize(context, p.step_max));
		}
		
		@Override
		public void onRequestNotFound() {
			progress_text.setText(getString(R.string.text_check_version));
			spiceManager.execute( new SimpleTextRequest(GetURLVersion()) , CabalLauncherActivity.CACHE_KEY_VERSION, -1L,
					new VersionRequestListener(context));
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// The check overlay and spinner are removed so that the failure text in progress_text
			// can be seen.
			findViewById(R.id.main_black).setVisibility(View.GONE);
			findViewById(R.id.main_imageview2).setAnimation(null);
			findViewById(R.id.main_imageview2).setVisibility(View.GONE);
			findViewById(R.id.loading_text_check_update).setVisibility(View.GONE);

			try {
				// The root cause decides the message: a NotVerifySpiceException gives the
				// not-verified text, a full-disk write error gives the storage text, and any other
				// cause, or none, gives the generic failure text.
				Throwable cause = ExceptionUtils.getRootCause(spiceException);
                if(cause != null){
					if(cause instanceof NotVerifySpiceException){
						progress_text.setText(getString(R.string.text_patch_not_verify));
					}else{
                        // Matched against the exact message text. Any other wording, or none,
                        // falls through to the generic failure text.
                        if("write failed: ENOSPC (No space left on device)".equals(cause.getMessage())) {
                            progress_text.setText(getString(R.string.text_patch_fail_storage));
                        }else{
                            Log.v("[CabalM|PatchFailure]",String.valueOf(cause.getMessage()));
                            progress_text.setText(getString(R.string.text_patch_fail));
                        }
                    }
                }else{
                    Log.v("[CabalM|PatchFailure]","Cause is null");
                    progress_text.setText(getString(R.string.text_patch_fail));
                }
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestProgressUpdate(RequestProgress requestProgress) {
			// Set on every update and cleared only in Complete, so the screen stays on while a
			// download runs.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Only Progress reports are shown; other RequestProgress types are ignored.
			if(requestProgress instanceof Progress)
			{
				Progress p = (Progress) requestProgress;
				switch (p.status_extra) {
					case DOWNLOADING:
						// Each active status writes its label with the file count, updates both
						// bars and removes the check overlay; the verifying status shows no speed
						// or size figures.
						progress_text.setText(GetCountString(p)+getString(R.string.text_downloading)+GetStaticsString(p));
						SetProgress(p.GetStepPercent(), p.GetTotalPercent());
						findViewById(R.id.main_black).setVisibility(View.GONE);
						findViewById(R.id.main_imageview2).setAnimation(null);
						findViewById(R.id.main_imageview2).setVisibility(View.GONE);
						findViewById(R.id.loading_text_check_update).setVisibility(View.GONE);
						break;
					case UNCOMPRESSING:
						progress_text.setText(GetCountString(p)+getString(R.string.text_uncompressing)+GetStaticsString(p));
						SetProgress(p.GetStepPercent(), p.GetTotalPercent());
						findViewById(R.id.main_black).setVisibility(View.GONE);
						findViewById(R.id.main_imageview2).setAnimation(null);
						findViewById(R.id.main_imageview2).setVisibility(View.GONE);
						findViewById(R.id.loading_text_check_update).setVisibility(View.GONE);
						break;
					case VERIFING:
						progress_text.setText(GetCountString(p)+getString(R.string.text_verifying));
						SetProgress(p.GetStepPercent(), p.GetTotalPercent());
						findViewById(R.id.main_black).setVisibility(View.GONE);
						findViewById(R.id.main_imageview2).setAnimation(null);
						findViewById(R.id.main_imageview2).setVisibility(View.GONE);
						findViewById(R.id.loading_text_check_update).setVisibility(View.GONE);
						break;
					default:
						break;
				}
			}
		}

        @Override
        public void onRequestSuccess(String result) {
            // Records the version passed to the two-argument constructor, which
            // VersionRequestListener uses when a fresh install has nothing to download; 0 means
            // nothing is recorded.
            if(insertVersion != 0){
                PatchService.GetVersionDB().InsertOrUpdateVersion(insertVersion);
            }
            Complete();
        }
    }
	
	/**
	 * Parses the version file, picks the incremental patches to fetch, and asks the user before
	 * downloading them.
	 */
	public final class VersionRequestListener implements RequestListener<String>{
		private Context context;
		public VersionRequestListener(Context context) {
			this.context = context;
		}
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.v(TAG,"버전파일 다운로드 실패");
			// The version file could not be downloaded, so the overlay is removed and the
			// version-failure text is shown.
			findViewById(R.id.main_black).setVisibility(View.GONE);
			findViewById(R.id.main_imageview2).setAnimation(null);
			findViewById(R.id.main_imageview2).setVisibility(View.GONE);
			findViewById(R.id.loading_text_check_update).setVisibility(View.GONE);
			progress_text.setText(getString(R.string.text_check_version_fail));
		}
		
		/**
		 * Keeps one entry per file-list hash, walking from the end, so the last occurrence of a
		 * hash wins; entries whose hash is "NoExist" are all kept. The result comes out in reverse
		 * order: A(h1), B(h2), C(h1) becomes C, B.
		 */
		private void EraseDuplicatedDataByFileHash(ArrayList<RequestData> patch_list) {
			ArrayList<RequestData> eraseDuplicatedList = new ArrayList<RequestData>();
			Set<String> dataSet = new HashSet<String>();
			for(int i = patch_list.size()-1; i >= 0; --i) {
				RequestData rd = patch_list.get(i);
				String fileHash = rd.GetFileListHash();
				if("NoExist".equals(fileHash) || !dataSet.contains(fileHash)) {
					dataSet.add(rd.GetFileListHash());
					eraseDuplicatedList.add(rd);
				}
			}
			
			// Replaces the caller's list contents in place, so callers see the filtered list
			// through the same reference.
			patch_list.clear();
			patch_list.addAll(eraseDuplicatedList);
		}
		
		/**
		 * Sums GetFileSize over the list in bytes as a long; an empty list gives 0.
		 */
		private long GetAccFileSize(ArrayList<RequestData> patch_list) 
		{
			long total_sz = 0;
			for(int i = 0; i < patch_list.size(); i++) 
			{
				RequestData rd = patch_list.get(i);
				total_sz += rd.GetFileSize();
			}
			return total_sz;
		}

		/**
		 * Builds the base URL for patch files. A null or empty value gives null, a value
		 * containing "://" is used as is, and anything else is taken as a folder beside the
		 * version file: a version URL ending in /a/version.json with "p" gives .../a/p/.
		 */
		private final String getPatchFileRootDirURL(final String patchFileRootDirUrl) {
			if (patchFileRootDirUrl == null || patchFileRootDirUrl.isEmpty()) return null;
			if (patchFileRootDirUrl.contains("://")) return patchFileRootDirUrl;
			final String url = GetURLVersion();
			return url.substring(0, url.lastIndexOf("/") + 1) + patchFileRootDirUrl + "/";
		}
		
		@Override
		public void onRequestSuccess(String result) {
			// Installed patch version from the version DB; 0 is treated below as an install with
			// no patch yet.
			int currentPatchVersion = PatchService.GetVersionDB().GetVersion();
			Log.v(TAG,"버전파일 다운로드 성공");
			Log.v(TAG,"현재 버전: " + currentPatchVersion);

			JSONObject root;
			try {
				root = new JSONObject(result);

				// getString throws JSONException if the key is missing, which lands in the catch
				// below like any other malformed field.
				final String patchFileRootDirUrl = getPatchFileRootDirURL(root.getString("patchFileRootDirUrl"));

				Log.v(TAG,"패치파일 디렉토리 URL: " + patchFileRootDirUrl);

				JSONObject patches = root.getJSONObject("patches");

				// Both arrays are required; if either is missing, the whole check fails.
				JSONArray full_array = patches.getJSONArray("full");
				JSONArray diff_array = patches.getJSONArray("incrementals");

				ArrayList<RequestData> patch_from_newest_full_list = new ArrayList<RequestData>();
				ArrayList<RequestData> patch_from_base_full_list = new ArrayList<RequestData>();
				ArrayList<RequestData> temp_list = new ArrayList<RequestData>();
				ArrayList<RequestData> base_full_list = new ArrayList<RequestData>();
				ArrayList<RequestData> patch_target_list = new ArrayList<RequestData>();

				// Full-package entries only supply the lowest and the newest full version; with an
				// empty array these stay at Integer.MAX_VALUE and 0. No full entry is added to a
				// download list, but each entry's other fields are still read, so they must be
				// present.
				int currentFullVersion = Integer.MAX_VALUE;
				int newestFullVersion = 0;
				for (int i = 0; i < full_array.length(); i++) {
					JSONObject json_data = full_array.getJSONObject(i);
					int version = json_data.getInt("version");
					String fileName = json_data.getString("fileName");
					long fileSize = json_data.getLong("fileSize");
					String signature = json_data.getString("signature");
					currentFullVersion = Math.min(currentFullVersion, version);
					newestFullVersion = Math.max(newestFullVersion, version);
				}

                // Each incremental newer than the installed version becomes a RequestData that
                // downloads from the root URL into the cache directory, targets the files
                // directory, and carries its size, signature and file-list hash.
                for (int i = 0; i < diff_array.length(); i++) {
					JSONObject json_data = diff_array.getJSONObject(i);
					final String fileName = json_data.getString("fileName");
					final int new_version = json_data.getInt("version");
					final long fileSize = json_data.getLong("fileSize");
					final String signature = json_data.getString("signature");
					final String fileListHash = json_data.getString("fileListHash");
					if(currentPatchVersion < new_version)
						patch_from_base_full_list.add(new RequestData(
								new_version,
								patchFileRootDirUrl + fileName,
								new File(CabalLauncherActivity.this.getCacheDir(), fileName)
								, CabalLauncherActivity.this.getFilesDir()
								, fileSize
								, signature
								, fileListHash
						));
				}
				EraseDuplicatedDataByFileHash(patch_from_base_full_list);

				// Sorts the candidates: those older than the lowest full version go to
				// base_full_list, and those newer than the newest full version go to
				// patch_from_newest_full_list. With version 120 installed, full versions 100 and
				// 120, and incrementals 118, 121 and 122, only 121 and 122 pass the first filter,
				// and both land in the newest list as 122, 121 after the dedupe.
				for(int i = 0; i < patch_from_base_full_list.size(); i++) {
					RequestData rd = patch_from_base_full_list.get(i);
					if(rd.GetVersion() < currentFullVersion && currentPatchVersion < rd.GetVersion()) {
						base_full_list.add(rd);
					}
					if(rd.GetVersion() > newestFullVersion && currentPatchVersion < rd.GetVersion() ) {
						patch_from_newest_full_list.add(rd);
					}
				}
				final long newestFullFileSize = GetAccFileSize(base_full_list);

				// Every branch fills patch_target_list from patch_from_newest_full_list.
				if(currentPatchVersion == 0){
					patch_target_list.clear();
					patch_target_list.addAll(patch_from_newest_full_list);
				}else {
					if (currentPatchVersion < currentFullVersion) {
						patch_target_list.addAll(patch_from_newest_full_list);
					} else {
						patch_target_list.addAll(patch_from_newest_full_list);
					}
				}

				long total_sz = GetAccFileSize(patch_target_list);
				// On a fresh install an empty list still runs an empty patch request, so that its
				// listener records newestFullVersion; an installed client with nothing new goes
				// straight to Complete.
				if (patch_target_list.size() == 0) {
					if(currentPatchVersion == 0){
						Log.v(TAG,"패치파일의 크기가 0 입니다");
						spiceManager.execute(new Request(patch_target_list,context), CabalLauncherActivity.CACHE_KEY_PATCH, -1L, new PatchRequestListener(context, newestFullVersion));
					}else{
						Complete();
					}
				} else {
					// Moves the funnel step from 1 to 2 when there is something to download.
					if(adjustFunnelpreference.getInt("version", 0) == 1){
						SharedPreferences.Editor editor = adjustFunnelpreference.edit();
						editor.putInt("version", 2);
						editor.commit();
					}
					SetProgress(0,0);
					// A list whose sizes sum to 0 skips the popup and starts the request at once.
					if(total_sz > 0)
					{
						LayoutInflater layoutInflater = (LayoutInflater)CabalLauncherActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE); 
						View popupView = layoutInflater.inflate(R.layout.activity_cabal_download_popup, (ViewGroup)findViewById(R.id.layout_popup));

						if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
							popupView.setSystemUiVisibility(fullScreenFlags);
						}
						findViewById(R.id.main_black).setVisibility(View.GONE);
						findViewById(R.id.main_imageview2).setAnimation(null);
						findViewById(R.id.main_imageview2).setVisibility(View.GONE);
						findViewById(R.id.loading_text_check_update).setVisibility(View.GONE);
						// Any earlier popup is dismissed before the field is replaced.
						if(popupWindow != null) popupWindow.dismiss();

						popupWindow = new PopupWindow( popupView , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						// The size text is whole megabytes plus one: 5,500,000 bytes gives
						// 5,500,000 / 1024 / 1024 = 5, shown as 6MB, and exactly 1 MiB shows as
						// 2MB.
						popupWindow.showAtLocation( popupView , Gravity.CENTER, 0, 0);
						
						((TextView) popupWindow.getContentView().findViewById(R.id.text_popup_filesize)).setText((total_sz / 1024 / 1024) + 1 + "MB");
						((TextView) popupWindow.getContentView().findViewById(R.id.text_popup_filesize)).setTypeface(fontMedium);
						
						((TextView) popupWindow.getContentView().findViewById(R.id.text_resource)).setTypeface(fontMedium);
						((TextView) popupWindow.getContentView().findViewById(R.id.text_update)).setTypeface(fontMedium);
						((TextView) popupWindow.getContentView().findViewById(R.id.popup_text_noti)).setTypeface(fontBold);
						
						buttonPopUpOk = (Button) popupView.findViewById(R.id.button_popup_ok);
						buttonPopUpOk.setTypeface(fontBold);
						
						// OK closes the popup and starts the download under the "patch" key, the
						// key that Update rejoins on a later start.
						buttonPopUpOk.setOnClickListener(new DownloadButtonOnClickListener(patch_target_list){
							@Override
							public void onClick(View view) {
								popupWindow.dismiss();
								popupWindow = null;
								spiceManager.execute(new Request(list,context), CabalLauncherActivity.CACHE_KEY_PATCH, -1L, new PatchRequestListener(context));
							}
						});
						
						buttonPopUpCancel = (Button) popupView.findViewById(R.id.button_popup_cancel);
						buttonPopUpCancel.setTypeface(fontBold);
						// Cancel and close both quit the launcher without downloading.
						buttonPopUpCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view)
							{
								popupWindow.dismiss();
								popupWindow = null;
								finish();
							}
						});
						buttonPopUpClose = (Button) popupView.findViewById(R.id.button_popup_close);
						buttonPopUpClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view)
							{
								popupWindow.dismiss();
								popupWindow = null;
								finish();
							}
						});
					}
					else
					{
						Log.v(TAG,"패치파일의 크기가 0 입니다");
						spiceManager.execute(new Request(patch_target_list,context), CabalLauncherActivity.CACHE_KEY_PATCH, -1L, new PatchRequestListener(context));
					}
				}
			} catch (JSONException e) {
				// Any missing or mistyped field lands here: the overlay goes, the second
				// version-failure text is shown, and a long toast repeats the parser's message.
				findViewById(R.id.main_black).setVisibility(View.GONE);
				findViewById(R.id.main_imageview2).setAnimation(null);
				findViewById(R.id.main_imageview2).setVisibility(View.GONE);
				findViewById(R.id.loading_text_check_update).setVisibility(View.GONE);
				progress_text.setText(getString(R.string.text_check_version_fail2));
				Log.e(TAG, "Json parsing error: " + e.getMessage());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast toast = Toast.makeText(getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG);
						toast.show(); 
					}
				});
			}
		}
	}

	private void SetLeftToRight()
	{
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,R.drawable.left_to_right_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,R.drawable.left_to_right_out));
	}

	private void SetRightToLeft()
	{
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,R.drawable.right_to_left_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.drawable.right_to_left_out));
	}

	private void StopSound(){
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, R.raw.downloading);
			mediaPlayer.setVolume(DOWNLOAD_OGG_VOLUME, DOWNLOAD_OGG_VOLUME);
		}
	}
}
