/*
 * Lets the user pick a 7-second window from an imported video, turn it in 90-degree steps and
 * switch between fit and fill scaling, then passes the result to PreviewActivity. initViews posts
 * EditImportLayoutRunnable with the screen width. setupPlayback builds the MediaPlayer through
 * preparePlayer and a GL surface that shares one TransformState, and rotateVideo, fitScale and
 * fillScale write its matrix and scale. The trim handles move in pixels, and updateTrimPosition
 * turns them into cutOffset. Adding scrollX to cutOffset and multiplying by msPerThumbnail /
 * thumbnailSize gives the start time in ms that both the playback seek and the export use. Play
 * and pause do nothing until onFocusEnd sets surfaceReady.
 */
package com.solmerel.video.avatar.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmerel.video.avatar.MarkerFrameView;
import com.solmerel.video.avatar.ProcessRunner;
import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.adapter.ThumbnailAdapter;
import com.solmerel.video.avatar.adapter.ThumbnailSelectListener;
import com.solmerel.video.avatar.glsurfaceview.EditVideoGLSurfaceView;
import com.solmerel.video.avatar.glsurfaceview.FocusEndCallback;
import com.solmerel.video.avatar.record.TransformState;
import com.solmerel.video.avatar.media.MediaUtils;
import com.solmerel.video.avatar.model.ThumbnailHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

import static com.solmerel.video.avatar.media.StoragePaths.counter;
import static com.solmerel.video.avatar.media.StoragePaths.tempVideoFile;

/**
 * Screen for trimming, rotating and scaling an imported video before preview. Trim positions are
 * in pixels along the thumbnail strip and are turned into milliseconds with msPerThumbnail /
 * thumbnailSize.
 */
public class EditImportActivity extends Activity implements View.OnClickListener
, ThumbnailSelectListener, FocusEndCallback
{

	/**
	 * cutOffset is the start handle's pixel position within the visible strip, plus trimOffset
	 * when the end handle sits at maxPos.
	 */
	int zoomFactor = 1,cutOffset;
	FinishTask previewTask;
	FrameLayout videoContainer;
	ArrayList<ThumbnailHolder> thumbnails;
	float touchDownRawX;
	/**
	 * Milliseconds covered by one thumbnail. Dividing it by thumbnailSize gives ms per pixel: with
	 * 1000 ms and 100 px, one pixel is 10 ms.
	 */
	float msPerThumbnail;
	/**
	 * Upper bound enforced by clampPosition.
	 */
	int maxPos;
	/**
	 * Lower bound enforced by clampPosition.
	 */
	int minPos;
	String videoPath;
	int thumbnailSize;
	int durationSeconds;
	int durationMillis;
	long startTimeMs;
	long endTimeMs;
	FrameExtractTask thumbnailTask;
	TextView startTimeText;
	AdView adView;
	private ImageView rotateButton;
	MediaPlayer mediaPlayer;
	Handler handler;
	ImageView pauseButton;
	ImageView playButton;
	/**
	 * True between startPlayback and pausePlayback or releasePlayer, and decides which of the two
	 * buttons is visible.
	 */
	boolean playing;
	InterstitialAd interstitialAd;
	int playedSeconds;
	int videoWidth;
	int videoHeight;
	ThumbnailAdapter thumbnailAdapter;
	RecyclerView thumbnailList;
	/**
	 * Sum of baseRotation and rotationOffset, folded to 0 or 90 once above 270. It is sent to
	 * PreviewActivity under both angle keys.
	 */
	private float currentRotation;
	TextView endTimeText;
	private EditVideoGLSurfaceView videoSurfaceView;
	/**
	 * Set only by onFocusEnd, which the surface view calls once it can render.
	 */
	private boolean surfaceReady;
	TextView markerTimeText;
	/**
	 * True means fit scaling (displayMode 501) and false means fill scaling (502). Each tap on the
	 * flip button swaps it.
	 */
	private boolean rotated;
	private int displayMode;
	/**
	 * The user's extra rotation, cycling 0, 90, 180, 270 and back to 0.
	 */
	private float rotationOffset;
	/**
	 * Shared with videoSurfaceView, which reads its matrix and scale when drawing.
	 */
	private TransformState renderState;
	ImageView trimStartHandle,trimEndHandle;
	MarkerFrameView trimMarkerView;
	float trimStartX,trimEndX;
	/**
	 * scrollX is the horizontal scroll of the thumbnail list in pixels, added to cutOffset to get
	 * the position on the whole strip.
	 */
	int trimStartXAtDown,trimEndXAtDown,trimWidth,scrollX;
	int handleWidth,trimOffset,frameHeight,frameCount;
	float baseRotation;
	private View.OnTouchListener touchListener = new TrimTouchListener(this);
	Runnable progressRunnable = new PlayheadUpdater(this);

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Created on the main thread, so progressRunnable runs there when posted.
		handler = new Handler();
		videoPath = getIntent().getStringExtra(tempVideoFile);
		setContentView(R.layout.activity_edit_import);
		initViews();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


	private void initViews(){
		MediaUtils.setFullScreen(this,false);
		findViewById(R.id.container).setBackgroundResource(MediaUtils.pickRandomResourceId());
		videoContainer = (FrameLayout)findViewById(R.id.video_container);
		ImageView closeImport = (ImageView) findViewById(R.id.close_mode);
		ImageView doneEditImport = (ImageView) findViewById(R.id.done_mode);
		closeImport.setOnClickListener(this);
		doneEditImport.setOnClickListener(this);
		// Screen width in pixels, handed to the layout runnable. post delays that runnable until
		// the thumbnail row has been laid out.
		int i = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout thumbnailLl = (RelativeLayout) findViewById(R.id.thumbnails_ll);
		adView = (AdView)findViewById(R.id.adView);
		thumbnailLl.post(new EditImportLayoutRunnable(this, i));
		pauseButton = (ImageView) findViewById(R.id.pause_play);
		pauseButton.setOnClickListener(this);
		playButton = (ImageView) findViewById(R.id.play_pause);
		playButton.setOnClickListener(this);
		ImageView previewEdit = (ImageView) findViewById(R.id.preview_edit);
		rotateButton = (ImageView) findViewById(R.id.flip_edit);

		previewEdit.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
	}

	final void setupPlayback() {
		// Integer division truncates, so a 6999 ms clip gives 6 seconds and skips the 7-second
		// trim in exportAndPreview.
		durationSeconds = durationMillis / 1000;
		preparePlayer();
		mediaPlayer.setOnCompletionListener(new EditImportCompletionListener(this));
		renderState = new TransformState();
		videoSurfaceView = new EditVideoGLSurfaceView(this, mediaPlayer);
		videoSurfaceView.setSharedData(renderState);
		// Later children draw on top, so adding the buttons back after the surface keeps them
		// visible over the video.
		videoContainer.removeAllViews();
		videoContainer.addView(videoSurfaceView);
		videoContainer.addView(playButton);
		videoContainer.addView(pauseButton);
		videoSurfaceView.setmOnReadyToPlayListener(this);
		currentRotation = baseRotation;
		// A zero angle sets the matrix to identity, so the video starts unrotated, and fill
		// scaling uses the file's own rotation.
		Matrix.setRotateM(renderState.matrix, 0, 0.0F, 0.0F, 0.0F, 1.0F);
		fillScale(baseRotation);

		thumbnailSize = (int) getResources().getDimension(R.dimen.video_trim_frame_itemwidth);
		thumbnailList = (RecyclerView) findViewById(R.id.thumbnails_rv);
		thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		thumbnails = new ArrayList<ThumbnailHolder>();
		thumbnailAdapter = new ThumbnailAdapter(this, thumbnails);
		thumbnailAdapter.setListener(this);
		thumbnailList.setAdapter(thumbnailAdapter);
		trimStartHandle = (ImageView) findViewById(R.id.start_time_handle);
		trimEndHandle = (ImageView) findViewById(R.id.end_time_handle);
		trimMarkerView = (MarkerFrameView) findViewById(R.id.trim_marker_view);
		trimMarkerView.setOnTouchListener(touchListener);
		startTimeText = (TextView) findViewById(R.id.start_time);
		endTimeText = (TextView) findViewById(R.id.end_time);
		markerTimeText = (TextView) findViewById(R.id.total_duration_time);
		// Posted so TimelineSetupTask runs after the trim frame holder has been measured.
		findViewById(R.id.trim_frame_holder).post(new TimelineSetupTask(this));
		thumbnailList.addOnScrollListener(new TimelineScrollListener(this));
	}

	final void preparePlayer(){
		mediaPlayer = new MediaPlayer();
		try
		{
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.prepare();
			// If prepare throws, durationMillis, baseRotation and the size fields keep their
			// previous values (0 on first use), the player is dropped and a toast is shown.
			durationMillis = mediaPlayer.getDuration();
			// The rotation is read from the file's metadata. fillScale and fitScale use it to
			// decide whether to swap the width and height ratios.
			baseRotation = MediaUtils.getVideoRotation(videoPath);

			videoWidth = MediaUtils.getVideoWidth(videoPath);
			videoHeight = MediaUtils.getVideoHeight(videoPath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			mediaPlayer = null;
			// The first call runs on FinishTask's background thread, where no toast can be shown.
			runOnUiThread(new ReadErrorToastRunnable(this));
		}
	}



	protected void onResume()
	{
		super.onResume();
		if (videoSurfaceView != null)
			videoSurfaceView.onResume();
	}

	protected void onPause()
	{
		super.onPause();
		if (videoSurfaceView != null)
			videoSurfaceView.onPause();
		if (playing)
			pausePlayback();
	}

	final void updateTrimPosition()
	{
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)trimStartHandle.getLayoutParams();
		// Only the start handle's margin moves here. The end position goes only to the marker
		// view, which draws the selected range.
		p.setMarginStart((int)trimStartX);
		trimStartHandle.setLayoutParams(p);
		trimMarkerView.setStartPosX((int)trimStartX);
		trimMarkerView.setEndPosX((int)trimEndX);
		trimMarkerView.invalidate();
		if (trimEndX == (float)maxPos)
			cutOffset = (int)trimStartX + trimOffset;
		else
			cutOffset = (int)trimStartX;
		// Logs the cut start in ms with the same formula exportAndPreview and startPlayback use.
		Log.d("START CUT AT", (new StringBuilder()).append((float)(cutOffset + scrollX) * (msPerThumbnail / (float)thumbnailSize)).toString());
	}

	/**
	 * Keeps a handle position inside [minPos, maxPos]. For example, with bounds 20 and 300, -5
	 * becomes 20, 350 becomes 300 and 100 stays 100.
	 */
	int clampPosition(int position)
	{
		if (position < minPos)
			return minPos;
		if (position > maxPos)
			return maxPos;
		else
			return position;
	}




	@Override
	public void onClick(View v) {
		switch (v.getId())				{
			case R.id.close_mode:
				// cancel(true) also interrupts the thumbnail extraction thread, so it stops once
				// the screen closes.
				if (thumbnailTask != null)
					thumbnailTask.cancel(true);
				finish();
				break;

			case R.id.done_mode:
				exportAndPreview();
				break;
			// Only one of the play and pause buttons is visible at a time, and both toggle
			// playback.
			case R.id.play_pause:
				togglePlayback();
				break;
			case R.id.pause_play:
				togglePlayback();
				break;
			// The flip button switches between fit and fill scaling. The preview button turns the
			// video by 90 degrees.
			case R.id.flip_edit:
				toggleOrientation(currentRotation);
				break;
			case R.id.preview_edit:
				rotateVideo();
				break;

			default:
				break;
		}
	}



	private void togglePlayback() {
		// Ignored until the surface is ready and a player was prepared. preparePlayer sets
		// mediaPlayer to null when the source can't be read.
		if (surfaceReady && mediaPlayer != null)				{
			if (playing)
				pausePlayback();
			else
				startPlayback();
		}
	}

	private void exportAndPreview()				{
		// Clips of 7 s or more are cut into tempVideoFile as a 7000 ms segment starting at the
		// chosen point. For example, cutOffset plus scrollX of 250 px at 1000 ms per 100 px starts
		// at 2500 ms. Shorter clips are passed on whole.
		if (durationSeconds >= 7) {
			ProcessRunner.getInstance(this).trimVideo(videoPath, tempVideoFile, MediaUtils.formatDuration((long) ((float) (cutOffset + scrollX) * (msPerThumbnail / (float) thumbnailSize))),
					MediaUtils.formatDuration(7000L), new LogListener(this));
		}
		// Static counter shared with MainActivity; toggleOrientation and rotateVideo use it to
		// space out interstitials.
		counter++;
		Intent editIntent = new Intent(this, PreviewActivity.class);
		if (durationSeconds >= 7)
		{
			// After a trim, the extra holds the output path, which is the tempVideoFile constant
			// itself.
			editIntent.putExtra(tempVideoFile, tempVideoFile);
			editIntent.putExtra("duration", 7000);
		} else
		{
			editIntent.putExtra(tempVideoFile, videoPath);
			editIntent.putExtra("duration", durationMillis);
		}
		editIntent.putExtra("display_mode", displayMode);
		editIntent.putExtra("w", videoWidth);
		editIntent.putExtra("h", videoHeight);
		editIntent.putExtra("angle", currentRotation);
		editIntent.putExtra("rotation_rotate", currentRotation);
		startActivity(editIntent);
	}

	private void startPlayback(){
		// The preview plays muted.
		mediaPlayer.setVolume(0.0F, 0.0F);
		mediaPlayer.start();
		// Seeks after start so playback begins at the trim start, computed the same way as in
		// exportAndPreview.
		mediaPlayer.seekTo((int) ((float) (cutOffset + scrollX) * (msPerThumbnail / (float) thumbnailSize)));
		// The playhead updater first runs one second after playback starts.
		handler.postDelayed(progressRunnable, 1000L);
		videoSurfaceView.setHasNotPlayedYet(false);
		playing = true;
		pauseButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
	}

	final void pausePlayback(){
		playedSeconds = 0;
		mediaPlayer.pause();
		handler.removeCallbacks(progressRunnable);
		playing = false;
		pauseButton.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
	}

	private void releasePlayer(){
		handler.removeCallbacks(progressRunnable);
		if (mediaPlayer != null){
			// stop is called only while playing, and release follows in every case, so the player
			// can't be used again until setupPlayback runs.
			if (playing){
				mediaPlayer.stop();
				pauseButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playing = false;
	}

	private void toggleOrientation(float rotation)			{
		// The interstitial shows when counter is above 5 and leaves remainder 1 by 5, such as 6,
		// 11 or 16. counter is then incremented, so a second tap at 6 sees 7 and shows nothing.
		if (counter > 5)				{
			if (counter % 5 == 1)					{
				counter++;
				if (interstitialAd != null && interstitialAd.isLoaded())
					interstitialAd.show();
			}
		}
		if (rotated)				{
			rotated = false;
			rotateButton.setImageResource(R.drawable.icon_presize);
			fillScale(rotation);
		} else
		{
			rotated = true;
			rotateButton.setImageResource(R.drawable.icon_fillsize);
			fitScale(rotation);
		}
	}

	private void rotateVideo()			{
		if (counter > 5)				{
			if (counter % 5 == 1)					{
				counter++;
				if (interstitialAd != null && interstitialAd.isLoaded())
					interstitialAd.show();
			}
		}
		// Each tap adds a quarter turn, and past 270 it wraps back to 0.
		rotationOffset = rotationOffset + 90.0F;
		if (rotationOffset > 270.0F)
			rotationOffset = 0.0F;
		Matrix.setRotateM(renderState.matrix, 0, rotationOffset, 0.0F, 0.0F, 1.0F);
		currentRotation = baseRotation + rotationOffset;
		// Angles above 270 are reduced to 0 or 90
		if (currentRotation > 270.0F)				{
			if (currentRotation / 90F % 2.0F == 0.0F)
				currentRotation = 0.0F;
			else
				currentRotation = 90F;
		}
		// Keeps the current fit or fill mode while switching the axis ratios to the new angle.
		if (rotated)
			fitScale(currentRotation);
		else
			fillScale(currentRotation);
		// Lets the surface view apply the new rotation even if no new video frame has arrived.
		videoSurfaceView.setIsRotateWhenSurfaceNotUpdate(true);
	}

	/**
	 * Scales both axes down by the shorter side. For a 1920x1080 video at 0 degrees, x = 1080/1920
	 * = 0.5625 and y = 1. At 90 or 270 degrees the two ratios swap. Any angle other than exactly 0
	 * or 180 takes the swapped branch.
	 */
	private void fitScale(float rotation){
		if (rotation == 180F || rotation == 0.0F){
			renderState.scale[0] = (float)Math.min(videoWidth, videoHeight) / (float)videoWidth;
			renderState.scale[1] = (float)Math.min(videoWidth, videoHeight) / (float)videoHeight;
		} else
		{
			renderState.scale[0] = (float)Math.min(videoWidth, videoHeight) / (float)videoHeight;
			renderState.scale[1] = (float)Math.min(videoWidth, videoHeight) / (float)videoWidth;
		}
		displayMode = 501;
	}

	/**
	 * Scales both axes by the longer side. For 1920x1080 at 0 degrees, x = 1 and y = 1920/1080 ≈
	 * 1.78. At 90 or 270 degrees the two ratios swap.
	 */
	private void fillScale(float rotation){
		if (rotation == 180F || rotation == 0.0F){
			renderState.scale[0] = (float)Math.max(videoWidth, videoHeight) / (float)videoWidth;
			renderState.scale[1] = (float)Math.max(videoWidth, videoHeight) / (float)videoHeight;
		} else
		{
			renderState.scale[0] = (float)Math.max(videoWidth, videoHeight) / (float)videoHeight;
			renderState.scale[1] = (float)Math.max(videoWidth, videoHeight) / (float)videoWidth;
		}
		displayMode = 502;
	}

	@Override
	public void onFocusEnd() {
		surfaceReady = true;
	}

	protected void onDestroy()			{
		super.onDestroy();
		// The player is released before the GL surface, and the progress callbacks are removed
		// inside releasePlayer.
		releasePlayer();
		if (videoSurfaceView != null)
			videoSurfaceView.releaseRenderSurface();
		if (previewTask != null)
			previewTask.cancel(true);
	}

	final void loadInterstitialAd() {
		// The request registers a fixed test device id with the ad SDK.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("0E29CBEA0D426C78E4F0102A2F7B378E").build();
		interstitialAd.loadAd(adRequest);
	}

}
