package com.torledex;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty, so Android's own TabHost runs instead of Robolectric's built-in shadow. */
@Implements(TabHost.class)
public class ShadowTabHostAndroid extends ShadowViewGroup {
}
