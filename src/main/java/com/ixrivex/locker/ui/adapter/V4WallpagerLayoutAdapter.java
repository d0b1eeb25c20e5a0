/*
 * Feeds a list of wallpaper entities to an AdapterView, one thumbnail per cell. getView inflates a
 * cell only when no recycled view is given and keeps its ImageView in a holder stored as the
 * view's tag. It then starts an ImageDownloader fetch of the thumbnail URL. A click only shows the
 * cell's position in a toast.
 */
package com.ixrivex.locker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.V4WallpagerEntity;
import com.ixrivex.locker.util.ImageDownloader;

import java.util.ArrayList;

public class V4WallpagerLayoutAdapter extends BaseAdapter{
	Context context;
    
    LayoutInflater layoutInflater;
    
    ImageDownloader imageDownloader;
    
    private ArrayList<V4WallpagerEntity> v4WallpagerEntity = new ArrayList<V4WallpagerEntity>();
    
    public V4WallpagerLayoutAdapter(Context context) {
		this.context =context;
		this.layoutInflater = LayoutInflater.from(context);
		imageDownloader = new ImageDownloader();
	}

    
    
	@Override
	public int getCount() {
		// A null list, which the setter allows, counts as empty.
		return v4WallpagerEntity == null? 0:v4WallpagerEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return v4WallpagerEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.v4_wallpager_item, null);
			viewHolder = new ViewHolder();
			viewHolder.thumb_imageview = (ImageView)convertView.findViewById(R.id.v4_wallpager_item_thumb_imageview);
			convertView.setTag(viewHolder);
			
		}else{
			// Recycled cells reuse the holder stored in their tag instead of calling findViewById
			// again.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final V4WallpagerEntity v4WallpagerEntity = this.v4WallpagerEntity.get(position);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Toast.makeText(App.getInstance().getApplicationContext(), String.valueOf(position), Toast.LENGTH_SHORT).show();
				
			}
		});
		
		// A null or empty thumbnail URL leaves whatever image the recycled view already holds.
		if(null != v4WallpagerEntity.getThumb_url() && !v4WallpagerEntity.getThumb_url().isEmpty()){
			try {
				if(imageDownloader==null) imageDownloader = new ImageDownloader();
				// Any exception from the download is caught and ignored, so the cell gets no new
				// image.
				imageDownloader.download(v4WallpagerEntity.getThumb_url(), viewHolder.thumb_imageview);
			} catch (Exception e) {
			}
		}
		
		return convertView;
	}

	class ViewHolder{
		ImageView thumb_imageview;
		TextView download_text;
	}
	
	public ArrayList<V4WallpagerEntity> getV4WallpagerEntity() {
		return v4WallpagerEntity;
	}
	public void setV4WallpagerEntity(ArrayList<V4WallpagerEntity> v4WallpagerEntity) {
		this.v4WallpagerEntity = v4WallpagerEntity;
	}     
	
	
}
