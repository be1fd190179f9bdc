/*
 * Lists saved videos from a list of VideoData, showing a Glide thumbnail read from each file path
 * and the name with ".mp4" appended. Each row has four actions. Preview and play both open
 * VideoPlayActivity with the path, the index and a "FromVideoAlbum" marker. Share sends the file
 * through a chooser. Delete asks for confirmation, then removes the entry from the list and the
 * file from disk. The list lives in a static field, so all instances and any code reading
 * VideoAlbumAdapter.mVideoDatas see the list passed to the most recent constructor. Each listener
 * captures the position at bind time and looks the entry up again when clicked.
 */
package com.nortario.lovevideomaker.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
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
import com.nortario.lovevideomaker.activity.VideoPlayActivity;
import com.nortario.lovevideomaker.data.VideoData;
import com.nortario.lovevideomaker.util.ActivityAnimUtil;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.Holder> {
    /**
     * Static and replaced by every constructor call; it holds the caller's list itself, so
     * removals here also change that list.
     */
    public static ArrayList<VideoData> mVideoDatas;
    private Context mContext;

    /**
     * Builds the same intent as PlayClickListener, so tapping the thumbnail behaves like the play
     * button.
     */
    class PreviewClickListener implements View.OnClickListener {
        private final int pos;

        PreviewClickListener(int pos) {
            this.pos = pos;
        }

        public void onClick(View v) {
            Intent intent = new Intent(VideoAlbumAdapter.this.mContext, VideoPlayActivity.class);
            // NEW_TASK is needed when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TOP brings an existing player instance forward and closes those above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY", "FromVideoAlbum");
            // The entry is looked up by the captured index at click time. After a delete, the full
            // rebind refreshes every row's index so this lookup stays aligned.
            intent.putExtra(Intent.EXTRA_TEXT, VideoAlbumAdapter.mVideoDatas.get(this.pos).videoFullPath);
            // The extra's key comes from a string resource, so the player can read it with the
            // same key.
            intent.putExtra(VideoAlbumAdapter.this.mContext.getResources().getString(R.string.video_position_key), this.pos);
            ActivityAnimUtil.startActivitySafely(v, intent);
        }
    }

    class PlayClickListener implements View.OnClickListener {
        private final int pos;

        PlayClickListener(int pos) {
            this.pos = pos;
        }

        public void onClick(View v) {
            Intent intent = new Intent(VideoAlbumAdapter.this.mContext, VideoPlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY", "FromVideoAlbum");
            intent.putExtra(Intent.EXTRA_TEXT, VideoAlbumAdapter.mVideoDatas.get(this.pos).videoFullPath);
            intent.putExtra(VideoAlbumAdapter.this.mContext.getResources().getString(R.string.video_position_key), this.pos);
            ActivityAnimUtil.startActivitySafely(v, intent);
        }
    }

    class ShareClickListener implements View.OnClickListener {
        private final int pos;

        ShareClickListener(int pos) {
            this.pos = pos;
        }

        public void onClick(View v) {
            Uri videoUri;
            File file = new File(VideoAlbumAdapter.mVideoDatas.get(this.pos).videoFullPath);
            if (Build.VERSION.SDK_INT <= 19) {
                videoUri = Uri.fromFile(file);
            } else {
                videoUri = FileProvider.getUriForFile(VideoAlbumAdapter.this.mContext, VideoAlbumAdapter.this.mContext.getPackageName() + ".provider", file);
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The generic video MIME type lets any app that accepts video appear in the chooser.
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, VideoAlbumAdapter.mVideoDatas.get(this.pos).videoName);
            shareIntent.putExtra(Intent.EXTRA_TITLE, VideoAlbumAdapter.mVideoDatas.get(this.pos).videoName);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            // The chooser forces a picker titled "Share Video" instead of a remembered default
            // app.
            VideoAlbumAdapter.this.mContext.startActivity(Intent.createChooser(shareIntent, "Share Video"));
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        private final int pos;

        /**
         * Runs only when the user confirms. It keeps its own copy of the row index captured when
         * the dialog was built.
         */
        class DeleteConfirmListener implements DialogInterface.OnClickListener {
            private final int pos;

            DeleteConfirmListener(int pos) {
                this.pos = pos;
            }

            public void onClick(DialogInterface dialog, int which) {
                // remove() returns the removed entry, whose path is then passed for deletion; the
                // list shrinks before the file is touched.
                FileUtils.deleteFile(new File(VideoAlbumAdapter.mVideoDatas.remove(this.pos).videoFullPath));
                // A full refresh rebinds all rows so later rows pick up shifted indices. Deleting
                // index 2 of 5 makes the former index 3 become 2.
                VideoAlbumAdapter.this.notifyDataSetChanged();
            }
        }

        DeleteClickListener(int pos) {
            this.pos = pos;
        }

        /**
         * Showing the dialog needs a context that can host windows, such as an Activity.
         */
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoAlbumAdapter.this.mContext, R.style.Theme_MovieMaker_AlertDialog);
            builder.setTitle(R.string.delete_video_);
            // The message is the localized prompt, then the video name, then ".mp4 ?".
            builder.setMessage(VideoAlbumAdapter.this.mContext.getString(R.string.are_you_sure_to_delete_) + VideoAlbumAdapter.mVideoDatas.get(this.pos).videoName + ".mp4 ?");
            builder.setPositiveButton("Delete", new DeleteConfirmListener(this.pos));
            // A null listener means Cancel just dismisses the dialog.
            builder.setNegativeButton("Cancel", null);
            builder.show();
        }
    }

    /**
     * Caches the row's views once, so binding avoids repeated findViewById calls.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView ivDelete;
        private ImageView ivPreview;
        private ImageView ivShare;
        ImageButton ibtnPlay;
        private TextView tvFileName;

        public Holder(View v) {
            super(v);
            this.ivPreview = (ImageView) v.findViewById(R.id.list_item_video_thumb);
            this.tvFileName = (TextView) v.findViewById(R.id.list_item_video_title);
            this.ivShare = (ImageView) v.findViewById(R.id.ivShare);
            this.ivDelete = (ImageView) v.findViewById(R.id.ivDelete);
            this.ibtnPlay = (ImageButton) v.findViewById(R.id.timeline_play);
        }
    }

    public VideoAlbumAdapter(Context context, ArrayList<VideoData> list) {
        mVideoDatas = list;
        this.mContext = context;
    }

    public int getItemCount() {
        return mVideoDatas.size();
    }

    public void onBindViewHolder(Holder holder, int pos) {
        // Glide takes the local video path and shows a frame of the video as the thumbnail.
        Glide.with(this.mContext).load(mVideoDatas.get(pos).videoFullPath).into(holder.ivPreview);
        // A null name shows as "null" rather than throwing.
        holder.tvFileName.setText(mVideoDatas.get(pos).videoName + ".mp4");
        // New listeners are created on every bind, so each recycled holder carries its current
        // index.
        holder.ivPreview.setOnClickListener(new PreviewClickListener(pos));
        holder.ibtnPlay.setOnClickListener(new PlayClickListener(pos));
        holder.ivShare.setOnClickListener(new ShareClickListener(pos));
        holder.ivDelete.setOnClickListener(new DeleteClickListener(pos));
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params while leaving
        // attachment to RecyclerView.
        return new Holder(LayoutInflater.from(this.mContext).inflate(R.layout.list_item_published_video, parent, false));
    }
}
