// Stand-in for HoloEverywhere's Activity (a UI library; the version served is older than this
// code): a support-v4 FragmentActivity with the action bar, the addons and the inflater it hands
// out.
package org.holoeverywhere.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.addon.AddonSlider;

public class Activity extends FragmentActivity {
    private final Map<Class<?>, Object> mAddons = new HashMap<Class<?>, Object>();
    private LayoutInflater mInflater;
    private ActionBar mActionBar;

    public ActionBar getSupportActionBar() {
        if (mActionBar == null) {
            mActionBar = new ActionBar(getActionBar());
        }
        return mActionBar;
    }

    /** The addon of the given type bound to this activity, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T addon(Class<?> clazz) {
        Object addon = mAddons.get(clazz);
        if (addon == null && clazz == AddonSlider.class) {
            addon = new AddonSlider.AddonSliderA(this);
            mAddons.put(clazz, addon);
        }
        return (T) addon;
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
