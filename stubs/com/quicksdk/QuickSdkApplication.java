// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// the application base class the game's application extends; it adds nothing.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
