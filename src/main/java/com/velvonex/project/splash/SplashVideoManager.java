package com.velvonex.project.splash;

/**
 * Holds the listener type that SplashActivity.VideoCompletionListener implements for the end of a splash video.
 */
public class SplashVideoManager {

    public interface OnCompletionListener {
        void onCompletion();
    }
}
