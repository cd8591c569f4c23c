package com.quabenia.yzltclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.quabenia.yzltclient.R;
import com.quabenia.yzltclient.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private final ApiServer.Item video = StandIn.first(0, 1);

    @Test
    public void aVideoRowPlaysTheServersURL() throws Exception {
        VideoPlayActivity player = StandIn.tap(StandIn.login(), video.title, VideoPlayActivity.class);
        assertEquals(video.title, ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.videoView));
        StandIn.waitFor(() -> video.videoURL.equals(videoView.getVideoURIString()));
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MediaPlayer mediaPlayer = new MediaPlayer();
        videoView.getOnPreparedListener().onPrepared(mediaPlayer);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        MediaController controller = ReflectionHelpers.getField(player.findViewById(R.id.videoView), "mMediaController");
        View titleBar = player.findViewById(R.id.video_title_layout);
        controller.hide();
        assertEquals(View.GONE, titleBar.getVisibility());
        controller.show();
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        videoView.getOnCompletionListener().onCompletion(mediaPlayer);
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
        assertTrue(videoView.getOnErrorListener().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoTheServerNoLongerHasShowsItsMessageAndCloses() throws Exception {
        MainActivity main = StandIn.login();
        int index = StandIn.server.items.indexOf(video);
        StandIn.server.items.remove(video);
        try {
            VideoPlayActivity player = StandIn.tap(main, video.title, VideoPlayActivity.class);
            StandIn.waitFor(player::isFinishing);
            assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
        } finally {
            StandIn.server.items.add(index, video);
        }
    }

    @Test
    public void withoutServerShowsTheNetworkToastAndCloses() throws Exception {
        MainActivity main = StandIn.login();
        StandIn.withoutServer(() -> {
            VideoPlayActivity player = StandIn.tap(main, video.title, VideoPlayActivity.class);
            StandIn.waitFor(player::isFinishing);
            assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void theBackButtonClosesAndTheBackKeyAsksOnceThenCloses() throws Exception {
        MainActivity main = StandIn.login();
        VideoPlayActivity player = StandIn.tap(main, video.title, VideoPlayActivity.class);
        player.findViewById(R.id.video_back_btn).performClick();
        assertTrue(player.isFinishing());

        VideoPlayActivity again = StandIn.tap(main, video.title, VideoPlayActivity.class);
        StandIn.pressBack(again);
        assertEquals(again.getString(R.string.back_play_again), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        StandIn.pressBack(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aRecreatedPlayerAsksForTheVideoAgainFromItsSavedState() throws Exception {
        VideoPlayActivity player = StandIn.tap(StandIn.login(), video.title, VideoPlayActivity.class);
        VideoPlayActivity recreated = StandIn.recreate(player);
        assertEquals(video.title, ((TextView) recreated.findViewById(R.id.video_title)).getText().toString());
        ShadowVideoView videoView = shadowOf((VideoView) recreated.findViewById(R.id.videoView));
        StandIn.waitFor(() -> video.videoURL.equals(videoView.getVideoURIString()));
    }
}
