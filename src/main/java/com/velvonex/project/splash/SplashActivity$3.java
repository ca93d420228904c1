package com.velvonex.project.splash;

/**
 * Starts the main activity for the held SplashActivity when the splash video completes.
 */
class SplashActivity$3 implements SplashVideoManager.OnCompletionListener {
    final SplashActivity this$0;

    SplashActivity$3(SplashActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onCompletion() {
        SplashActivity.startMainActivity(this.this$0);
    }
}
