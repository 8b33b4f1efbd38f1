/*
 * Supplies pager pages as TopicListFragment instances. Each page is created on first request,
 * given its position as type, and cached in an array so later requests return the same fragment.
 */
package com.zalroto.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalroto.android.base.BaseFragmentPagerAdapter;
import com.zalroto.android.fragment.TopicListFragment;

public class CircleUserFragmentAdapter extends BaseFragmentPagerAdapter {
	/**
	 * Only slots 0 to 2 are ever filled; the other two stay null.
	 */
	private  Fragment[] fragment=new Fragment[5];
	private String[] title;
  
	public CircleUserFragmentAdapter(FragmentManager fm,String[] title) {
		super(fm, title);
		this.title=title;
 
	}

 

	@Override
	public Fragment getItem(int position) {
		
		// Page n gets setType(n). Any position outside 0 to 2 falls through and returns null.
		switch (position) {
		case 0:
			if(fragment[0]==null){
				TopicListFragment fragment0=new TopicListFragment();
				fragment0.setType(0);
				fragment[0]=	fragment0;
			}
			
			return fragment[0];
		case 1:
			if(fragment[1]==null){
				TopicListFragment fragment1=new TopicListFragment();
				fragment1.setType(1);
				fragment[1]=	fragment1;
			}
			
			return fragment[1];
		case 2:
			if(fragment[2]==null){
			TopicListFragment fragment2=new TopicListFragment();
				fragment2.setType(2);
				fragment[2]=	fragment2;
			}
			return fragment[2];
		 
	 
		}
		return	null;
	}
	

	 
	

 



	@Override
	public int getCount() {
		// The page count comes from the title array, so the titles decide how many pages are asked
		// for.
		return title.length;
	}

}
