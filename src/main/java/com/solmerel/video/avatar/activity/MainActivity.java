/*
 * Launch screen. It creates the storage folders, checks for OpenGL ES 2.0, and then offers two
 * entries: record with the camera or pick an existing video. On API 23 and up, each entry first
 * requests its runtime permissions, and onRequestPermissionsResult repeats the same action once
 * they are granted. A picked content Uri is turned into a file path by one of three MediaUtils
 * helpers, chosen by API level, and the path is passed to EditImportActivity. setupLayout also
 * starts loading a native ad, which onAdLoaded fills into the inflated layout through
 * bindNativeAd.
 */
package com.solmerel.video.avatar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.media.MediaUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.unity3d.ads.android.UnityAds;

import java.io.File;

import static com.solmerel.video.avatar.media.StoragePaths.appDir;
import static com.solmerel.video.avatar.media.StoragePaths.counter;
import static com.solmerel.video.avatar.media.StoragePaths.tempDir;
import static com.solmerel.video.avatar.media.StoragePaths.tempVideoFile;

public class MainActivity extends Activity implements View.OnClickListener, AdListener {
	protected final static String TAG = MainActivity.class.getSimpleName();
	private NativeAd nativeAd;
	private AdChoicesView adChoicesView;
	private LinearLayout nativeAdContainer;
	private LinearLayout adContainer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Initializing folder for video storage
		File myDir = new File(appDir);
		// mkdirs also creates any missing parent folders of the path.
		if (!myDir.exists()) {
			myDir.mkdirs();
		}
		File rDir = new File(tempDir);
		if (!rDir.exists()) {
			rDir.mkdirs();
		}
		// Check OpenGL ES 2.0 support; emulators are let through
		boolean glESSupported;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 stands for ES
		// 2.0.
		glESSupported = configurationInfo.reqGlEsVersion >= 0x20000;
		if (!glESSupported && android.os.Build.VERSION.SDK_INT >= 15
				&& (Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")))
			glESSupported = true;
		// Without GL support no layout is set, so only the toast appears on a blank screen.
		if (!glESSupported) {
			Toast.makeText(this, "This device does not support!", Toast.LENGTH_SHORT).show();
		}else{
			setupLayout();
		}
	}

	private void setupLayout(){
		setContentView(R.layout.activity_main);
		findViewById(R.id.main_container).setBackgroundResource(MediaUtils.pickRandomResourceId());
		((ImageView)findViewById(R.id.choose_video)).setOnClickListener(this);
		((ImageView)findViewById(R.id.open_camera)).setOnClickListener(this);
		// Find a empty space for inflating the native ad.
		adContainer = (LinearLayout) findViewById(R.id.ad_container);
		// Inflated with attachToRoot false so adContainer's layout params apply, then added
		// explicitly.
		nativeAdContainer = (LinearLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.native_ad_layout, adContainer, false);
		adContainer.addView(nativeAdContainer);
		// The native ad is created here, and its listener is this activity, which handles
		// onAdLoaded.
		nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
		nativeAd.setAdListener(MainActivity.this);
		// MediaCacheFlag.ALL asks the SDK to cache the ad's images and media before onAdLoaded.
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1111: {
				// Both permissions must be granted, in the order startRecording requested them:
				// camera, then storage. If either is denied, nothing happens.
				if (grantResults.length > 1) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
						startActivity(new Intent(this, RecordVideoActivity.class));
					}
				}
				break;
			}

			// Grant of the storage permission requested by pickVideo. On success it opens the same
			// chooser that pickVideo opens.
			case 2222: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent();
					intent.setType("video/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Select Video"), 123);
				}
				return;
			}
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Tells Unity Ads which activity is now in front.
		UnityAds.changeActivity(MainActivity.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choose_video:
				pickVideo();
				break;
			case R.id.open_camera:
				startRecording();
				break;

			default:
				break;
		}
	}

	private void startRecording(){
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
			} else {
				startActivity(new Intent(this, RecordVideoActivity.class));
			}
		}else{
			startActivity(new Intent(this, RecordVideoActivity.class));
		}
	}

	/**
	 * Every path ends in the same chooser with request code 123, which onActivityResult checks.
	 * Only API 23 and up may need to ask for storage permission first.
	 */
	private void pickVideo(){
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2222);
			} else {
				Intent intent = new Intent();
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "Select Video"), 123);
			}
		}else{
			Intent intent = new Intent();
			intent.setType("video/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Video"), 123);
		}
	}

	private void startEditing(String path)			{
		// Each edit session increments the shared counter that controls how often interstitials
		// appear in the edit screen.
		counter++;
		Intent intent = new Intent(this, EditImportActivity.class);
		intent.putExtra(tempVideoFile, path);
		startActivity(intent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)			{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 123) {
			Uri selectedImageUri = data.getData();
			String filePath;
			// Below API 11 a direct query is used, and below 19 a loader-based query. From API 19
			// on, resolveFilePath handles the remaining Uri forms.
			if (Build.VERSION.SDK_INT < 11)
			{
				filePath = MediaUtils.queryDataPath(MainActivity.this, selectedImageUri);
			} else if (Build.VERSION.SDK_INT < 19)
			{
				filePath = MediaUtils.queryDataPathByLoader(MainActivity.this, selectedImageUri);
			} else
			{
				filePath = MediaUtils.resolveFilePath(MainActivity.this, selectedImageUri);
			}
			// A null or empty path is treated as a missing file and shows a toast instead of
			// opening the editor.
			if (filePath != null && !filePath.equals(""))
			{
				startEditing(filePath);
			} else
			{
				Toast.makeText(this, "This video doesn't exist. Please check again!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Check if the nativeAd is loaded successfully.
		if (nativeAd == null || nativeAd != ad) {
			return;
		}
		// Create native UI using the ad metadata.
		nativeAd.unregisterView();
		// The AdChoices view is added only once, at index 0, so loading again doesn't stack
		// duplicates.
		if (adChoicesView == null) {
			adChoicesView = new AdChoicesView(this, nativeAd, true);
			nativeAdContainer.addView(adChoicesView, 0);
		}
		bindNativeAd(nativeAd, nativeAdContainer, MainActivity.this);
		nativeAd.setOnTouchListener(new AdTouchListener(this));

	}
	/**
	 * Fills the views of the inflated native ad layout from the ad's metadata and registers the
	 * whole container as its clickable area.
	 */
	public static void bindNativeAd(NativeAd ad, View adView, Context context) {

		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
		MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
		nativeAdMedia.setAutoplay(AdSettings.isVideoAutoplay());
		TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

		// Setting the Text.
		nativeAdSocialContext.setText(ad.getAdSocialContext());
		nativeAdCallToAction.setText(ad.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(ad.getAdTitle());
		nativeAdBody.setText(ad.getAdBody());


		NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);


		// Size the media view by the cover image's aspect ratio, at most a third of the screen height.
		NativeAd.Image adSize = ad.getAdCoverImage();
		int adWidth = adSize.getWidth();
		int adHeight = adSize.getHeight();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Before layout, getWidth returns 0, so the screen width is used instead.
		int width = (adView.getWidth() > 0) ? adView.getWidth() : metrics.widthPixels;
		nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(
				width,
				Math.min((int) ((double) width / (double) adWidth * (double) adHeight), metrics.heightPixels / 3)));
		nativeAdMedia.setNativeAd(ad);

		// Registers the whole container, so a tap anywhere on it counts as an ad interaction.
		ad.registerViewForInteraction(adView);

		adView.setBackgroundResource(R.color.native_ad_bkg);
	}
}
