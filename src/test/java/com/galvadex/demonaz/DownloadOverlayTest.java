package com.galvadex.demonaz;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        overlay.stop();

        assertEquals(5000, ((ProgressBar) game.findViewById(R.id.progressBar)).getProgress());
        assertEquals(2500, ((ProgressBar) game.findViewById(R.id.progressBar2)).getProgress());
        assertEquals(String.format("%.1f%%", 50.0f), ((TextView) game.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Downloading", ((TextView) game.findViewById(R.id.textView)).getText().toString());
    }
}
