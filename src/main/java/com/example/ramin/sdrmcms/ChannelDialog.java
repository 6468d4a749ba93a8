/*
 * Shows a title-less dialog with delete and rename rows for one channel, given its list position
 * and the channel list. Tapping delete hands the position, as a string, and the list to a new
 * ChannelAdapter, calls its deleteChannel and dismisses.
 */
package com.example.ramin.sdrmcms;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.example.ramin.sdrmcms.adapter.ChannelAdapter;
import com.example.ramin.sdrmcms.model.ChannelModel;

import java.util.List;

public class ChannelDialog extends Dialog {

    LinearLayout llDelete, llRename;
    int position;
    List<ChannelModel> lists;

    public ChannelDialog(@NonNull Context context, int position, List<ChannelModel> lists) {
        super(context);
        this.position = position;
        this.lists = lists;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_channel);
        initViews();
    }

    private void initViews() {
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);
        llRename = (LinearLayout) findViewById(R.id.ll_rename);
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is built here only to run the delete; concatenating with the empty
                // string turns the int position into the String the constructor takes.
                ChannelAdapter channelAdapter = new ChannelAdapter(getContext().getApplicationContext(), "" + position, lists);
                channelAdapter.deleteChannel();
                dismiss();
            }
        });
    }
}
