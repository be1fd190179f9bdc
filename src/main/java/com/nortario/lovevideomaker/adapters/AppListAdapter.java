/*
 * Shows one icon per entry of an array of drawable resource IDs and reuses recycled rows. Each
 * time a row is bound, one of two scale animations starts on its icon, alternating by position.
 * Both animations are loaded once in the constructor and shared by every row.
 */
package com.nortario.lovevideomaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nortario.lovevideomaker.R;

public class AppListAdapter extends BaseAdapter {
    Context mContext;
    private int[] appImage;
    Animation am1, am2;

    public AppListAdapter(Context cnx, int[] appImg) {
        this.mContext = cnx;
        this.appImage = appImg;
        am1 = AnimationUtils.loadAnimation(mContext, R.anim.exit_scale_anim1);
        am2 = AnimationUtils.loadAnimation(mContext, R.anim.exit_scale_anim2);
    }

    @Override
    public int getCount() {
        return appImage.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource ID boxed as an Integer, not a view or bitmap.
        return appImage[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_applist, parent, false);
        }
        ImageView imgLogo = (ImageView) convertView.findViewById(R.id.imgAppIcon);
        imgLogo.setImageResource(appImage[position]);
        // Even positions get exit_scale_anim2 and odd ones get exit_scale_anim1, so position 0
        // uses anim2 and position 3 uses anim1.
        if (position % 2 == 0) {
            imgLogo.startAnimation(am2);
        } else {
            imgLogo.startAnimation(am1);
        }
        return convertView;
    }

}
