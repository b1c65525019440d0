package com.torledex;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Empty, so Android's own TabHost.TabSpec runs; goes with ShadowTabHostAndroid. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecAndroid {
}
