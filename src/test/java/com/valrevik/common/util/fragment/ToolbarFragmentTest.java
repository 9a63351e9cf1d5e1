/*
 * Builds a ToolbarFragment from three coloured icons, attaches it to a test activity and drives it
 * through its laid-out views. Taps on the bar's children move the icon highlight and are reported
 * to the host as item or apply presses. The other tests cover hidden titles when there are fewer
 * titles than icons, a null fragment when no icons are given, and the ClassCastException raised
 * for a host that lacks the listener interface.
 */
package com.valrevik.common.util.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevik.commonlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ToolbarFragmentTest {

    private static ArrayList<Object> icons() {
        return new ArrayList<Object>(asList(new ColorDrawable(Color.RED), new ColorDrawable(Color.GREEN),
                new ColorDrawable(Color.BLUE)));
    }

    private static ToolbarFragment toolbar(ArrayList<Object> titles) {
        return ToolbarFragment.newInstance(icons(), titles, 40, 40, true, new ColorDrawable(Color.BLACK), 0, -1);
    }

    private static LinearLayout show(FragmentActivity host, ToolbarFragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit now, so the bar's views exist before findViewById looks for them.
        host.getSupportFragmentManager().executePendingTransactions();
        return (LinearLayout) host.findViewById(R.id.tool_bar);
    }

    private static boolean highlighted(LinearLayout bar, int index) {
        // An item counts as highlighted when its icon view is in the selected state.
        return bar.getChildAt(index).findViewById(R.id.toolbar_icon).isSelected();
    }

    @Test
    public void tapsMoveTheHighlightAndReachTheHost() {
        ToolbarHostActivity host = Robolectric.setupActivity(ToolbarHostActivity.class);
        LinearLayout bar = show(host, toolbar(new ArrayList<Object>(asList("a", "b", "c"))));
        // Three icons give four children; the last one, tapped below, is reported as the apply
        // press.
        assertEquals(4, bar.getChildCount());
        TextView title = (TextView) bar.getChildAt(1).findViewById(R.id.toolbar_title);
        assertEquals("b", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        bar.getChildAt(1).performClick();
        assertTrue(highlighted(bar, 1));
        assertFalse(highlighted(bar, 0));
        bar.getChildAt(3).performClick();
        // Tapping apply clears the item highlight, and the host has recorded both taps in order.
        assertFalse(highlighted(bar, 1));
        assertEquals(asList("item 1", "apply"), host.pressed);
    }

    @Test
    public void fewerTitlesThanIconsHidesTheTitles() {
        ToolbarHostActivity host = Robolectric.setupActivity(ToolbarHostActivity.class);
        // Two titles for three icons hides the titles, as the first item shows.
        LinearLayout bar = show(host, toolbar(new ArrayList<Object>(asList("a", "b"))));
        assertEquals(View.GONE, bar.getChildAt(0).findViewById(R.id.toolbar_title).getVisibility());
    }

    @Test
    public void noIconsGivesNoFragment() {
        assertNull(ToolbarFragment.newInstance(null, null, 0, 0, false, null, 0, 0));
    }

    @Test
    public void aHostWithoutTheListenerIsRefused() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        try {
            // toolbar(null) passes no titles, and the plain FragmentActivity host lacks the
            // listener.
            show(host, toolbar(null));
            fail();
        } catch (ClassCastException expected) {
            assertTrue(expected.getMessage().endsWith("must implement OnFragmentInteractionListener"));
        }
    }
}
