/*
 * A dialog anchored to the bottom of the window at full width that shows three text options and
 * reports which one was tapped as index 0, 1 or 2. Click listeners are attached only in setText,
 * so the options do nothing until it is called, and setOnItemCLick supplies the callback.
 */
package com.garledor.taofu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.garledor.taofu.R;

public class PhotoDialogView extends Dialog implements View.OnClickListener
{
	OnItemCLickListener itemCLick;
	
	TextView setting_text1;
	TextView setting_text2;
	TextView setting_text3;
	
	public PhotoDialogView(Context context)
	{
		super(context, R.style.MyDialog);
		setContentView(R.layout.setting_dialog_photo);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


		setting_text1 = findViewById(R.id.setting_text1);
		setting_text2 = findViewById(R.id.setting_text2);
		setting_text3 = findViewById(R.id.setting_text3);
	}

	public void setText(String text1,String text2,String text3)
	{
		// Null labels are shown as empty text.
		setting_text1.setText(text1!=null?text1:"");
		setting_text1.setOnClickListener(this);
		setting_text2.setText(text2!=null?text2:"");
		setting_text2.setOnClickListener(this);
		setting_text3.setText(text3!=null?text3:"");
		setting_text3.setOnClickListener(this);
	}
	
	public void setOnItemCLick(OnItemCLickListener itemCLick)
	{
		this.itemCLick = itemCLick;
	}

	@Override
	public void onClick(View v)
	{
		// The dialog is dismissed before the listener check, so a tap closes it even when no
		// callback is set.
		this.dismiss();
		if(itemCLick == null)return;
		
		if (v.getId() == R.id.setting_text1)
		{
			itemCLick.onItemClick(0);

		}
		else if(v.getId() == R.id.setting_text2)
		{
			itemCLick.onItemClick(1);
		}
		else if(v.getId() == R.id.setting_text3)
		{
			itemCLick.onItemClick(2);
		}
	}
	
	/**
	 * Callback that receives the zero-based position of the tapped option.
	 */
	public interface OnItemCLickListener
	{
		abstract void onItemClick(int item);
	}
}
