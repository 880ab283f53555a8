/*
 * Shows CallLabelBean entries as rows of two switches, each starting in the state of the entry's
 * IsShow flag, and reads back or bulk-sets their states. refeshView puts each entry's Title on a
 * switch, with the entry itself as its tag. getCheckedList collects the tags of switched-on
 * switches, and setChechAll turns every visible switch on or off. Both expect each row's first
 * child to be a ViewGroup whose children are all switches.
 */
package com.garledor.taofu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.garledor.taofu.R;
import com.garledor.taofu.bean.CallLabelBean;

import java.util.ArrayList;
import java.util.List;

public class LarberCallViewList extends LinearLayout
{
	public LarberCallViewList(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public void refeshView(List<CallLabelBean> babers)
	{
		// Stepping by two gives one row per pair, so 5 entries give rows at 0, 2 and 4.
		for(int i = 0;i<babers.size();i+=2)
		{
			View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_laber_item_call, null);
			
			Switch check1 = view.findViewById(R.id.check_1);
			Switch check2 = view.findViewById(R.id.check_2);
			
			check1.setText(babers.get(i).Title);
			check1.setTag(babers.get(i));
			check1.setChecked(babers.get(i).IsShow);
			if(babers.size()>=i+2)
			{
				check2.setVisibility(View.VISIBLE);
				check2.setText(babers.get(i+1).Title);
				check2.setTag(babers.get(i+1));
				check2.setChecked(babers.get(i+1).IsShow);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the space of the missing second switch; with 5
				// entries the row at 4 shows only its first switch.
				check2.setVisibility(View.INVISIBLE);
			}
			
			MarginLayoutParams params = new MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(view, params);
		}
	}
	
	public List<CallLabelBean> getCheckedList()
	{
		List<CallLabelBean> list = new ArrayList<CallLabelBean>();
		for(int i=0;i<getChildCount();i++)
		{
			ViewGroup rowRoot = (ViewGroup) getChildAt(i);
			// Rows without children are skipped rather than failing on getChildAt(0).
			if(rowRoot.getChildCount()>0)
			{
				ViewGroup itemview = (ViewGroup) rowRoot.getChildAt(0);
				for(int j=0;j<itemview.getChildCount();j++)
				{
					Switch check = (Switch) itemview.getChildAt(j);
					if(check.isChecked())
					{
						// Each tag is the CallLabelBean set in refeshView, so results come back in
						// the order of the original list.
						list.add((CallLabelBean) check.getTag());
					}
				}
			}
		}
		
		
		return list;
	}

	/**
	 * Sets every visible switch to the same state; the invisible trailing one in an odd-length
	 * list has no entry and stays off.
	 */
	public void setChechAll(boolean checked)
	{
		for(int i=0;i<getChildCount();i++)
		{
			ViewGroup rowRoot = (ViewGroup) getChildAt(i);
			if(rowRoot.getChildCount()>0)
			{
				ViewGroup itemview = (ViewGroup) rowRoot.getChildAt(0);
				for(int j=0;j<itemview.getChildCount();j++)
				{
					Switch check = (Switch) itemview.getChildAt(j);
					if(check.getVisibility() == View.VISIBLE)
						check.setChecked(checked);
				}
			}
		}
	}
	
}
