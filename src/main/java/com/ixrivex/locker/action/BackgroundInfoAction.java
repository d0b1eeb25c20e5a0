/*
 * Works out the id of the current background from V4BackgroundUtil and fetches its info through
 * BackgroundApi in onExecute. updateUI then shows the returned title in the given view. onExecute
 * returns true only when info came back, and updateUI reads that info without checking it.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.BackgroundInfo;
import com.ixrivex.locker.api.sapi.BackgroundApi;
import com.ixrivex.locker.util.download.V4BackgroundUtil;

public class BackgroundInfoAction extends BaseAction {
		
	private int bg_gid;
	
	BackgroundInfo backgroundInfo;
	
	Context context;
	
	
	View view ;
	
	public BackgroundInfoAction(Context context,View view)
	{
		
		
		this.context = context;
		this.view = view;
		
		
	}
	

	class ViewHolder 
	{
		TextView textView_main_title;
		 
		 TextView textView_subtitle;
		 
		 ImageView imageView_xiaodian;

		 
		 
	}
		
	@Override
	boolean onExecute() {

		// When a background exists but its pid is null, bg_gid keeps its previous value, which is
		// 0 for a new action; with no background it is reset to 0.
		if(V4BackgroundUtil.getBackground()!=null && !V4BackgroundUtil.getBackground().equals(""))
		{
			if(V4BackgroundUtil.getBackground().getPid()!=null)
			{
				// Integer.valueOf throws NumberFormatException for a pid that is not numeric.
				bg_gid = Integer.valueOf(V4BackgroundUtil.getBackground().getPid());
			}
		}
		else
		{
			bg_gid = 0;
		}

		BackgroundApi backgroundApi = BackgroundApi.getInstance();
		
		backgroundInfo = backgroundApi.getBackgroundInfo(bg_gid);
		
	   return backgroundInfo!=null;
		
	}
	
	public void updateUI()
	{
		super.updateUI();

		if(view !=null)
		{
			 ViewHolder holder = new ViewHolder();
			 
			 holder.textView_main_title=(TextView) view.findViewById(R.id.textView_main_title);
			 
			 holder.textView_subtitle=(TextView) view.findViewById(R.id.textView_subtitle);
			 
			 holder.imageView_xiaodian=(ImageView) view.findViewById(R.id.imageView_xiaodian);
			 
			 

			 // Only the main title is written; the subtitle and the dot image are looked up but
			 // left unchanged.
			 if(holder.textView_main_title!=null)
			 {
				 holder.textView_main_title.setText(backgroundInfo.getTitle());
			 }

		}
	}
}
