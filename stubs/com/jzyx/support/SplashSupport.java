// Stand-in for the publisher's splash support: the logo drawable over the player until the game ends it.
package com.jzyx.support;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplashSupport {
    public static SplashSupport mInstance;
    private final ImageView logo;

    private SplashSupport(ImageView logo) {
        this.logo = logo;
    }

    public static void Create(Activity activity, FrameLayout unityPlayer, String logoName) {
        ImageView logo = new ImageView(activity);
        logo.setImageResource(activity.getResources().getIdentifier(logoName, "drawable", activity.getPackageName()));
        unityPlayer.addView(logo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mInstance = new SplashSupport(logo);
    }

    public void CSharpEnd() {
        ((ViewGroup) logo.getParent()).removeView(logo);
        mInstance = null;
    }
}
