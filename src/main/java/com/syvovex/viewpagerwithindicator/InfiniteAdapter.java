/*
 * Supplies a pager adapter over a list padded for wrap-around paging: the list constructor builds
 * the padded copy, getCount and getRealCount report the padded and unpadded sizes, getItem maps
 * pager positions into it, and setInfinite(false) strips the padding again.
 */
package com.syvovex.viewpagerwithindicator;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class InfiniteAdapter extends
		RecyclingPagerAdapter {
	private ArrayList mItems;

	private int count;
	
	private boolean isInfinite = true;

	/**
	 * True only after initItems added the two padding entries, so setInfinite strips them at most
	 * once.
	 */
	private boolean padded = false;

	public InfiniteAdapter(int count) {
		this.count = count;
	}

	public InfiniteAdapter(ArrayList list) {
		this.mItems = list;
		initItems();
	}

	// Pads the list with the last item in front and the first item at the end
	// so that paging can wrap around.
	private void initItems() {
		ArrayList data = new ArrayList(mItems);
		if (data.size() > 1) {
			// For [A,B,C] this gives [C,A,B,C,A] and count 5; lists of size 0 or 1 stay unpadded.
			data.add(0, mItems.get(mItems.size() - 1));
			data.add(mItems.get(0));
			padded = true;
		}
		ArrayList temp = data;
		mItems = temp;
		count = mItems.size();
	}

	@Override
	public int getCount() {
		return count;
	}
	
	public int getRealCount() {
		// Subtracts the two padding entries, e.g. count 5 gives 3.
		if(isInfinite && getCount() >= 4)
			return getCount() - 2;
		else
			return getCount();
	}
	
	public boolean isInfinite() {
		return isInfinite && getCount() > 1;
	}

	protected Object getItem(int position) {
		return mItems.get(getPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		return null;
	}

	protected int getPosition(int position) {
		// Wraps positions past the end, e.g. position 6 with count 5 maps to 1.
		return position % getCount();
	}

	// Turning off infinite mode drops the wrap-around padding items.
	public void setInfinite(boolean isInfinite) {
		this.isInfinite = isInfinite;
		if(mItems != null && !this.isInfinite && padded && mItems.size() > 1) {
			ArrayList newList = new ArrayList();
			for(int i=1;i<mItems.size()-1;i++) {
				newList.add(mItems.get(i));
			}
			mItems = newList;
			count = mItems.size();
			padded = false;
		}
	}

}
