/*
 * Activity that also acts as an uncaught-exception handler; the handler only logs the throwable at
 * info level and does nothing further.
 */
package com.welvevia.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class MyCatchException extends Activity implements Thread.UncaughtExceptionHandler {

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
    }

    @Override
    public void uncaughtException(Thread arg0, Throwable arg1) {
        Log.i("＝＝＝＝＝＝mmm=====", "uncaughtException   " + arg1);
    }
}
