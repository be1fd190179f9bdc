package com.nortario.lovevideomaker.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.view.ResizableImageView;

public class StickerAdapter extends BaseAdapter {
	Context context;
	private String[] stickers;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call, so it only refers to the most recently bound row's image.
	 */
	ImageView img_editing;

	public StickerAdapter(Context context, String[] stickersArray) {
		this.context = context;
		stickers = stickersArray;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 public int getCount() {
	        return stickers.length;
	    }

	    public Object getItem(int i) {
	        return stickers[i];
	    }

	    public long getItemId(int i) {
	        return i;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view;
			if (convertView == null) {
			    // Inflated without a parent; the AdapterView attaches the returned view.
			    view = inflater.inflate(R.layout.raw_sticker_item, null);
	        } else {
	        	view = convertView;
	        }

	        img_editing = (ImageView) view.findViewById(R.id.imgEditing);
	        // Logs the asset path of each bound sticker under the tag "Size".
	        Log.d("Size",stickers[position]);
	        Glide.with(context).load(Uri.parse("file:///android_asset/" + stickers[position])).into(img_editing); 
	        // Requests a garbage collection after each row bind.
	        System.gc();
	        return view;
	    }
	    public class ViewHolder {
			ResizableImageView img_gallery;
		}
}
