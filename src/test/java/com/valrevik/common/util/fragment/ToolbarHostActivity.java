package com.valrevik.common.util.fragment;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/** A FragmentActivity that hosts a ToolbarFragment and records what reaches its listener. */
public class ToolbarHostActivity extends FragmentActivity implements ToolbarFragment.OnFragmentInteractionListener {

    /**
     * Calls in arrival order; package-private so the test can read it.
     */
    final List<String> pressed = new ArrayList<>();

    @Override
    public void onToolbarItemPressed(int index) {
        // Index 1 is stored as "item 1".
        pressed.add("item " + index);
    }

    @Override
    public void onToolbarApplyPressed() {
        pressed.add("apply");
    }
}
