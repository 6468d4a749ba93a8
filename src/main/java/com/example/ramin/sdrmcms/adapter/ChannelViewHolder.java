/*
 * Holds the single ActionProcessButton of a channel row, looked up by btn_channel when the holder
 * is built and set to ENDLESS mode.
 */
package com.example.ramin.sdrmcms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.processbutton.iml.ActionProcessButton;
import com.example.ramin.sdrmcms.R;

public class ChannelViewHolder extends RecyclerView.ViewHolder{
    ActionProcessButton btnProcess;

    public ChannelViewHolder(View itemView) {
        super(itemView);
        btnProcess = (ActionProcessButton) itemView.findViewById(R.id.btn_channel);
        btnProcess.setMode(ActionProcessButton.Mode.ENDLESS);
    }

}
