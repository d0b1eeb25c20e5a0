/*
 * Shows the user's saved wallpapers in a RecyclerView grid, where each row can be enabled as the
 * current background or, in a second mode, marked for deletion. All state is static: the list, the
 * last constructed adapter, the mode flag and the comma-joined string of marked ids are shared by
 * every instance and by the static handler. Row clicks do not act directly. They post messages to
 * that handler, which either switches the background through V4BackgroundUtil or deletes each
 * marked id and drops it from the list, then refreshes the grid.
 */
package com.ixrivex.locker.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.MywallpaperEntity;
import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.DownLoadUtils;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.download.V4BackgroundUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class V4MyWallpaperAdapter extends RecyclerView.Adapter<V4MyWallpaperAdapter.ViewHolder>{
	
	/**
	 * Static, so every adapter instance and the static handler read and edit the same list;
	 * setMywallpaperEntity replaces it for all of them.
	 */
	static List<MywallpaperEntity> entityList = new ArrayList<MywallpaperEntity>();
	public static final int HANDLE_START = 10;
	public static final int HANDLER_CHOICE=11;
	public static final int Handler_CONFIRM_DELETE=12;
	public static final int HANDLER_NOTIFI=13;
	/**
	 * Marked ids joined with a comma before each, e.g. ",12,34"; null means no selection has
	 * started, and each bind in start mode resets it to null.
	 */
	private static String  tem_gid;
	private static Context context;
	//STARTORCHOISE为1时候显示为启用界面，为2时显示为选择删除界面
	public static int STARTORCHOISE=1;
	public static ViewHolder holder;
	/**
	 * The most recently constructed adapter; the handler ignores every message while it is null.
	 */
	public static V4MyWallpaperAdapter adapter;
	/**
	 * Created during class initialisation, so it handles messages on the looper of the thread that
	 * first loads this class.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if(adapter!=null){
				switch (msg.what) {
				case HANDLER_NOTIFI:
					// arg1 carries the clicked id as an int, which is turned back into a string to
					// look the background up.
					adapter.changeBackground(String.valueOf(msg.arg1));
					adapter.notifyDataSetChanged();
					break;
				case Handler_CONFIRM_DELETE:	
					if(tem_gid!=null){
						// Splitting ",12,34" gives "", "12" and "34"; the leading empty piece is
						// skipped by the isEmpty check below.
						String[] arr=tem_gid.split(",");
						for(int j=0;j<arr.length;j++){
							if(arr[j]!=null&&!arr[j].isEmpty()){
								deleteBackgroundGroup(arr[j]);
								for(int i=0;i<entityList.size();i++){
									if(entityList.get(i).getId().equals(arr[j])){
										entityList.remove(i);
									}
								}
							}
						}
						// Clearing the selection after deleting lets the next choice-mode bind
						// start it again at "".
						tem_gid=null;
						adapter.notifyDataSetChanged();
					}else{
						// Reached only while tem_gid is null; an empty "" selection goes through
						// the loop instead and deletes nothing.
						Toast.makeText(context, "您还没有选择要删除的壁纸", Toast.LENGTH_LONG).show();
					}
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	};
	
	/**
	 * Each new instance replaces the static adapter and context, so the handler acts on the latest
	 * one.
	 */
	public V4MyWallpaperAdapter(Context cx){
		context=cx;
		adapter=this;
	}
	public List<MywallpaperEntity> getMywallpaperEntity() {
		return entityList;
	}
	public void setMywallpaperEntity(List<MywallpaperEntity> entity) {
		this.entityList = entity;
	}
	
	@Override
	public int getItemCount() {
		// Returns 0 for both a null list and an empty one.
		if(getMywallpaperEntity()!=null&&getMywallpaperEntity().size() > 0){
			return getMywallpaperEntity().size();
		}else{
			return 0;
		}
		
	}
	
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		if(viewHolder != null && viewHolder instanceof ViewHolder ){
			MywallpaperEntity entity = entityList.get(position);
			setAppDataList(entity,viewHolder,position);
		}
	}
	
	/**
	 * Wires the two row buttons, then sets text, colours and visibility from the current
	 * background, the cover and STARTORCHOISE. Both the enabled and the not-enabled branch set
	 * these values explicitly, so a recycled row does not keep the previous item's look.
	 */
	private void setAppDataList(final MywallpaperEntity appItem, final ViewHolder holder, final int position){
		if(appItem != null && holder != null){
			
			this.holder=holder;
			holder.textView_start.setTag(appItem);
        	holder.textView_start.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (holder != null) {
						Message msg = new Message();
						msg.what = HANDLER_NOTIFI;
						// Integer.valueOf needs the id to be a decimal int string; any other id
						// throws a NumberFormatException here.
						msg.arg1 = Integer.valueOf(appItem.getId());
						msg.arg2 = position;
						handler.sendMessage(msg);
					}
				}
			});

			holder.textView_choice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (holder != null) {
						holder.textView_start.setVisibility(View.GONE);
						holder.textView_choice.setVisibility(View.VISIBLE);
						if(holder.textView_choice.getText().equals("选择")){
							// With tem_gid at "" after a choice-mode bind, marking id 12 gives
							// ",12", and then marking id 34 gives ",12,34".
							tem_gid=tem_gid+","+appItem.getId();
							holder.imageView_mywallpaper_already.setVisibility(View.GONE);
							holder.textView_choice.setText("已选择");
							holder.textView_choice.setTextColor(context.getResources().getColor(R.color.white));
							holder.textView_choice.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mywallpaper_button_bg2));
						}else if(holder.textView_choice.getText().equals("已选择")){
							// remove only the whole id, not parts of other ids
							tem_gid=(tem_gid+",").replace(","+appItem.getId()+",", ",");
							holder.imageView_mywallpaper_already.setVisibility(View.GONE);
							holder.textView_choice.setText("选择");
							holder.textView_choice.setTextColor(context.getResources().getColor(R.color.black));
							holder.textView_choice.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mywallpaper_button_bg));
						}
					}
				}
			});

			// The row whose id equals the current background's pid is shown as enabled; when no
			// background is set, the row with id "47" is shown as enabled instead.
			if (V4BackgroundUtil.getBackground() != null) {
				if (appItem.getId().equals(V4BackgroundUtil.getBackground().getPid())) {
					holder.imageView_mywallpaper_already.setVisibility(View.VISIBLE);
					holder.textView_start.setText("已启用");
					holder.textView_start.setTextColor(context.getResources().getColor(R.color.white));
					holder.textView_start.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mywallpaper_button_bg2));
				} else {
					holder.imageView_mywallpaper_already.setVisibility(View.GONE);
					holder.textView_start.setText("启用");
					holder.textView_start.setTextColor(context.getResources().getColor(R.color.black));
					holder.textView_start.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mywallpaper_button_bg));
					
				}
			} else {
				if (appItem.getId().equals("47")) {
					holder.imageView_mywallpaper_already.setVisibility(View.VISIBLE);
					holder.textView_start.setText("已启用");
					holder.textView_start.setTextColor(context.getResources().getColor(R.color.white));
					holder.textView_start.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mywallpaper_button_bg2));
				} else {
					holder.imageView_mywallpaper_already.setVisibility(View.GONE);
					holder.textView_start.setText("启用");
					holder.textView_start.setTextColor(context.getResources().getColor(R.color.black));
					holder.textView_start.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mywallpaper_button_bg));
				}
				
			}
			
			// An empty name gives an empty title even for id "47"; only a non-empty name is
			// replaced by the fixed label for that id.
			if(TextUtils.isEmpty(appItem.getName()))
				holder.setTitle("");
			else{
				if(appItem.getId().equals("47")){
					holder.setTitle("系统默认");
				}else{
					holder.setTitle(appItem.getName());
				}
			}
			
			//设置背景图片的宽和高
			double pic_width = (HomeFragment.ScreenWidth - HomeFragment.dip2px(context,32))/3.0;
			// Square cells, three per row: if ScreenWidth is 1080 and dip2px returns 96, each side
			// is (1080 - 96) / 3 = 328 px.
			holder.imageView_mywallpaper_item.getLayoutParams().height =(int) pic_width;
			holder.imageView_mywallpaper_item.getLayoutParams().width = (int)pic_width;
			
			//设置图片
			if(TextUtils.isEmpty(appItem.getCover())){
				holder.imageView_mywallpaper_item.setImageResource(R.drawable.recommendapp);
			}else{
				Picasso.with(context).load(appItem.getCover()).into(holder.imageView_mywallpaper_item);
			}
			// Start mode drops any selection on every bind and shows only the start button.
			if(STARTORCHOISE==1){
				tem_gid=null;
				holder.textView_start.setVisibility(View.VISIBLE);
				holder.textView_choice.setVisibility(View.GONE);
			}else if(STARTORCHOISE==2){
				// A bind in choice mode starts the selection string at "" only when it is unset,
				// so rebinding a row keeps selections made before it.
				if(tem_gid==null){
					tem_gid="";
				}
				// Id "47" and the current background get no choice button.
				if(appItem.getId().equals("47")){
					holder.textView_choice.setVisibility(View.GONE);
				}else if(V4BackgroundUtil.getBackground() != null&&V4BackgroundUtil.getBackground().getPid().equals(appItem.getId())) {
					holder.textView_choice.setVisibility(View.GONE);
				}else if((tem_gid+",").contains(","+appItem.getId()+",")){
					holder.textView_choice.setVisibility(View.VISIBLE);
					holder.textView_choice.setText("已选择");
					holder.textView_choice.setTextColor(context.getResources().getColor(R.color.white));
					holder.textView_choice.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mywallpaper_button_bg2));
				}else{
					holder.textView_choice.setVisibility(View.VISIBLE);
					holder.textView_choice.setText("选择");
					holder.textView_choice.setTextColor(context.getResources().getColor(R.color.black));
					holder.textView_choice.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mywallpaper_button_bg));
				}
				holder.textView_start.setVisibility(View.GONE);
				holder.imageView_mywallpaper_already.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public V4MyWallpaperAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int arg1) {
		// Inflates with a null parent; the view type argument is unused because every row uses one
		// layout.
		View view = View.inflate(viewGroup.getContext(),
					   R.layout.mywallpaper_item, null);
		
		ViewHolder appitem = new ViewHolder(view);
		
		return appitem;
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder{
		private ImageView imageView_mywallpaper_item;
		public ImageView imageView_mywallpaper_already;
		private TextView  textView_current_wallpaper;
		public TextView textView_start;
		public TextView textView_choice;
		public ViewHolder(View itemview){
			super(itemview);
			imageView_mywallpaper_item = (ImageView)itemview.findViewById(R.id.imageView_mywallpaper_item);
			imageView_mywallpaper_already = (ImageView)itemview.findViewById(R.id.imageView_mywallpaper_already);
			textView_current_wallpaper = (TextView)itemview.findViewById(R.id.textView_current_wallpaper);
			textView_start = (TextView)itemview.findViewById(R.id.textView_start);
			textView_choice = (TextView)itemview.findViewById(R.id.textView_choice);
		}
		
		/**
		 * findViewById returns null when the id is absent from the inflated layout, hence the
		 * check.
		 */
		public void setTitle(String des){
			if(textView_current_wallpaper != null)
				textView_current_wallpaper.setText(des);
		}
	}
	
	
	/**
	 * Looks up the entity stored under id in the background info map, makes it the current
	 * background and asks V4MainLayout's handler to reset it. A null id or a null map does
	 * nothing.
	 */
	public void changeBackground(String id) {
		LogUtil.e(id);
		if(id !=null && V4BackgroundUtil.getBackgroundInfo()!=null) {
			V4BackgroundUtil.setBackground((V4BackgroundEntity)V4BackgroundUtil.getBackgroundInfo().get(id));
			V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_BACKGROUND_RESET);
		}
	}
	
	/**
	 * Removes the stored background for one id through DownLoadUtils; the handler calls it once
	 * for each marked id before dropping that entity from the list.
	 */
	public static void deleteBackgroundGroup(String id){
		LogUtil.e(id);
		if(id != null) {
				DownLoadUtils.v4DeleteBackground(id);
		}
	}

}
