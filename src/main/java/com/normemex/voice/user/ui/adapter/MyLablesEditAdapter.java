/*
 * A ViewPager adapter over a caller-supplied list of ready-made Views, adding and removing them
 * directly as pages. The page index is the position modulo count, so with 3 views position 4 shows
 * view 1.
 */
package com.normemex.voice.user.ui.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.common.utils.LogUtils;

import java.util.List;

public class MyLablesEditAdapter extends PagerAdapter {

	//界面列表
	private List<View> views;
	/**
	 * Cached size, recomputed by setViews; the pager learns of a change only through
	 * notifyDataSetChanged.
	 */
	private int count;

	public MyLablesEditAdapter(List<View> views) {
		this.views=views;
		this.count=views==null?0:views.size();
	}

	public void setViews(List<View> views) {
		this.views=views;
		this.count=views==null?0:views.size();
	}



	@Override public int getCount() {
		return count;
	}

	//销毁position位置的界面
	@Override public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position%count));
	}

	@Override public void finishUpdate(View container) {}

	//判断是否由对象生成界面
	@Override public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, so an identity comparison is enough.
		return (view == object);
	}

	//返回新的一个View对象，代表滑动后的新位置
	@Override public Object instantiateItem(View container, int position) {
		// If addView throws, the error is logged and the view is still returned as the page
		// object.
		try {
			((ViewPager) container).addView(views.get(position%count), 0);
		} catch (Exception e) {
			LogUtils.debug("lables","exception："+e.getMessage());
		}
		return views.get(position%count);
	}



}
