/*
 * Shows a video over the activity in a frame built on the UI thread, either filling the parent on
 * a black background or placed in a caller-given rectangle, and reports start and finish through
 * the listener. Init must run first: show, Stop and SetPatchProgress return at once while no
 * activity is set. Both Play overloads funnel into show, which removes any current frame, builds a
 * new one and starts playback at once or on the first tap. Completion, a player error, the skip
 * button and Stop all end in finish, which tears the frame down and sends "video_finish" only
 * while a frame is still up. The view fields are shared state that remove clears together.
 */
package com.xl.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays a video over the game, full screen or in a rectangle, from a local file or a URL.
 * Reports "video_start" when it starts and "video_finish" when it ends, is skipped or stopped.
 */
public class XlPlayVideo {
    /**
     * The only way results reach the game; start and finish are sent with no params.
     */
    public interface OnEventListener {
        void onEventCall(String funcName, String... params);
    }

    static final String TAG = "XlPlayVideo";
    Activity m_kActivity = null;
    ViewGroup m_ParentView = null;
    OnEventListener m_kListener = null;
    FrameLayout m_kView = null;
    VideoView m_kVideo = null;
    ProgressBar m_kProgress = null;
    /**
     * Set only after Pause stopped a playing video, so Resume restarts only what Pause stopped;
     * remove resets it.
     */
    boolean m_bPaused = false;

    /**
     * The single instance is created the first time getInstance runs, and class initialization
     * makes that creation thread-safe.
     */
    private static class Holder {
        static final XlPlayVideo INSTANCE = new XlPlayVideo();
    }

    public static XlPlayVideo getInstance() {
        return Holder.INSTANCE;
    }

    public void Init(Activity _ac, ViewGroup _parent, OnEventListener _listener) {
        m_kActivity = _ac;
        // A null parent falls back to the activity's content view.
        m_ParentView = _parent != null ? _parent : (ViewGroup) _ac.findViewById(android.R.id.content);
        m_kListener = _listener;
        // Clears the frame references, so the next show finds no current video to remove.
        m_kView = null;
        m_kVideo = null;
    }

    /** Full screen, started at once when autostart is "1", else on a tap. */
    public void Play(final String _kUrl, final int _nLoop, final boolean _bMusicPaused, final String _kAutoStart, final int _nIsLocal) {
        // Loop and local count as on only when exactly 1, and autostart only when exactly "1";
        // e.g. autostart "0" waits for a tap. A skip delay of -1 means no skip button.
        show(_kUrl, _nIsLocal == 1, _nLoop == 1, _bMusicPaused, null, "1".equals(_kAutoStart), -1);
    }

    /** Full screen (fullscreen 1) or in the rectangle; a skip button after skipButtonDelay seconds (none when negative). */
    public void Play(String _kPath, int _nFullScreen, boolean _bMusicPaused, int _nWidth, int _nHeight, int _nLeft, int _nTop, String _kIsLocal, int _nSkipButtonDelay) {
        FrameLayout.LayoutParams rect = null;
        // Any value other than 1 uses the rectangle: width and height with left and top margins,
        // e.g. 640x360 at (100, 50). Looping is always off here and playback starts at once.
        if (_nFullScreen != 1) {
            rect = new FrameLayout.LayoutParams(_nWidth, _nHeight);
            rect.leftMargin = _nLeft;
            rect.topMargin = _nTop;
        }
        show(_kPath, "1".equals(_kIsLocal), false, _bMusicPaused, rect, true, _nSkipButtonDelay);
    }

    void show(final String _kPath, final boolean _bLocal, final boolean _bLoop, final boolean _bMusicPaused,
              final FrameLayout.LayoutParams _rect, final boolean _bAutoStart, final int _nSkipDelay) {
        // Before Init there is no activity, and the call is dropped silently.
        if (m_kActivity == null) {
            return;
        }
        Log.i(TAG, "Play: " + _kPath + " local: " + _bLocal);
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces any video already showing; remove does not call the listener, so the
                // replaced video gets no "video_finish".
                remove();
                m_kView = new FrameLayout(m_kActivity);
                // Clickable, so taps on the frame do not reach the game views beneath it.
                m_kView.setClickable(true);
                m_kVideo = new VideoView(m_kActivity);
                // setAudioFocusRequest exists only from API 26; on older devices the VideoView
                // keeps its default focus handling whatever _bMusicPaused says.
                if (!_bMusicPaused && Build.VERSION.SDK_INT >= 26) {
                    // The game's music keeps playing.
                    m_kVideo.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
                }
                m_kVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Looping is set on the MediaPlayer once it is prepared. A looping player
                        // does not fire completion, so a looping video ends only through Stop,
                        // skip or an error.
                        mp.setLooping(_bLoop);
                    }
                });
                m_kVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
                m_kVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e(TAG, "video error: " + what);
                        finish();
                        // Returning true marks the error as handled, so the player does not also
                        // call the completion listener, and finish runs once, from here.
                        return true;
                    }
                });
                // No rectangle means full screen: a black background with the video centered at
                // match-parent size.
                if (_rect == null) {
                    m_kView.setBackgroundColor(Color.BLACK);
                    m_kView.addView(m_kVideo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                } else {
                    m_kView.addView(m_kVideo, _rect);
                }
                // The button starts hidden and appears after the delay, e.g. a delay of 5 shows it
                // after 5000 ms; a delay of 0 shows it on the next pass of the message queue.
                if (_nSkipDelay >= 0) {
                    final Button skip = new Button(m_kActivity);
                    skip.setText(XlUtil.GetStringResourceByName(m_kActivity, "x_skip"));
                    skip.setVisibility(View.GONE);
                    skip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // Placed in the top end corner of the frame, above the video.
                    m_kView.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                    skip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            skip.setVisibility(View.VISIBLE);
                        }
                    }, _nSkipDelay * 1000L);
                }
                // The frame fills the parent in both modes, so in rectangle mode it still covers
                // the whole parent and takes its touches.
                m_ParentView.addView(m_kView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Local paths become file URIs; any other path is parsed as is, e.g. an http URL.
                m_kVideo.setVideoURI(_bLocal ? Uri.fromFile(new File(_kPath)) : Uri.parse(_kPath));
                if (_bAutoStart) {
                    start();
                } else {
                    // Tap to start: the listener removes itself first, so a second tap cannot call
                    // start again and send a second "video_start".
                    m_kView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_kView.setOnClickListener(null);
                            start();
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the listener set by Init. "video_start" is sent when playback is requested, not when
     * the first frame appears.
     */
    void start() {
        m_kVideo.start();
        m_kListener.onEventCall("video_start");
    }

    /**
     * Does nothing when no frame is shown; otherwise stops the player, detaches the frame and
     * resets the progress bar and the pause flag with it.
     */
    void remove() {
        if (m_kView != null) {
            m_kVideo.stopPlayback();
            m_ParentView.removeView(m_kView);
            m_kView = null;
            m_kVideo = null;
            m_kProgress = null;
            m_bPaused = false;
        }
    }

    void finish() {
        // This check makes repeated finishes, e.g. skip tapped just after completion, report only
        // once.
        if (m_kView == null) {
            return;
        }
        remove();
        m_kListener.onEventCall("video_finish");
    }

    public void Stop() {
        if (m_kActivity == null) {
            return;
        }
        // finish changes views, so it is posted to the UI thread, and the listener is called
        // there.
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    public void Pause() {
        // Only a playing video is paused and marked; pausing a video that waits for a tap leaves
        // the flag false, so Resume will not start it.
        if (m_kVideo != null && m_kVideo.isPlaying()) {
            m_kVideo.pause();
            m_bPaused = true;
        }
    }

    public void Resume() {
        if (m_kVideo != null && m_bPaused) {
            m_kVideo.start();
            m_bPaused = false;
        }
    }

    /** The patch's progress, in percent, in a bar at the bottom of the video. */
    public void SetPatchProgress(final int _nPercent) {
        if (m_kActivity == null) {
            return;
        }
        m_kActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates that arrive while no video is shown are dropped.
                if (m_kView == null) {
                    return;
                }
                // The bar is created on the first update and lasts until remove; it is drawn
                // against a max of 100, so 42 fills 42%.
                if (m_kProgress == null) {
                    m_kProgress = new ProgressBar(m_kActivity, null, android.R.attr.progressBarStyleHorizontal);
                    m_kProgress.setMax(100);
                    m_kView.addView(m_kProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                }
                m_kProgress.setProgress(_nPercent);
            }
        });
    }
}
