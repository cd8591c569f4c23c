/*
 * Fetches a playable address for one video and plays it in a VideoView with a title bar. onCreate
 * wires the views and listeners, takes the video id and title from the saved state or the intent,
 * and calls requestGetVideoURL, which posts the login key and id. A successful answer passes the
 * returned address to playVideo; any other outcome shows a toast and closes the screen.
 */
package com.quabenia.yzltclient.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quabenia.yzltclient.R;
import com.quabenia.yzltclient.activity.login.LoginTool;
import com.quabenia.yzltclient.base.BaseActivity;
import com.quabenia.yzltclient.base.BaseURL;
import com.quabenia.yzltclient.model.http.BaseHttpModel;
import com.quabenia.yzltclient.utils.HelperUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class VideoPlayActivity extends BaseActivity {

	private VideoView videoView;
	private LinearLayout titleLayout;
	private TextView titleView;

	private final String VID = "vid";
	private final String Title = "title";
	private final String KEY = "key";

	private int videoID;
	private String titleStr;
	// android-async-http 1.4.4 holds its handler only weakly while the answer waits for the main thread
	private JsonHttpResponseHandler mResponseHandler;

	/**
	 * Keeps the title bar in step with the playback controls, so the bar appears and disappears
	 * whenever the controller does.
	 */
	class CustomMediaController extends MediaController {
		public CustomMediaController(Context context) {
			super(context);
		}

		@Override
		public void hide() {
			super.hide();
			titleLayout.setVisibility(View.GONE);
		}

		@Override
		public void show() {
			super.show();
			titleLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		

		titleLayout = (LinearLayout) findViewById(R.id.video_title_layout);
		titleView = (TextView) findViewById(R.id.video_title);
		videoView = (VideoView) findViewById(R.id.videoView);
		initVideoView();

		findViewById(R.id.video_back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Restores the id, title and login key after re-creation; a missing video_id extra gives
		// -1, which is still sent as "-1".
		if (savedInstanceState != null) {
			videoID = savedInstanceState.getInt(VID);
			titleStr = savedInstanceState.getString(Title);
			String key = savedInstanceState.getString(KEY);
			LoginTool.getInstance().setKey(key);
		} else {
			titleStr = getIntent().getStringExtra(Title);
			videoID = getIntent().getIntExtra("video_id", -1);
		}
		titleView.setText(titleStr);

		String key = LoginTool.getInstance().getKey();
		requestGetVideoURL(key, videoID + "");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String key = LoginTool.getInstance().getKey();
		outState.putString(KEY, key);
		outState.putString(Title, titleStr);
		outState.putInt(VID, videoID);
	}

	private void initVideoView() {
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Toast.makeText(VideoPlayActivity.this, "播放完成",
						Toast.LENGTH_SHORT).show();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoPlayActivity.this, "视频加载失败",
						Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the toast is the only feedback.
				return true;
			}
		});

		// The controller is attached only once the media is prepared, so the controls and the
		// title bar cannot appear before playback is ready; the loading dialog is also dismissed
		// here.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				HelperUtil.removeDialog();
				videoView.setMediaController(new CustomMediaController(
						VideoPlayActivity.this));
			}
		});
	}

	private void playVideo(String videoURL) {
		HelperUtil.showDialog(this, getString(R.string.loading));
		videoView.setVideoURI(Uri.parse(videoURL));
		videoView.start();
	}

	@SuppressWarnings("deprecation")
	private void requestGetVideoURL(String key, String vid) {
		RequestParams params = new RequestParams();
		// Parameter names here are capitalised, unlike the lowercase key and pid of the list
		// request.
		params.put("Key", key);
		params.put("Vid", vid);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		HelperUtil.showDialog(this, "正在获取视频信息");
		httpClient.post(this, BaseURL.GET_VIDEO_INFO, params,
				mResponseHandler = new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int code, JSONObject json) {
						super.onSuccess(code, json);

						BaseHttpModel model = new BaseHttpModel();
						// The value from parseBaseModel is taken as the video address and is used
						// only when the result code is success; any other code closes the player
						// after the toast.
						String videoURL = (String) model.parseBaseModel(json);
						if (model.resultCode == BaseHttpModel.SUCCESS_CODE) {
							playVideo(videoURL);
						} else {
							Toast.makeText(VideoPlayActivity.this,
									model.errorInfo, Toast.LENGTH_SHORT).show();
							finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(VideoPlayActivity.this, "网络不给力",
								Toast.LENGTH_SHORT).show();
						// A network failure also closes the player, since there is no address to
						// play.
						finish();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						HelperUtil.removeDialog();
					}
				});
	}

	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Leaving playback always needs two presses less than 2000 ms apart, even at the first
		// press; a press after a longer gap only shows the hint and restarts the window.
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(VideoPlayActivity.this,
					R.string.back_play_again, Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			finish();
		}
	}

}
