/*
 * Builds a full-screen download screen that loops a packaged background video behind two progress
 * bars and two labels. init inflates the layout into the activity, caches its views and registers
 * a surface callback. The video is loaded and started only once the surface exists, and the player
 * is reset when the surface goes away. The setters and stop use fields assigned in init, so init
 * must run first.
 */
package com.galvadex.demonaz;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

public class DownloadOverlay 
{
    private RelativeLayout layout;
    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private ProgressBar progressBarSecondary;
    private TextView message;
    private TextView progressText;
    private MediaPlayer mediaPlayer;

    public void init(final Activity activity) 
    {
        layout = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.downloader, null);
        activity.setContentView(layout);
        surfaceView = (SurfaceView)layout.findViewById(R.id.surfaceView);
        progressBar = (ProgressBar)layout.findViewById(R.id.progressBar);
        progressBarSecondary = (ProgressBar)layout.findViewById(R.id.progressBar2);
        message = (TextView)layout.findViewById(R.id.textView);
        progressText = (TextView)layout.findViewById(R.id.textView2);
        mediaPlayer = new MediaPlayer();
        // The player can only be given a display once the surface is created, so loading and
        // starting happen in this callback rather than in init.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() 
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder) 
            {
                Log.e("MediaPlayer", String.format("surfaceCreated (%d, %d)", holder.getSurfaceFrame().height(), holder.getSurfaceFrame().width()));
                mediaPlayer.setDisplay(holder);
                mediaPlayer.setLooping(true);
                try 
                {
                    AssetFileDescriptor fd = activity.getAssets().openFd("updater_background.webm");
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    fd.close();
                    mediaPlayer.prepare();
                } 
                catch (IOException ex) 
                {
                    ex.printStackTrace();
                }
                mediaPlayer.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
            {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) 
            {
                // reset returns the player to its idle state so that a later surfaceCreated can
                // call setDataSource again.
                mediaPlayer.reset();
            }
        });
    }

    public void stop() 
    {
        // The isPlaying guard means stop is only called on a player that is currently playing.
        if (mediaPlayer.isPlaying())  mediaPlayer.stop();
    }

    public void setProgress(float progress) 
    {
        // Expects a fraction; for 0.4567 the bar gets 4567 and the label reads "45.7%".
        progressBar.setProgress((int) (progress * 10000.0f));
        progressText.setText(String.format("%.1f%%", progress * 100.0f));
    }

    public void setSecondaryProgress(float progress) 
    {
        // Uses the same fraction-times-10000 scaling as the primary bar but updates no label.
        progressBarSecondary.setProgress((int) (progress * 10000.0f));
    }

    public void setMessage(String text) 
    {
        message.setText(text);
    }
}
