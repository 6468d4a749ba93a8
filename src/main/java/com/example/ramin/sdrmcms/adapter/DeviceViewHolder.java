/*
 * Caches the views of one device row so an adapter can fill the name, number and selection label
 * and wire the select and delete buttons without looking each view up again on every bind.
 */
package com.example.ramin.sdrmcms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ramin.sdrmcms.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so the adapter in the same package can read these directly; each is resolved
     * once in the constructor.
     */
    TextView tvName, tvNumber, tvSelected;
    Button btnSelect, btnDelete;
    LinearLayout llDeviceHolder;


    public DeviceViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the row layout declares this id with the matching widget type; a
        // different widget type throws ClassCastException here when the row is created.
        tvName = (TextView)itemView.findViewById(R.id.tv_device_name_recycler);
        tvNumber = (TextView)itemView.findViewById(R.id.tv_device_number_recycler);
        tvSelected = (TextView)itemView.findViewById(R.id.tv_selected_device_recycler);
        btnSelect = (Button)itemView.findViewById(R.id.btn_select_divces_recycler);
        btnDelete = (Button)itemView.findViewById(R.id.btn_delete_divces_recycler);
        llDeviceHolder = (LinearLayout)itemView.findViewById(R.id.ll_device);

    }

}
