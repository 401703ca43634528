package com.bratavio.platform.tools.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppInfo2;

import java.util.List;

/**
 * Adapter class for adapting data to exlcude app info on exclude app info dialog.
 * determines view for list and extends {@link ArrayAdapter}
 * 
 * @see ArrayAdapter
 *
 */
final class ExcludeAppAdapter extends ArrayAdapter 
{
	final ExcludeAppListDialog owner;
	
	public ExcludeAppAdapter( ExcludeAppListDialog owner, Context context, List list) 
	{
		super(context, R.layout.tablet_exclude_app_list_entry, list);	
		this.owner = owner;
	}
	
	/**
	 * Rows are recycled, so every value and listener is set on each call.
	 */
	@Override
	public View getView( final int position, View convertView, final ViewGroup parent) 
	{
		View rowView;
		ExcludeAppViewHolder holder;
		
		// Child views are looked up once at inflation and cached in the tag for reuse.
		if( convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
								.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate( R.layout.tablet_exclude_app_list_entry, parent, false);
			holder = new ExcludeAppViewHolder( this);
			holder.checkBox = (CheckBox) rowView.findViewById(R.id.tablet_exclude_app_checkbox1);
			holder.nameView = (TextView) rowView.findViewById(R.id.tablet_exclude_app_textView1);
			holder.typeView = (TextView) rowView.findViewById(R.id.tablet_exclude_app_textView2);
			holder.iconView = (ImageView) rowView.findViewById(R.id.tablet_exclude_app_imageview1);
			rowView.setTag(holder);
		}
		else
		{
			rowView = convertView;
			holder = (ExcludeAppViewHolder) rowView.getTag();
		}
		
		//Assign the onClick to the check box
		CheckBox ckBox = (CheckBox) rowView.findViewById(R.id.tablet_exclude_app_checkbox1);
		// A new listener is attached on every bind because the position it carries changes when
		// the row is recycled.
		ckBox.setOnClickListener(new AppCheckBoxClickListener( this, position, holder));
		
		//Set the name of the application
		AppInfo2 app  = (AppInfo2) getItem(position);
		holder.nameView.setText( app.label);
		//Set the type of the application i.e: system app or not
		String appType = app.isSystem ? owner.getString( R.string.lbl_systemApplication)
							: owner.getString( R.string.lbl_DownloadedApplication);
		holder.typeView.setText( appType);
		//Set the image of the application to the icon view
		holder.iconView.setImageDrawable(AppInfo2.getAppIcon(((AppInfo2)getItem( position)).packageName));
		//Set the checkbox depending on whether the item is enabled or not
		holder.checkBox.setChecked( app.isEnabled);
		
		return rowView;
	}	
}
