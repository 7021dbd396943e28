/*
 * Error-level logger, switched on and off by flag, that prefixes each message with its caller's
 * file and line.
 */
package com.welvevia.utils;

import android.util.Log;

public class L {
    public static boolean flag = true;

    public static void l(String info){
        if(flag){
            StackTraceElement[] stack = new Throwable().getStackTrace();
            // Index 1 is the method that called l, since index 0 is l itself.
            StackTraceElement ste =stack[1];
            Log.e("--Nil--",String.format("[%s][%s][%s]",ste.getFileName(),ste.getLineNumber(),info));
        }
    }

}
