/*
 * Builds the rows of a simple menu list from a list of HotGoods. The constructor collapses the
 * goods into one MenuTagSection per distinct pair of user class name and id, keeping the order in
 * which each pair first appears. getView then shows each section's id and name, reusing inflated
 * rows through a ViewHolder kept in the view's tag.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.vo.HotGoods;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LeftAdapter extends BaseAdapter {

	private List<MenuTagSection> list = null;
	private Context mContext;

	public LeftAdapter(Context mContext,List<HotGoods> list) {
		super();
		this.mContext = mContext;
		// The section list is built once here into a new list, so later changes to the goods list
		// passed in do not change the rows.
		this.list = getTagSections(list);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates product_menu_item only when no recycled view is supplied, otherwise reuses the
	 * holder saved in its tag. Both texts are reset on every call so a recycled row shows the
	 * current section.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final MenuTagSection mContent = list.get(position);
		
		
	
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_menu_item, null);
			
			viewHolder.tvTag = (TextView) convertView
					.findViewById(R.id.menu_tag_tv);
			viewHolder.tvSection = (TextView) convertView
					.findViewById(R.id.section_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.i("fuck_getview","success");
		// The int id goes through String.valueOf because setText with a bare int would treat it as
		// a string resource id.
		viewHolder.tvSection.setText(String.valueOf(mContent.getMenuSection()));
		viewHolder.tvTag.setText(mContent.getMenuTag());
		return convertView;
	}

	/**
	 * 做为分割行的标题 , 同时右侧是商品列表  重新封装集合
	 * @return
	 */
	private  List<MenuTagSection> getTagSections(List<HotGoods> list) {
		// The first pass keeps a section only if no equal one is already present, using
		// MenuTagSection.equals; goods (A,3),(B,5),(A,3) give [(A,3),(B,5)].
		List<MenuTagSection> newList = new ArrayList<MenuTagSection>();
				for (int i = 0; i < list.size(); i++) {
					if( ! newList.contains(new MenuTagSection(list.get(i).getUserclassname(),list.get(i).getUserclassid())))
					{
						newList.add(new MenuTagSection(list.get(i).getUserclassname(),list.get(i).getUserclassid()));
					}
				}
		// The second pass filters again through a HashSet, which depends on hashCode agreeing with
		// equals. The input has no duplicates left, so the result keeps the same elements in the
		// same order.
		Set set=new HashSet(); 
				List newList2=new ArrayList();  
				        for (Iterator iter = newList.iterator(); iter.hasNext();) {  
			            MenuTagSection element = (MenuTagSection) iter.next();  
			            if (set.add(element))  
			            newList2.add(element);  
        } 
      return newList2 ;  
	}
	
	 /**
	  * Pair of a menu name and a numeric section id; two instances are equal only when both fields
	  * match.
	  */
	 static final class MenuTagSection{

		String menuTag;
				int menuSection;

				public String getMenuTag() {
			return menuTag;
		}

		public int getMenuSection() {
			return menuSection;
		}


				public MenuTagSection(
								String menuTag
								,int menuSection
				) {
			super();
			this.menuTag = menuTag;
						this.menuSection = menuSection;
		}
		//重写equals方法
		public boolean equals(Object owner) {
			MenuTagSection mts = (MenuTagSection)owner;
			return (this.menuTag.equals(mts.menuTag) && this.menuSection == mts.menuSection);
		}
		
		//重写hashCode方法
		@Override
		public int hashCode() {
			// Hashes the number joined to the tag, so section 3 with tag "Tea" hashes as "3Tea".
			// Equal pairs therefore hash equally, as the HashSet pass requires.
			return (this.menuSection+this.menuTag).hashCode();
		}
	}
	
	
	final static class ViewHolder {
		TextView tvTag;
		TextView tvSection;
	}

	
}
