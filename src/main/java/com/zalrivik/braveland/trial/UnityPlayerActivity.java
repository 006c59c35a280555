/*
 * An empty subclass of UnityPlayerNativeActivity, declared under this package's name.
 */
package com.zalrivik.braveland.trial;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
