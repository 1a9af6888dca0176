/*
 * Final screen after an export, showing a random background and a banner ad, with buttons to
 * close, open a Facebook wall, or share the video. The video path arrives as an intent extra and
 * is kept in videoPath, which only shareVideo reads; the close button just finishes the activity.
 */
package com.solmerel.video.avatar.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.media.MediaUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import static com.solmerel.video.avatar.media.StoragePaths.tempVideoFile;

public class DoneActivity extends Activity implements View.OnClickListener {
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
		setContentView(R.layout.activity_done);
		setupViews();
		// The extra's key is the tempVideoFile path constant itself, the same key the edit and
		// main screens use when they pass a path along.
		videoPath = getIntent().getStringExtra(tempVideoFile);
	}

	private void setupViews() {
		MediaUtils.setFullScreen(this,false);
		findViewById(R.id.container).setBackgroundResource(MediaUtils.pickRandomResourceId());
		((Button) findViewById(R.id.share_music_fb)).setOnClickListener(this);
		((Button) findViewById(R.id.share_music_others)).setOnClickListener(this);
		((ImageView) findViewById(R.id.close_song_play)).setOnClickListener(this);
		((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_song_play:
			finish();
			break;
		case R.id.share_music_fb:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("facebook://facebook.com/wall"));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
				startActivity(intent);
			}
			break;
		case R.id.share_music_others:
			shareVideo();
			break;
		}
	}

	private void shareVideo() {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
		share.setType("video/*");
		startActivity(share);
	}
}
