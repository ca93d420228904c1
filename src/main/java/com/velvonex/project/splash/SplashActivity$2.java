package com.velvonex.project.splash;

/**
 * A Runnable that starts the main activity for the held SplashActivity.
 */
class SplashActivity$2 implements Runnable {
    final SplashActivity this$0;

    @Override
    public void run() {
        SplashActivity.startMainActivity(this.this$0);
    }

    SplashActivity$2(SplashActivity this$0) {
        this.this$0 = this$0;
    }
}
