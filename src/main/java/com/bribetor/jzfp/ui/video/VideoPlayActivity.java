/*
 * Plays a video from the "news_url" extra, using "title" as the header text and "vedio_title" and
 * "vedio_content" for the text under the player.
 */
package com.bribetor.jzfp.ui.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp_yn.R;

/**
 * 视频播放（extras news_url、title、vedio_content、vedio_title）
 */
public class VideoPlayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		initTopPanel(R.id.topPanel, getIntent().getStringExtra("title"), Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		((TextView) findViewById(R.id.tv_video_title)).setText(getIntent().getStringExtra("vedio_title"));
		((TextView) findViewById(R.id.tv_video_content)).setText(getIntent().getStringExtra("vedio_content"));
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// The media controller is attached before the URI is set, so the playback controls are
		// available for this video.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("news_url")));
		videoView.requestFocus();
		// Playback is requested right away. VideoView begins playing once the stream is prepared.
		videoView.start();
	}
}
