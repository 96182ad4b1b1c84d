package com.elletra.schedule.fx;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Adapts the host: Robolectric's own TabActivity, ActivityGroup, TabHost and TabSpec fakes never
 * start a tab's activity. These shadows override them and implement nothing, so the real framework
 * code runs; registered in robolectric.properties.
 */
public final class RealTabShadows {
    private RealTabShadows() {}

    /** ShadowActivity.getParent() hides the real mParent that LocalActivityManager sets for tab children. */
    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @RealObject private Activity realActivity;

        @Implementation
        @Override
        protected Activity getParent() {
            Activity p = super.getParent();
            return p != null ? p : ReflectionHelpers.getField(realActivity, "mParent");
        }

        /** ShadowActivity.finish() skips what Android's does for a child: finishing its parent. */
        @Implementation
        @Override
        protected void finish() {
            super.finish();
            if (getParent() != null) {
                getParent().finishFromChild(realActivity);
            }
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParentActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /** Robolectric's ActivityThread has no system context, which this check needs; no SDK-sandbox activities here. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
