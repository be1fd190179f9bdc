package com.nortario.lovevideomaker.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.activity.SimpleMediaPlayerActivity;
import com.nortario.lovevideomaker.data.VideoData;
import com.nortario.lovevideomaker.util.ActivityAnimUtil;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {
    /**
     * The caller's list itself, not a copy; size and order drive every position used below.
     */
    public ArrayList<VideoData> mVideoDatas;
    private Context mContext;

    class PlayClickListener implements View.OnClickListener {
        private final int pos;

        PlayClickListener(int pos) {
            this.pos = pos;
        }

        public void onClick(View v) {
            Intent intent = new Intent(VideoListAdapter.this.mContext, SimpleMediaPlayerActivity.class);
            // NEW_TASK lets the start work from a non-Activity context; CLEAR_TOP brings an
            // existing player forward and closes activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY", "FromVideoAlbum");
            // The path is read by the captured index at click time; rebinding after a delete keeps
            // that index current.
            intent.putExtra(Intent.EXTRA_TEXT, VideoListAdapter.this.mVideoDatas.get(this.pos).videoFullPath);
            intent.putExtra(VideoListAdapter.this.mContext.getResources().getString(R.string.video_position_key), this.pos);
            ActivityAnimUtil.startActivitySafely(v, intent);
        }
    }

    class ShareClickListener implements View.OnClickListener {
        private final int pos;

        ShareClickListener(int pos) {
            this.pos = pos;
        }

        public void onClick(View v) {
            File file = new File(VideoListAdapter.this.mVideoDatas.get(this.pos).videoFullPath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, VideoListAdapter.this.mVideoDatas.get(this.pos).videoName);
            shareIntent.putExtra(Intent.EXTRA_TITLE, VideoListAdapter.this.mVideoDatas.get(this.pos).videoName);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // The chooser titled "Share Video" always shows a picker.
            VideoListAdapter.this.mContext.startActivity(Intent.createChooser(shareIntent, "Share Video"));
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        private final int pos;

        /**
         * Runs only on confirmation, with the index captured when the dialog was created.
         */
        class DeleteConfirmListener implements DialogInterface.OnClickListener {
            private final int pos;

            DeleteConfirmListener(int pos) {
                this.pos = pos;
            }

            public void onClick(DialogInterface dialog, int which) {
                // Removing from the list returns the entry whose path is then deleted, so the list
                // shrinks first.
                FileUtils.deleteFile(new File(VideoListAdapter.this.mVideoDatas.remove(this.pos).videoFullPath));
                // Rebinding every row updates the captured indices; after deleting index 1, the
                // former index 2 becomes 1.
                VideoListAdapter.this.notifyDataSetChanged();
            }
        }

        DeleteClickListener(int pos) {
            this.pos = pos;
        }

        /**
         * Building and showing the dialog needs a context that can host windows, such as an
         * Activity.
         */
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoListAdapter.this.mContext, R.style.Theme_MovieMaker_AlertDialog);
            builder.setTitle(R.string.delete_video_);
            // Shows the localized prompt followed by the name and ".mp4 ?".
            builder.setMessage(VideoListAdapter.this.mContext.getString(R.string.are_you_sure_to_delete_) + VideoListAdapter.this.mVideoDatas.get(this.pos).videoName + ".mp4 ?");
            builder.setPositiveButton("Delete", new DeleteConfirmListener(this.pos));
            // With no listener, Cancel only dismisses the dialog.
            builder.setNegativeButton("Cancel", null);
            builder.show();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDelete;
        ImageView ivShare;
        ImageView ivVideo;
        ImageButton ibtnPlay;
        TextView tvVideoName;

        public MyViewHolder(View view) {
            super(view);
            this.ivVideo = (ImageView) view.findViewById(R.id.ivVideo);
            this.ibtnPlay = (ImageButton) view.findViewById(R.id.ibtnPlay);
            this.tvVideoName = (TextView) view.findViewById(R.id.tvVideoName);
            this.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            this.ivShare = (ImageView) view.findViewById(R.id.ivShare);
        }
    }

    public VideoListAdapter(Context context, ArrayList<VideoData> list) {
        this.mVideoDatas = list;
        this.mContext = context;
    }

    public int getItemCount() {
        return this.mVideoDatas.size();
    }

    public void onBindViewHolder(MyViewHolder holder, int pos) {
        Glide.with(this.mContext).load(this.mVideoDatas.get(pos).videoFullPath).into(holder.ivVideo);
        // A null name shows as "null" instead of throwing.
        holder.tvVideoName.setText(this.mVideoDatas.get(pos).videoName + ".mp4");
        // The thumbnail is the tap target that opens the player for this row.
        holder.ivVideo.setOnClickListener(new PlayClickListener(pos));
        holder.ivShare.setOnClickListener(new ShareClickListener(pos));
        holder.ivDelete.setOnClickListener(new DeleteClickListener(pos));
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching applies the row's layout params and
        // leaves attachment to RecyclerView.
        return new MyViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.list_item_video, parent, false));
    }
}
