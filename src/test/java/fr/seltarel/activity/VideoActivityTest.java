/*
 * Drives one video from the main screen to its end. It opens the video tab, taps the first row,
 * and takes the intent that the tap starts. It then builds VideoActivity from that intent. The
 * checks are: the view stays stopped until the main looper runs, the intent's URL then reaches the
 * VideoView, the prepared listener starts a registered MediaPlayer, pausing writes a preference
 * flag, and the completion listener finishes the activity.
 */
package fr.seltarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fr.seltarel.FirstLaunch;
import fr.seltarel.R;
import fr.seltarel.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void videoFromTheVideoTabPlaysTheContentAfterNoAdsAndFinishesAtItsEnd() throws Exception {
        MainActivity main = (MainActivity) Host.launch(FirstLaunch.run());
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
        // Position 1 is the first video, because position 0 of the refreshable list holds a header
        // row.
        list.performItemClick(null, 1, 0);
        Intent intent = Host.nextStarted();
        String url = intent.getStringExtra(VideoActivity.ARGUMENT_VIDEO_URL);
        assertTrue(url, url.endsWith("/video-501.mp4"));

        // setup() runs create, start and resume, so the activity has already asked to play before
        // the first check.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity video = controller.get();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        // Play asks for pre-roll ads and stops the player until the ad stand-in answers: no ads.
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        // Running the queued main-looper work lets the ads answer arrive, and only then is the URI
        // set on the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, player.getVideoURIString());

        // The shadow player accepts only data sources registered here. This one is given a 1000 ms
        // duration and no preparation delay, so prepare() returns at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(url);
        media.prepare();
        // The shadow VideoView never prepares media itself, so the activity's listener is called
        // by hand with a prepared player and is expected to start it.
        player.getOnPreparedListener().onPrepared(media);
        assertTrue(media.isPlaying());
        // Pausing the activity is expected to store the leave hint flag as true in the app's
        // preferences.
        controller.pause();
        assertTrue(main.getSharedPreferences("fr.seltarel.preference", 0).getBoolean("leave.hint.cancel", false));
        controller.resume();
        assertFalse(video.isFinishing());
        // The completion listener gets null for the player, so it must finish the activity without
        // touching it.
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }
}
