/*
 * Supplies one PaperBodyPageFragment per paper page to the pager, reading the page count from the
 * paper on every call. Created fragments are held through weak references keyed by position, so
 * getItem reuses one that is still alive. notifyDataSetChanged starts a countdown that makes
 * getItemPosition report POSITION_NONE, so the pager rebuilds its pages.
 */
package com.nd.up91.module.exercise.view;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nd.up91.module.exercise.data.Paper;

import java.lang.ref.WeakReference;

public class PaperBodyAdapter extends FragmentStatePagerAdapter {
	/**
	 * Number of getItemPosition calls still due to answer POSITION_NONE; 0 means normal behaviour.
	 */
	private int refreshCount = 0;

	private Paper paper;
	/**
	 * Weak references let unused fragments be collected; a collected entry makes getItem create a
	 * new one.
	 */
	private SparseArrayCompat<WeakReference<PaperBodyPageFragment>> mFragments = new SparseArrayCompat<WeakReference<PaperBodyPageFragment>>();

	public PaperBodyAdapter(FragmentManager fm, Paper paper) {
		super(fm);
		this.paper = paper;
	}

	@Override
	public Fragment getItem(int paperPosition) {
		return hasLiveFragment(paperPosition) ? mFragments.get(paperPosition).get() : createFragment(paperPosition);
	}

	@Override
	public int getCount() {
		return paper.getPaperCount();
	}

	private PaperBodyPageFragment createFragment(int pagePosition) {
		PaperBodyPageFragment fragment = PaperBodyPageFragment.newInstance(paper.getPaperCount(), pagePosition);
		mFragments.put(pagePosition, new WeakReference<PaperBodyPageFragment>(fragment));
		return fragment;
	}

	private boolean hasLiveFragment(int position) {
		WeakReference<PaperBodyPageFragment> ref = mFragments.get(position);
		return (ref != null) && (ref.get() != null);
	}

	@Override
	public void notifyDataSetChanged() {
		// The next getCount() calls to getItemPosition return POSITION_NONE, so
		// ViewPager drops and recreates those pages. For a 20-page paper that is 20 calls.
		refreshCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if (refreshCount > 0) {
			refreshCount--;
			return POSITION_NONE;
		}

		// Once the countdown reaches 0, the default PagerAdapter result applies and existing pages
		// are kept.
		return super.getItemPosition(object);
	}
}
