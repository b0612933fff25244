/*
 * Plays an SVGA once from a URL or a bundled asset name: play sets one loop and a player callback,
 * parses the source, and starts the animation when parsing completes. The SvgaPlayCallback is read
 * only when playback ends or parsing fails, so clearing it, as startPlay does, silences both
 * outcomes.
 */
package com.normemex.voice.liveroom.widget.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Plays a seat's emoji animation (SVGA) once and tells its callback when it is over.
 */
public class EmojSVGAView extends SVGAImageView {

    private SvgaPlayCallback playCallback;

    public EmojSVGAView(Context context) {
        super(context);
    }

    public EmojSVGAView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSvgaPlayCallback(SvgaPlayCallback callback) {
        this.playCallback = callback;
    }

    public void play(String url) {
        // One loop, so onFinished comes after a single pass.
        setLoops(1);
        setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
                // Both finish methods are called, so a listener overriding either one is told.
                if (playCallback != null) {
                    playCallback.onFinished();
                    playCallback.onPlayFinished();
                }
            }

            @Override
            public void onRepeat() {
            }
        });
        SVGAParser.ParseCompletion done = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                setVideoItem(videoItem);
                startAnimation();
            }

            @Override
            public void onError() {
                // A failed parse calls both the cancel and the fail method.
                if (playCallback != null) {
                    playCallback.onCancelled();
                    playCallback.onPlayFailed();
                }
            }
        };
        SVGAParser parser = new SVGAParser(getContext());
        try {
            // A string that parses as a URL is loaded through the URL form; anything else, such as
            // a plain name, is passed on as an asset name.
            parser.parse(new URL(url), done);
        } catch (MalformedURLException e) {
            parser.parse(url, done);
        }
    }

    /** Plays a seat's emoji without a callback. */
    public void startPlay(String url) {
        setSvgaPlayCallback(null);
        play(url);
    }

    public void stopPlay() {
        stopAnimation();
    }
}
