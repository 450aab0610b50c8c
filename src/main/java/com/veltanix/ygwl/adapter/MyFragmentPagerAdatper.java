/*
 * Pages a fixed list of fragments, with one title per page. Page ids come from each fragment's
 * hashCode and are cached per instance. getItemPosition reports a fragment's current index, or
 * POSITION_NONE once it has left the list. After the list is changed and notifyDataSetChanged is
 * called, moved fragments are relocated and removed ones are dropped.
 */
package com.veltanix.ygwl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragmentPagerAdatper extends FragmentPagerAdapter {

	private List<Fragment> mListFragment;
	private String[] mTitles;
	/**
	 * This caches each fragment's id, keyed by the fragment instance.
	 */
	private Map<Object, Long> map;

	public MyFragmentPagerAdatper(FragmentManager fm,
			List<Fragment> items, String[] titles) {
		super(fm);
		this.mListFragment = items;
		this.mTitles = titles;
		this.map = new HashMap<Object, Long>();
	}

	public long getItemId(int position) {
		// Ids come from the fragment instance, not its position, and are cached
		Fragment fragment = mListFragment.get(position);
		// FragmentPagerAdapter names the fragments it keeps by this id, so a new fragment at the
		// same position gets its own entry.
		Long id = map.get(fragment);
		if (null == id) {
			// The hash goes through a string and back to a long. For example, hashCode -42 gives
			// "-42", which decodes to -42L.
			id = Long.decode(fragment.hashCode() + "");
			map.put(fragment, id);
		}
		return id;
	}

	@Override
	public Fragment getItem(int position) {
		return mListFragment.get(position);
	}

	@Override
	public int getCount() {
		return mListFragment.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles array must have at least as many entries as there are fragments, or this
		// throws.
		return mTitles[position];
	}

	@Override
	public int getItemPosition(Object object) {
		// Without the contains check, indexOf would return -1 for a missing fragment instead of
		// POSITION_NONE.
		int ret = POSITION_NONE;
		if (mListFragment.contains(object)) {
			ret = mListFragment.indexOf(object);
		}
		return ret;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This only delegates to the superclass.
		super.destroyItem(container, position, object);
	}

}
