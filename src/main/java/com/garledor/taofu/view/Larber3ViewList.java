/*
 * Builds a vertical list of check-box rows, three labels per row, from a list of Baber entries,
 * then reads back which entries were ticked. refeshView inflates one row for each group of three
 * entries and puts each entry's Title on a box, with the entry itself as the box's tag.
 * getCheckedList walks the same rows and collects the tags of the checked boxes, so both methods
 * rely on the row layout's direct children being the check boxes.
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

public class Larber3ViewList extends LinearLayout
{
	public Larber3ViewList(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public void refeshView(List<Baber> babers)
	{
		// Stepping by three makes i the first index of each row, so 7 entries give rows at 0, 3
		// and 6.
		for(int i = 0;i<babers.size();i+=3)
		{
			View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_laber_item3, null);
			
			CheckBox check1 = view.findViewById(R.id.check_1);
			CheckBox check2 = view.findViewById(R.id.check_2);
			CheckBox check3 = view.findViewById(R.id.check_3);
			
			check1.setText(babers.get(i).Title);
			check1.setTag(babers.get(i));
			// size >= i+2 means a second entry exists; with 8 entries the row at 6 shows two boxes
			// and hides the third, with 7 only its first box shows.
			if(babers.size()>=i+2)
			{
				check2.setText(babers.get(i+1).Title);
				check2.setTag(babers.get(i+1));
				
				if(babers.size()>=i+3)
				{
					check3.setText(babers.get(i+2).Title);
					check3.setTag(babers.get(i+2));
				}
				else
				{
					check3.setVisibility(View.GONE);
				}
			}
			else
			{
				check2.setVisibility(View.GONE);
				check3.setVisibility(View.GONE);
			}
			
			MarginLayoutParams params = new MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = ToolUnitUtil.dipToPx(25.0F);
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
					// The tag set in refeshView is the entry itself, so the result holds the
					// caller's objects in row-then-column order.
					list.add((Baber) check.getTag());
				}
			}
		}
		
		
		return list;
	}
}
