/*
 * A two-column version of the check-box list. refeshView turns Baber entries into rows of two
 * check boxes, each carrying the entry's Title, with the entry itself as its tag. getCheckedList
 * gathers the tags of ticked boxes in list order. Because the reader casts every direct child of a
 * row to CheckBox, the activity_laber_item layout must hold only check boxes at its top level.
 */
package com.garledor.taofu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garledor.taofu.R;
import com.garledor.taofu.bean.LabelBean.Baber;
import com.garledor.taofu.util.ToolUnitUtil;

import java.util.ArrayList;
import java.util.List;

public class LarberViewList extends LinearLayout
{
	public LarberViewList(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public void refeshView(List<Baber> babers)
	{
		for(int i = 0;i<babers.size();i+=2)
		{
			View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_laber_item, null);
			
			CheckBox check1 = view.findViewById(R.id.check_1);
			CheckBox check2 = view.findViewById(R.id.check_2);
			
			check1.setText(babers.get(i).Title);
			check1.setTag(babers.get(i));
			// A second entry exists when size >= i+2; with 3 entries the row at index 2 hides its
			// second box with GONE.
			if(babers.size()>=i+2)
			{
				check2.setText(babers.get(i+1).Title);
				check2.setTag(babers.get(i+1));
			}
			else
			{
				check2.setVisibility(View.GONE);
			}
			
			MarginLayoutParams params = new MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = ToolUnitUtil.dipToPx(35.0F);
			addView(view, params);
		}
	}
	
	public List<Baber> getCheckedList()
	{
		List<Baber> list = new ArrayList<Baber>();
		for(int i=0;i<getChildCount();i++)
		{
			ViewGroup itemview = (ViewGroup) getChildAt(i);
			for(int j=0;j<itemview.getChildCount();j++)
			{
				CheckBox check = (CheckBox) itemview.getChildAt(j);
				if(check.isChecked())
				{
					// Tags are the Baber objects from refeshView, so ticked entries are returned
					// as the caller passed them.
					list.add((Baber) check.getTag());
				}
			}
		}
		
		
		return list;
	}
}
