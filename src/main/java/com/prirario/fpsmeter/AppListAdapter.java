/*
 * Adapts a list of AppInfo owned by the caller to rows showing title, package name and icon. The
 * list is read live on every call, so later changes made by its owner appear once the adapter is
 * refreshed.
 */
package com.prirario.fpsmeter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows AppInfo rows over the shared list that it is given.
 */
public final class AppListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; AppPickerDialog refills this same list object in place.
     */
    private ArrayList<AppInfo> apps = null;
    private LayoutInflater inflater;

    AppListAdapter(Context context, ArrayList<AppInfo> apps){
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever earlier items are removed.
        return position;
    }

    /**
     * Recycles convertView: only new rows are inflated and get their three child views cached in
     * an AppViewHolder tag. Every row is rebound because a recycled view still shows an earlier
     * app.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        if(convertView == null){
            holder = new AppViewHolder();
            convertView = inflater.inflate(R.layout.app_item,null);
            holder.title = (TextView)convertView.findViewById(R.id.app_label);
            holder.packageName = (TextView)convertView.findViewById(R.id.app_package);
            holder.icon = (ImageView)convertView.findViewById(R.id.app_icon);
            convertView.setTag(holder);
        }else{
            holder = (AppViewHolder)convertView.getTag();
        }
        holder.title.setText(apps.get(position).getTitle());
        holder.packageName.setText(apps.get(position).getPackageName());
        // The icon bytes are decoded into a fresh Bitmap on each bind.
        Bitmap bmp = BitmapFactory.decodeByteArray(apps.get(position).getIconBytes(), 0, apps.get(position).getIconBytes().length);
        holder.icon.setImageBitmap(bmp);
        return convertView;
    }
}
