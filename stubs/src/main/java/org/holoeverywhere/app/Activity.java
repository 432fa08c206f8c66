// Stand-in for HoloEverywhere's Activity (a UI library; the version served is older than this
// code): a support-v4 FragmentActivity with the action bar, the addons and the inflater it hands
// out.
package org.holoeverywhere.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.addon.AddonSlider;

public class Activity extends FragmentActivity {
    private AddonSlider.AddonSliderA mSlider;
    private LayoutInflater mInflater;
    private ActionBar mActionBar;

    public ActionBar getSupportActionBar() {
        if (mActionBar == null) {
            mActionBar = new ActionBar(getActionBar());
        }
        return mActionBar;
    }

    /** The addon bound to this activity, made on first use; the slider is the only one. */
    @SuppressWarnings("unchecked")
    public <T> T addon(Class<?> clazz) {
        if (mSlider == null) {
            mSlider = new AddonSlider.AddonSliderA(this);
        }
        return (T) mSlider;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                mInflater = new LayoutInflater(android.view.LayoutInflater.from(getBaseContext()), this);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }
}
