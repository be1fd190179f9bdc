/*
 * Shows a RecyclerView of font samples, one per asset path in the array, and outlines the selected
 * font. The selected index is kept in the "positionPref" shared preferences under
 * "posOfFontStyle". That file is also used for pattern selection, but the key is different, so the
 * two selections don't overwrite each other. A click calls setFontStyle on the hosting
 * AddTextAndStickerActivity, saves the index and rebinds all rows. The context must be that
 * activity for the cast in the click handler to succeed.
 */
package com.nortario.lovevideomaker.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.activity.AddTextAndStickerActivity;

public class FontStyleAdapter extends RecyclerView.Adapter<FontStyleAdapter.MyViewHolder> {
    int pos = 0;
    /**
     * Holds the last index read from or written to preferences; each bind reloads it from storage.
     */
    public int indexOfFontStyle = 0;
    private Context context;
    private String[] fontStyle;
    private LayoutInflater inflater;
    public SharedPreferences ePref;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the typeface created for the row's current position.
         */
        Typeface type;
        public TextView tvFontStyle;
        public View v;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            tvFontStyle = (TextView) view.findViewById(R.id.tvFont);
        }
    }

    public FontStyleAdapter(Context context, String[] fontStyleArray) {
        this.context = context;
        fontStyle = fontStyleArray;
        inflater = LayoutInflater.from(context);
        ePref = context.getSharedPreferences("positionPref", Context.MODE_PRIVATE);
    }

    public int getItemCount() {
        return fontStyle.length;
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each entry is a path inside the assets folder. A new Typeface is built from assets on
        // every bind, and a path with no matching font asset throws here.
        holder.type = Typeface.createFromAsset(context.getAssets(), fontStyle[position]);
        holder.tvFontStyle.setTypeface(holder.type);
        // A default of 0 highlights the first font when no choice has been saved.
        indexOfFontStyle = ePref.getInt("posOfFontStyle", 0);
        if (indexOfFontStyle == position) {
            holder.tvFontStyle.setBackgroundResource(R.drawable.out_line);
        } else {
            holder.tvFontStyle.setBackgroundResource(0);
        }
        holder.tvFontStyle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((AddTextAndStickerActivity) context).setFontStyle(position);
                indexOfFontStyle = position;
                SharedPreferences.Editor editor = ePref.edit();
                editor.putInt("posOfFontStyle", indexOfFontStyle);
                // The synchronous commit() ensures the rebind below reads the index just written.
                editor.commit();
                notifyDataSetChanged();
            }
        });
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving each position its own view type limits holder reuse to that same position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.raw_font_style, null);
        return new MyViewHolder(itemView);
    }
}
