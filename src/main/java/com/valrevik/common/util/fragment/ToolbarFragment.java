/*
 * A fragment that builds a horizontal toolbar of icon items, with optional titles and an apply
 * button, and reports taps to its host activity. newInstance keeps the drawables and titles in
 * fields and puts sizes, flags, background and default selection in the arguments Bundle, which
 * onCreate reads back. onCreateView inflates one item per icon, tagged with its index, plus an
 * apply item tagged 9999. A click goes through onButtonPressed, which updates selection with
 * resetSelect and then calls the listener.
 */
package com.valrevik.common.util.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevik.commonlibrary.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass. Activities that create an instance of
 * this fragment must implement the {@link ToolbarFragment.OnFragmentInteractionListener}
 * interface to handle interaction events. Use the
 * {@link ToolbarFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class ToolbarFragment extends Fragment implements View.OnClickListener {
	/**
	 * Raw lists expected to hold Drawable icons and CharSequence titles, indexed in step.
	 */
	private ArrayList icons;
	private ArrayList titles;
	private boolean showTitle;
	private OnFragmentInteractionListener listener;
	private LinearLayout toolbarLayout;
	private Drawable applyIcon;
	private boolean showApply;
	/**
	 * A width or height of 0 or less means WRAP_CONTENT; defaultSelect is the icon index shown
	 * selected when the view is built.
	 */
	private int iconWidth, iconHeight, background, defaultSelect;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment ToolbarFragment, or null if icons is null.
	 */
	public static ToolbarFragment newInstance(ArrayList icons, ArrayList text, int width, int height, boolean showApply, Drawable applyIcon, int background, int defaultSelect) {
		if (icons == null) {
			return null;
		}
		ToolbarFragment fragment = new ToolbarFragment();
		fragment.setIron(icons, text);
		// Titles show only if there is at least one per icon: 3 icons with 2 titles hide every
		// title.
		fragment.setShowTitle(text != null && text.size() >= icons.size());
		fragment.setApplyIcon(applyIcon);
		
		// pass other arguments
		
		Bundle args = new Bundle();
		args.putInt("iconw", width);
		args.putInt("iconh", height);
		args.putBoolean("showapply", showApply);
		args.putInt("background", background);
		args.putInt("defaultSelect",  defaultSelect);
		fragment.setArguments(args);
		return fragment;
	}

	public ToolbarFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here, with the activity named in
			// the message.
			listener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	public void onButtonPressed(View v) {
		// Clicks after onDetach are ignored, because the listener is cleared there.
		if (listener == null) {

			return;
		}
		// The tag holds the item index, or 9999 for apply; selection is reset before dispatch, so
		// pressing apply clears every selection.
		Integer index = (Integer) v.getTag();
		resetSelect(index);

		if (index == 9999) {
			listener.onToolbarApplyPressed();
		} else if (index >= 0 && index < icons.size()) {
			listener.onToolbarItemPressed(index);
		}
	}

	@Override
	public void onClick(View v) {
		onButtonPressed(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every value stays 0 or false, so icons wrap their content and item 0
		// starts selected.
		if (getArguments() != null) {
			Bundle args = getArguments();
			iconWidth = args.getInt("iconw");
			iconHeight = args.getInt("iconh");
			showApply = args.getBoolean("showapply");
			background = args.getInt("background");
			defaultSelect = args.getInt("defaultSelect");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_toolbar, container, false);
		toolbarLayout = (LinearLayout) v.findViewById(R.id.tool_bar);
		int w = iconWidth > 0 ? iconWidth : LinearLayout.LayoutParams.WRAP_CONTENT;
		int h = iconHeight > 0 ? iconHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
		// The gap becomes the margin on all four sides of each icon.
		int gap = getResources().getDimensionPixelSize(R.dimen.toolbar_icon_gap);
		if (icons != null) {
			for (int i = 0; i < icons.size(); i++) {

				View toolbarItem = inflater.inflate(R.layout.toolbar_item, null);
				ImageView iconView = (ImageView) toolbarItem.findViewById(R.id.toolbar_icon);
				iconView.setImageDrawable((Drawable) icons.get(i));

				// The size and margins go on the icon view itself, not on the item.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
				params.setMargins(gap, gap, gap, gap);
				iconView.setLayoutParams(params);

				TextView titleView = (TextView) toolbarItem
						.findViewById(R.id.toolbar_title);

				if (showTitle) {
					titleView.setText((CharSequence) titles.get(i));
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
				toolbarItem.setOnClickListener(this);
				// onButtonPressed and resetSelect read this index back.
				toolbarItem.setTag(Integer.valueOf(i));

				// The same weight on every icon item splits spare width equally among them; the
				// apply item is added with no weight.
				toolbarLayout.addView(toolbarItem, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 16));
				
				if(i == this.defaultSelect){
					iconView.setSelected(true);
				}
			}
		}

		// add the apply button
		if (showApply) {
			View toolbarItem = inflater.inflate(R.layout.toolbar_item, null);
			ImageView iconView = (ImageView) toolbarItem
					.findViewById(R.id.toolbar_icon);
			iconView.setImageDrawable(applyIcon);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
			params.setMargins(gap, gap, gap, gap);
			iconView.setLayoutParams(params);

			TextView titleView = (TextView) toolbarItem
					.findViewById(R.id.toolbar_title);
			titleView.setVisibility(View.GONE);
			toolbarItem.setOnClickListener(this);
			// 9999 marks the apply item, which resetSelect never marks selected.
			toolbarItem.setTag(Integer.valueOf(9999));

			toolbarLayout.addView(toolbarItem);
		}

		View bg = v.findViewById(R.id.toolbat_fragment_bg);
		bg.setBackgroundResource(background);
		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener makes onButtonPressed a no-op after detach.
		listener = null;
	}

	/**
	 * Needs onCreateView to have set toolbarLayout. Only children that are LinearLayouts are
	 * checked, and in each the last ImageView child is toggled: resetSelect(2) selects item 2's
	 * icon and clears the rest, while resetSelect(9999) clears all of them.
	 */
	public void resetSelect(int selectIndex) {
		int n = toolbarLayout.getChildCount();
		for (int i = 0; i < n; i++) {
			View v = toolbarLayout.getChildAt(i);
			// onCreateView gives every child an Integer tag.
			Integer idx = (Integer) v.getTag();
			if (v instanceof LinearLayout) {
				LinearLayout l = (LinearLayout) v;
				int c = l.getChildCount();
				ImageView iv = null;
				for (int k = 0; k < c; k++) {
					if (l.getChildAt(k) instanceof ImageView) {
						iv = (ImageView) l.getChildAt(k);
					}
				}
				if (iv != null) {
					if (selectIndex == idx.intValue() && selectIndex != 9999) {
						iv.setSelected(true);
					} else {
						iv.setSelected(false);
					}
				}
			}
		}
	}

	public void setApplyIcon(Drawable applyIcon) {
		this.applyIcon = applyIcon;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onToolbarItemPressed(int index);

		public void onToolbarApplyPressed();
	}

	/**
	 * Stores the references as given; call this before onCreateView, which reads both lists.
	 */
	public void setIron(ArrayList icons, ArrayList title) {
		this.icons = icons;
		this.titles = title;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

}
