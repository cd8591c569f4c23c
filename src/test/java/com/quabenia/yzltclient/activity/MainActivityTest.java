package com.quabenia.yzltclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabenia.yzltclient.R;
import com.quabenia.yzltclient.StandIn;
import com.quabenia.yzltclient.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void withoutServerTheListEndsInTheNetworkToast() {
        StandIn.withoutServer(() -> {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
            assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.title)).getText().toString());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.left).getVisibility());
            assertTrue(activity.findViewById(R.id.listview) instanceof PullToRefreshListView);

            StandIn.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast())
                    && !ShadowDialog.getLatestDialog().isShowing());
        });
    }
}
