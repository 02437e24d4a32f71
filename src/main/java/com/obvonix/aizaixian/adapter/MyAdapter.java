/*
 * Lists recorded voice clips with their address and time, and plays a row's clip when its button
 * is tapped. getView binds each row and attaches a click handler that flips the adapter-wide tag
 * flag: one tap swaps in the pause icon and calls playVoice, and the next restores the play icon
 * and releases the player. playVoice opens the clip from external storage and starts it. Its
 * completion handler and its read-failure path both go through stopped, which resets tag, isplay
 * and the icon. Because tag, isplay and mPlayer are single fields, only one clip plays at a time.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.VoiceBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Rows are read from this list by position; addList puts the caller's list itself here rather
     * than a copy.
     */
    private List<VoiceBean> list = new ArrayList<>();
    /**
     * Shared by every row, so a tap on any row while it is true takes the stop branch, not the
     * play branch.
     */
    private boolean tag = false;
    /**
     * True from the start of playback until it completes or is stopped; while true, playVoice does
     * nothing.
     */
    private boolean isplay = false;
    /**
     * The player of the record that plays now, or null.
     */
    private MediaPlayer mPlayer;

    public MyAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public void addList(List<VoiceBean> addlist) {
        list = addlist;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A recycled row already carries its holder in its tag, so the view lookups run only once
        // per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.record_info_lv_item, null);
            holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.cb_record_play_pause = (ImageView) convertView.findViewById(R.id.cb_record_play_pause);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_addr.setText(list.get(position).address);
        holder.tv_time.setText(list.get(position).time);

        // The listener is set again on every bind so that it captures the current position and
        // holder of a recycled row.
        holder.cb_record_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tag == false) {
                    holder.cb_record_play_pause.setBackgroundResource(R.drawable.pause_btn_selector);
                    tag = true;
                    playVoice(list.get(position).timeStamp, holder.cb_record_play_pause);
                } else {
                    holder.cb_record_play_pause.setBackgroundResource(R.drawable.play_voice_selector);
                    tag = false;
                    if (mPlayer != null) {
                        // a tap while a record plays stops it; the next tap plays it from the start
                        mPlayer.release();
                        mPlayer = null;
                        isplay = false;
                    }
                }

            }
        });

        return convertView;
    }


    public final class ViewHolder {
        public TextView tv_addr;
        public TextView tv_time;
        public ImageView cb_record_play_pause;
    }


    private void playVoice(String timeStr, final View view) {
        if (isplay == false) {
            isplay = true;
            mPlayer = new MediaPlayer();
            mPlayer.reset();
            try {
                // The clip path is the storage root, then VOICE_PATH, then the record's timeStamp
                // and .amr; a timeStamp of abc gives <root>/aizaixian/audio/abc.amr.
                mPlayer.setDataSource(Environment.getExternalStorageDirectory() + Configs.VOICE_PATH + timeStr + ".amr");
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopped(view);
                    }
                });
                // prepare blocks until the file is ready, so start below runs only on a player
                // that prepared without an IOException.
                mPlayer.prepare();
            } catch (IOException e) {
                // a record that can't be read plays nothing and leaves the play icon
                e.printStackTrace();
                stopped(view);
                return;
            }
            mPlayer.start();
        }


    }

    /**
     * Clears the busy and playing flags, restores the play icon and releases the player, so a
     * later tap can start playback again.
     */
    private void stopped(View view) {
        isplay = false;
        tag = false;
        view.setBackgroundResource(R.drawable.play_voice_selector);
        mPlayer.release();
        mPlayer = null;
    }
}
