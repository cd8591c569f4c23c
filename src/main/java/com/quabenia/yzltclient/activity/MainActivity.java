/*
 * Shows one level of a server-side list, chosen by pid, in a pull-to-refresh list, and lets the
 * user drill down. onCreate reads pid from the saved state or the launching intent and sets the
 * title bar. In portrait it builds the list and calls requestList, which posts the login key and
 * pid and fills the shared list field with the parsed items. Tapping a set entry starts another
 * MainActivity with the item's id as its pid, and a video entry opens VideoPlayActivity. pid 0
 * marks the root level.
 */
package com.quabenia.yzltclient.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabenia.yzltclient.R;
import com.quabenia.yzltclient.activity.login.LoginTool;
import com.quabenia.yzltclient.adapter.MainAdapter;
import com.quabenia.yzltclient.base.BaseActivity;
import com.quabenia.yzltclient.base.BaseURL;
import com.quabenia.yzltclient.model.InfoItem;
import com.quabenia.yzltclient.model.http.BaseHttpModel;
import com.quabenia.yzltclient.model.http.InfoHttpModel;
import com.quabenia.yzltclient.utils.HelperUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	private TextView titleTxt;
	private Button backBtn;

	/**
	 * Keys shared by the intent extras and the saved-instance bundle; openDescPage writes the same
	 * PID and Title keys that onCreate reads.
	 */
	private final String PID = "pid";
	private final String Title = "title";
	private final String KEY = "key";
	private int pid;
	private String title;

	private PullToRefreshListView mPullRefreshListView;
	private MainAdapter mAdapter;
	private ArrayList<InfoItem> list;
	private ListView mListView;
	// android-async-http 1.4.4 holds its handler only weakly while the answer waits for the main thread
	private JsonHttpResponseHandler mResponseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		initTop();

		// On re-creation the pid, title and login key come from the bundle written by
		// onSaveInstanceState, and the key goes back into the LoginTool singleton so requestList
		// sends it again.
		if (savedInstanceState != null) {
			pid = savedInstanceState.getInt(PID);
			title = savedInstanceState.getString(Title);
			String key = savedInstanceState.getString(KEY);
			LoginTool.getInstance().setKey(key);
		} else {
			pid = getIntent().getIntExtra(PID, 0);
		}

		// A pid of 0, the default when no extra is present, is the root level: the title is the
		// app name and the back button is hidden but keeps its space.
		if (pid == 0) {
			title = getString(R.string.app_name);
			backBtn.setVisibility(View.INVISIBLE);
		} else {
			title = getIntent().getStringExtra(Title);
			backBtn.setVisibility(View.VISIBLE);
		}
		titleTxt.setText(title);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			initListView();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String key = LoginTool.getInstance().getKey();
		outState.putString(KEY, key);
		outState.putString(Title, title);
		outState.putInt(PID, pid);
	}

	private void initTop() {
		titleTxt = (TextView) findViewById(R.id.title);

		backBtn = (Button) findViewById(R.id.left);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the list once per creation: a divider footer, the refresh and click listeners, and an
	 * empty backing list bound to MainAdapter, then a first request behind a progress dialog.
	 */
	private void initListView() {
		View divideView = LayoutInflater.from(this).inflate(R.layout.divide_line, null);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.addFooterView(divideView);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						requestList();
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adapter positions are one ahead of list indexes, so position 0 is skipped and
				// anything past list.size(), such as the divider footer, is ignored; with 3 items,
				// positions 1 to 3 map to indexes 0 to 2 and position 4 does nothing.
				if (position == 0 || position > list.size()) {
					return;
				}
				InfoItem item = list.get(position - 1);
				// Entries of any other type ignore the tap.
				if (item.type == MainAdapter.ListType.LIST_SET.value) {
					// 跳转到简介界面
					openDescPage(item);
				} else if (item.type == MainAdapter.ListType.VIDEO.value) {
					// 跳转到视频播放界面
					openVideoPlay(item);
				}
			}
		});

		list = new ArrayList<InfoItem>();
		mAdapter = new MainAdapter(this, list);
		mListView.setAdapter(mAdapter);
		HelperUtil.showDialog(this);
		requestList();
	}

	/**
	 * Opens a new instance of this same activity one level down, with the tapped item's id as its
	 * pid.
	 */
	private void openDescPage(InfoItem item) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(PID, item.id);
		intent.putExtra(Title, item.title);
		startActivity(intent);
	}

	private void openVideoPlay(InfoItem item) {
		Intent intent = new Intent(this, VideoPlayActivity.class);
		intent.putExtra(Title, item.title);
		intent.putExtra("video_id", item.id);
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	private void requestList() {
		RequestParams params = new RequestParams();
		String key = LoginTool.getInstance().getKey();
		params.put("key", key);
		params.put("pid", pid + "");

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(this, BaseURL.GET_LEST, params,
				mResponseHandler = new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int code, JSONObject json) {
						super.onSuccess(code, json);

						InfoHttpModel model = new InfoHttpModel();
						model.parse(json);

						// The list is cleared before adding, so each successful response replaces
						// the shown entries instead of appending; on an error code the old entries
						// stay and the server's errorInfo is shown.
						if (model.resultCode == BaseHttpModel.SUCCESS_CODE) {
							list.clear();
							list.addAll(model.list);
							mAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(MainActivity.this, model.errorInfo,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(MainActivity.this, "网络不给力",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mPullRefreshListView.onRefreshComplete();
						HelperUtil.removeDialog();
					}
				});
	}

	/**
	 * Window in milliseconds for the double back press at the root level.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Below the root, any press finishes. At the root, a first press only shows a hint and
		// stores its time, and a second press less than 2000 ms later exits: presses at t and
		// t+1500 exit, while t and t+2500 only show the hint again. Because touchTime starts at 0,
		// the first press always shows the hint.
		if ((currentTime - touchTime) < waitTime || pid != 0) {
			finish();
		} else {
			Toast.makeText(MainActivity.this,
					R.string.back_again_exit, Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		}
	}

}
