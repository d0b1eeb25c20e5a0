/*
 * Shows the user's wallpapers in a three-column vertical grid backed by V4MyWallpaperAdapter,
 * whose data is loaded by a MyWallpaperAction started with the activity and that adapter. Edit
 * mode lives in the adapter's static STARTORCHOISE: 2 while editing, with the cancel bar and
 * delete text shown and the title hidden, and 1 otherwise. Each mode change is followed by
 * notifyDataSetChanged so the rows redraw. Deletion is requested by messaging the adapter's static
 * handler, and on destroy the mode goes back to 1 and V4WallpagerFragment is asked to refresh.
 */
package com.ixrivex.locker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.MyWallpaperAction;
import com.ixrivex.locker.ui.SlidingTitlebar;
import com.ixrivex.locker.ui.adapter.V4MyWallpaperAdapter;

/**
 * 我的壁纸图片
 * 
 */
public class MyWallpaperFragment extends Fragment implements View.OnClickListener {

	private RecyclerView xGridView;
	private V4MyWallpaperAdapter adapter;
	private ImageView title_left_back;
	private ImageView imageView_delete;
	private SlidingTitlebar title;
	private RelativeLayout relative_quxiao;
	private TextView textView_delete;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mywallpaper, container, false);
		xGridView = (RecyclerView) v.findViewById(R.id.V4_my_gridView);
		imageView_delete = (ImageView) v.findViewById(R.id.imageView_delete);
		imageView_delete.setOnClickListener(this);
		textView_delete = (TextView) v.findViewById(R.id.textView_delete);
		textView_delete.setOnClickListener(this);
		title = (SlidingTitlebar) v.findViewById(R.id.title);
		adapter = new V4MyWallpaperAdapter(getActivity());
		relative_quxiao = (RelativeLayout) v.findViewById(R.id.relative_quxiao);
		title_left_back = (ImageView) v.findViewById(R.id.title_left_back);
		title_left_back.setOnClickListener(this);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(
				getActivity(), 3);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		xGridView.setLayoutManager(gridLayoutManager);
		xGridView.setAdapter(adapter);
		new MyWallpaperAction(getActivity(), adapter).start();
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back:
			// Leaving edit mode: restore the title and the delete icon and redraw the grid in mode
			// 1.
			V4MyWallpaperAdapter.STARTORCHOISE = 1;
			relative_quxiao.setVisibility(View.GONE);
			textView_delete.setVisibility(View.GONE);
			imageView_delete.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			break;
		case R.id.imageView_delete:
			// 编辑图片
			V4MyWallpaperAdapter.handler.sendEmptyMessage(11);
			V4MyWallpaperAdapter.STARTORCHOISE = 2;
			relative_quxiao.setVisibility(View.VISIBLE);
			textView_delete.setVisibility(View.VISIBLE);
			imageView_delete.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case R.id.textView_delete:
			// Deletion itself is left to the adapter's handler; the fragment stays in edit mode 2.
			V4MyWallpaperAdapter.handler.sendEmptyMessage(V4MyWallpaperAdapter.Handler_CONFIRM_DELETE);
			V4MyWallpaperAdapter.STARTORCHOISE = 2;
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// STARTORCHOISE is static and outlives this fragment, so it is reset here to make the next
		// grid start outside edit mode.
		V4MyWallpaperAdapter.STARTORCHOISE = 1;
		adapter.notifyDataSetChanged();
		V4WallpagerFragment.handler.sendEmptyMessage(V4WallpagerFragment.HANDLER_REFLASH);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
