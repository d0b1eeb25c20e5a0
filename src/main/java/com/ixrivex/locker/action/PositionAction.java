/*
 * Fetches a position for a given action and location name through PositionApi, then shows its
 * city. onExecute stores the result and succeeds only when it is non-null. updateUI reads that
 * result and acts only when a view was given and the action is "getlocation". In that case it
 * saves the city under "autposition" in shared preferences and writes it into the one TextView
 * that the where tag names.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.PositionEntity;
import com.ixrivex.locker.api.sapi.PositionApi;

public class PositionAction extends BaseAction {
	private PositionEntity positionEntity;
	private Context context;
	private View view;
	private String action;
	private String location_name;
	private String where;

	public PositionAction(Context context, View view, String action,
			String location_name, String where) {
		this.context = context;
		this.view = view;
		this.action = action;
		this.location_name = location_name;
		this.where = where;
	}

	@Override
	boolean onExecute() {
		PositionApi api = PositionApi.getInstance();
		positionEntity = api.getPosition(action, location_name);
		return positionEntity != null ? true : false;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (view != null) {
			ViewHolder viewHolder = new ViewHolder();
			if (action.equals("getlocation")) {

				SharedPreferences sharedPreferences = context
						.getSharedPreferences("autposition", 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("autposition", positionEntity.getCity());
				// commit writes synchronously, so the saved city is stored before any view
				// changes.
				editor.commit();

				// Each where value picks one layout's TextView; an unmatched tag still saves the
				// city but changes no view.
				if (where.equals("selectPosition")) {
					viewHolder.textView_aut_current_position = (TextView) view
							.findViewById(R.id.textView_aut_current_position);
					viewHolder.textView_aut_current_position
							.setText(positionEntity.getCity());
				}
				if (where.equals("slideMenu")) {
					viewHolder.layout_menu_country = (TextView) view
							.findViewById(R.id.layout_menu_country);
					viewHolder.layout_menu_country.setText(positionEntity
							.getCity());
				}
				if (where.equals("firstLock")) {
					viewHolder.pipe_weather_location_textview = (TextView) view
							.findViewById(R.id.pipe_weather_location_textview);
					viewHolder.pipe_weather_location_textview
							.setText(positionEntity.getCity());
				}
			}
		}

	}

	/**
	 * Holds the looked-up TextViews; a fresh holder is made on each updateUI call.
	 */
	class ViewHolder {
		private TextView textView_aut_current_position;
		private TextView layout_menu_country;
		private TextView pipe_weather_location_textview;
	}

}
