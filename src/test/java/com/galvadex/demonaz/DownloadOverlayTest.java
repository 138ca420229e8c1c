/*
 * Checks that the download overlay, attached to the game's activity with init, writes progress and
 * message into the activity's views. It also checks that the overlay restarts the background video
 * each time its surface is created again. The assertions imply the bars use a 0 to 10000 range, so
 * 0.5 gives 5000 and 0.25 gives 2500, while the percent label shows one decimal.
 */
package com.galvadex.demonaz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class DownloadOverlayTest {

    @Test
    public void overlayShowsProgressAndMessage() {
        UE3JavaApp game = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
        DownloadOverlay overlay = new DownloadOverlay();
        overlay.init(game);

        overlay.setProgress(0.5f);
        overlay.setSecondaryProgress(0.25f);
        overlay.setMessage("Downloading");
        // stop() runs before the checks, so the values must survive stopping.
        overlay.stop();

        assertEquals(5000, ((ProgressBar) game.findViewById(R.id.progressBar)).getProgress());
        assertEquals(2500, ((ProgressBar) game.findViewById(R.id.progressBar2)).getProgress());
        // String.format uses the default locale, so the expected label follows its decimal
        // separator, e.g. 50.0%.
        assertEquals(String.format("%.1f%%", 50.0f), ((TextView) game.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Downloading", ((TextView) game.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void backgroundVideoPlaysAgainWhenItsSurfaceIsCreatedAgain() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Every data source gets empty media info so preparing succeeds; EMULATE makes a call in a
        // wrong state move the player to its error state, as on a device, instead of throwing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // A one-element array, so the lambda can hand back the last created player.
            player[0] = shadow;
        });
        UE3JavaApp game = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
        new DownloadOverlay().init(game);
        // A fixed 1280x720 frame for callbacks that read the surface size.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 1280, 720);
            }
        };

        // Drives every callback registered on the surface view's holder through create, destroy
        // and create again.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) game.findViewById(R.id.surfaceView)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
            // the game goes to the background and comes back
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        // STARTED after the second surfaceCreated shows the video was started again.
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }
}
