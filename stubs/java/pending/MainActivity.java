package com.melritix.sellmachine;

import android.app.Activity;

/**
 * Placeholder, for compiling only, of the app's scan screen while the real MainActivity (issue
 * "The start") waits on the pom's exclude list: the user screens name MainActivity.class as the
 * screen they return to, and javac would otherwise compile the waiting file. It sits outside its
 * package's folder so that the exclude pattern of the real file does not match it. Delete this
 * file when MainActivity comes off the exclude list (javac then reports the class twice).
 */
public class MainActivity extends Activity {
}
