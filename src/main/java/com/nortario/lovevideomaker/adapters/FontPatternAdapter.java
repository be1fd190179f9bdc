/*
 * Shows a RecyclerView of pattern images taken from drawable IDs and outlines the selected one.
 * The selected index is stored in the "positionPref" shared preferences under "position" and is
 * read back on every bind. A click calls setPattern on the hosting AddTextAndStickerActivity,
 * saves the new index and rebinds every row so the outline moves. The context must be that
 * activity, or the cast in the click handler throws.
 */
package com.nortario.lovevideomaker.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.activity.AddTextAndStickerActivity;

public class FontPatternAdapter extends RecyclerView.Adapter<FontPatternAdapter.MyViewHolder> {
    int pos = 0;
    /**
     * Holds the last index read from or written to preferences; rebinding always reloads it from
     * storage.
     */
    public int row_index = 0;
    private Context context;
    private int[] imgPattern;
    private LayoutInflater inflater;
    public SharedPreferences ePref;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPattern;
        public View v;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            ivPattern = (ImageView) view.findViewById(R.id.imgItem);
        }
    }

    public FontPatternAdapter(Context context, int[] imgPatternArray) {
        this.context = context;
        imgPattern = imgPatternArray;
        inflater = LayoutInflater.from(context);
        ePref = context.getSharedPreferences("positionPref", Context.MODE_PRIVATE);
    }

    public int getItemCount() {
        return imgPattern.length;
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.ivPattern.setImageResource(imgPattern[position]);
        // The highlight follows the persisted value, not this field alone. The default of 0
        // selects the first item when nothing has been saved yet.
        row_index = ePref.getInt("position", 0);
        if (row_index == position) {
            holder.ivPattern.setBackgroundResource(R.drawable.out_line);
        } else {
            // A resource ID of 0 clears the outline left by a recycled holder.
            holder.ivPattern.setBackgroundResource(0);
        }
        holder.ivPattern.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((AddTextAndStickerActivity) context).setPattern(position);
                row_index = position;
                SharedPreferences.Editor editor = ePref.edit();
                editor.putInt("position", row_index);
                // commit() writes synchronously, so the rebind triggered next reads the new index
                // back.
                editor.commit();
                notifyDataSetChanged();
            }
        });
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * With the position as view type, each position has its own type, and RecyclerView only reuses
     * a holder for the same position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent; RecyclerView attaches it later.
        View itemView = inflater.inflate(R.layout.raw_font_pattern, null);
        return new MyViewHolder(itemView);
    }
}
