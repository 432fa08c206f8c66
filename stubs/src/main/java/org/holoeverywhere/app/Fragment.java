// Stand-in for HoloEverywhere's Fragment (a UI library): a support-v4 Fragment whose view comes
// from the overridable onCreateView that takes HoloEverywhere's LayoutInflater.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends android.support.v4.app.Fragment {
    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LayoutInflater holo = inflater instanceof LayoutInflater ? (LayoutInflater) inflater
                : new LayoutInflater(inflater, getActivity());
        return onCreateView(holo, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
