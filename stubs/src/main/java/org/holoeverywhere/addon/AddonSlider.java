// Stand-in for HoloEverywhere's slider addon (a UI library): its per-activity part lays out the
// activity with the slider-menu layout it is given.
package org.holoeverywhere.addon;

import android.app.Activity;

import org.holoeverywhere.slider.SliderMenu;

public class AddonSlider {
    public static class AddonSliderA {
        private final Activity mActivity;
        private SliderMenu mSliderMenu;

        public AddonSliderA(Activity activity) {
            mActivity = activity;
        }

        public SliderMenu obtainDefaultSliderMenu(int layout) {
            if (mSliderMenu == null) {
                mActivity.setContentView(layout);
                mSliderMenu = new SliderMenu();
            }
            return mSliderMenu;
        }
    }
}
