/*
 * A tab item that inflates an image and a label into itself and switches between an unselected and
 * a selected look. setTabInfo stores the title and two image ids and shows the unselected state,
 * and setChecked then swaps the image and the text colour. After setTabOnlyImg has been called,
 * only the second image is shown, and setTabInfo and setChecked return early from then on.
 */
package com.garledor.taofu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garledor.taofu.R;

public class MainTabView extends LinearLayout
{

	/**
	 * Image resource ids for the unselected and selected states; they stay 0 until setTabInfo
	 * runs.
	 */
	private int mNsrc = 0;
	private int mPsrc = 0;
	private boolean isOnlyImg = false;
	private TextView lkl_main_tab_text;
	private ImageView lkl_main_tab_img;
	private ImageView main_tab_img2;

	public MainTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.home_tab_radiobtn, this);

		lkl_main_tab_img = findViewById(R.id.main_tab_img);
		main_tab_img2 = findViewById(R.id.main_tab_img2);
		lkl_main_tab_text = findViewById(R.id.main_tab_text);
	}

	public void setChecked(boolean checked)
	{
		// An image-only tab has hidden its text and first image, so selection changes are ignored.
		if(isOnlyImg) return;
		
		if (checked)
		{
			lkl_main_tab_img.setImageResource(mPsrc);
			lkl_main_tab_text.setTextColor(getResources().getColor(R.color.color_ea3c2a));
		}
		else
		{
			lkl_main_tab_img.setImageResource(mNsrc);
			lkl_main_tab_text.setTextColor(getResources().getColor(R.color.black_969696));
		}
	}

	public void setTabOnlyImg(int psrc)
	{
		isOnlyImg = true;
		
		lkl_main_tab_img.setVisibility(View.GONE);
		lkl_main_tab_text.setVisibility(View.GONE);
		
		main_tab_img2.setVisibility(View.VISIBLE);
		main_tab_img2.setImageResource(psrc);
	}
	
	public void setTabInfo(String title, int nsrc, int psrc)
	{
		if(isOnlyImg) return;
		
		lkl_main_tab_text.setText(title);
		mPsrc = psrc;
		mNsrc = nsrc;
		// Shows the unselected look as soon as the new resources are stored.
		setChecked(false);
		
	}
}
