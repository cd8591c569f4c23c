package com.quabenia.yzltclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabenia.yzltclient.R;
import com.quabenia.yzltclient.StandIn;
import com.quabenia.yzltclient.activity.login.LoginTool;
import com.quabenia.yzltclient.base.MyApplication;
import com.quabenia.yzltclient.utils.BaseImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void withoutServerTheListEndsInTheNetworkToast() {
        StandIn.withoutServer(() -> {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
            assertEquals(activity.getString(R.string.app_name), title(activity));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.left).getVisibility());
            assertTrue(activity.findViewById(R.id.listview) instanceof PullToRefreshListView);

            StandIn.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast())
                    && !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void anUnknownKeyEndsInTheServersMessage() {
        LoginTool.getInstance().setKey("unknown");
        Robolectric.setupActivity(MainActivity.class);

        StandIn.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRowsShowTitleIconColourAndPicture() throws Exception {
        MainActivity main = StandIn.login();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = StandIn.list(main);
        int row = 0;
        for (ApiServer.Item item : StandIn.server.items) {
            if (item.pid != 0) {
                continue;
            }
            View view = list.getChildAt(row + 1);
            assertEquals(item.title, ((TextView) view.findViewById(R.id.title)).getText().toString());
            int icon = item.type == 0 ? R.drawable.interaction_arrow : R.drawable.video_play_icon;
            assertEquals(icon, shadowOf(((ImageView) view.findViewById(R.id.right_icon)).getDrawable()).getCreatedFromResId());
            assertEquals(row % 2 == 0 ? 0xFFFFFFFF : 0xFFFDF5ED, ((ColorDrawable) view.getBackground()).getColor());

            ImageView picture = (ImageView) view.findViewById(R.id.left_icon);
            StandIn.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
            Bitmap served = BitmapFactory.decodeFile(new File(System.getProperty("basedir"), "stubs/" + item.picture).getPath());
            assertEquals(served.getPixel(0, 0), ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
            row++;
        }
    }

    @Test
    public void aPictureAtAnHttpsURLIsAskedForAsItIs() {
        String url = StandIn.server.url.replace("http://", "https://") + "images/list.png";
        String[] asked = new String[1];
        BaseImageLoader.downLoad(url, new ImageView(RuntimeEnvironment.getApplication()), null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                asked[0] = imageUri;
            }
        }, null);
        assertEquals(url, asked[0]);
    }

    @Test
    public void tappingTheLineUnderTheRowsOpensNothing() throws Exception {
        MainActivity main = StandIn.login();
        ListView list = StandIn.list(main);
        int line = StandIn.titlesUnder(0).size() + 1;
        list.performItemClick(list.getChildAt(line - list.getFirstVisiblePosition()), line, list.getItemIdAtPosition(line));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pullingDownFetchesTheListAgain() throws Exception {
        MainActivity main = StandIn.login();
        ApiServer.Item added = new ApiServer.Item();
        added.id = 99;
        added.title = "新加的视频";
        added.type = 1;
        added.picture = "video.png";
        StandIn.server.items.add(added);
        try {
            PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.listview);
            long down = SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y : new int[] {40, 60, 600}) {
                pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, 600, 0));
            assertTrue(pull.isRefreshing());

            StandIn.waitFor(() -> StandIn.titles(main).contains(added.title) && !pull.isRefreshing());
            TextView lastUpdated = (TextView) pull.findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text);
            assertFalse(lastUpdated.getText().toString().isEmpty());
        } finally {
            StandIn.server.items.remove(added);
        }
    }

    @Test
    public void aSubListRowOpensItsListThatBackCloses() throws Exception {
        MainActivity main = StandIn.login();
        ApiServer.Item subList = StandIn.first(0, 0);
        MainActivity sub = StandIn.tap(main, subList.title, MainActivity.class);
        assertEquals(subList.title, title(sub));
        assertEquals(View.VISIBLE, sub.findViewById(R.id.left).getVisibility());
        StandIn.waitFor(() -> StandIn.titles(sub).equals(StandIn.titlesUnder(subList.id)));

        sub.findViewById(R.id.left).performClick();
        assertTrue(sub.isFinishing());
        MainActivity again = StandIn.tap(main, subList.title, MainActivity.class);
        StandIn.pressBack(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void backOnTheTopLevelAsksOnceThenCloses() throws Exception {
        MainActivity main = StandIn.login();
        StandIn.pressBack(main);
        assertEquals(main.getString(R.string.back_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        StandIn.pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedListComesBackFromItsSavedState() throws Exception {
        ApiServer.Item subList = StandIn.first(0, 0);
        MainActivity sub = StandIn.tap(StandIn.login(), subList.title, MainActivity.class);
        MainActivity recreated = StandIn.recreate(sub);
        assertEquals(subList.title, title(recreated));
        StandIn.waitFor(() -> StandIn.titles(recreated).equals(StandIn.titlesUnder(subList.id)));
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }
}
