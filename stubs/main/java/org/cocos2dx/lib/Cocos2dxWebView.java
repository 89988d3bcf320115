package org.cocos2dx.lib;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the native engine's Cocos2d-x web view.
 */
public class Cocos2dxWebView extends WebView {

    public Cocos2dxWebView(Context context) {
        super(context);
    }
}
