/*
 * Shows saved devices by name and number, and labels as selected the one whose name matches the
 * stored "current_device_name". Selecting a row writes its name and number into preferences and
 * redraws. Deleting a row removes it, rewrites the whole list as JSON under "device" in the
 * default SharedPreferences, and clears the current-device keys if the deleted row was the current
 * one. Binding the current device also copies its number into "phone_number", the key
 * ChannelAdapter sends to.
 */
package com.example.ramin.sdrmcms.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;
import com.example.ramin.sdrmcms.model.Device;
import com.google.gson.Gson;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
    List<Device> list;
    Context context;
    SharePref sharePref = new SharePref();

    public DeviceAdapter(List<Device> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_of_device, parent, false);

        DeviceViewHolder holder = new DeviceViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        holder.tvName.setText(list.get(position).getName());
        holder.tvNumber.setText(list.get(position).getNumber());

        // Devices are matched by name, so if two share the current name, both rows show as
        // selected and the one bound last decides phone_number.
        if (sharePref.getString(context, "current_device_name", "").equals(holder.tvName.getText().toString())) {
            holder.tvSelected.setText(R.string.selected);
            sharePref.setString(context, "phone_number", list.get(position).getNumber());
        } else {
            holder.tvSelected.setText("");
        }
        if (sharePref.getString(context, "current_device_name", "").equals(holder.tvName.getText().toString())) {
            holder.tvSelected.setText(R.string.selected);
        } else {
            holder.tvSelected.setText("");
        }
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index captured at bind; notifyDataSetChanged rebinds the
                // remaining rows so their listeners get their new indexes.
                list.remove(position);
                notifyDataSetChanged();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = preferences.edit();

                Gson gson = new Gson();
                String json = gson.toJson(list);
                editor.putString("device", json);
                // commit writes the JSON synchronously before the click handler goes on.
                editor.commit();
                // The holder still shows the removed device's name here, because rows are rebound
                // on the next layout pass, so this compares the deleted device with the current
                // one.
                if (sharePref.getString(context, "current_device_name", "").equals(holder.tvName.getText().toString())) {
                    sharePref.setString(context, "current_device_name", "");
                    sharePref.setString(context, "current_device_namber", "");
                    sharePref.setString(context, "phone_number", "");
                }
            }
        });
        holder.btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen label follows current_device_name, not this flag, and flags set on
                // other devices earlier are not reset here.
                list.get(position).setSelected(true);
                sharePref.setString(context, "current_device_name", list.get(position).getName());
                sharePref.setString(context, "current_device_namber", list.get(position).getNumber());
                sharePref.setString(context, "phone_number", list.get(position).getNumber());
                notifyDataSetChanged();

            }
        });

    }

    /**
     * Returns the adapter's own list, so changes made through it affect the rows shown.
     */
    public List<Device> getLists() {
        return list;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
