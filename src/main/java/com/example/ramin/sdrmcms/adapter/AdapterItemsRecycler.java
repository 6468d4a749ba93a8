/*
 * Shows menu cards, each bound to one Item's title and drawable. A tap on a card shakes its title
 * for 500 ms, then starts ActivityMainFragment with a string "id" extra picked by the card's
 * position. The adapter keeps the caller's list and context by reference and reads the list on
 * every bind, so both must stay valid while it is attached.
 */
package com.example.ramin.sdrmcms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.activity.ActivityMainFragment;
import com.example.ramin.sdrmcms.model.Item;

import java.util.ArrayList;
import java.util.List;

public class AdapterItemsRecycler extends RecyclerView.Adapter<AdapterItemsRecycler.myViewHolder> {
    Context context;
    List<Item> itemsList;
    private final ArrayList<Integer> selected = new ArrayList<>();


    public AdapterItemsRecycler(Context context, List<Item> itemList) {
        this.context = context;
        this.itemsList = itemList;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the card take its layout params
        // from the RecyclerView while leaving the RecyclerView to add it.
        View v = LayoutInflater.from(context).inflate(R.layout.row_recycler_main, parent, false);
        myViewHolder holder = new myViewHolder(v);
        return holder;
    }


    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {
        final Item item = itemsList.get(position);
        holder.tvTitle.setText(item.getTvTitle());
        holder.ivItems.setImageDrawable(item.getIvItem());


        // A new listener is set on every bind and replaces the one left by the row this recycled
        // view showed before, so the captured position matches the row now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positions 0 to 4 send their index plus one as the id, so the third card
                // (position 2) sends "3", while position 5 sends "10"; any other position starts
                // nothing.
                switch (position) {
                    case 0: {
                        // The activity is started right after playOn returns, so the shake is not
                        // waited for and may still be running as the new screen opens.
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(holder.tvTitle);
                        Intent i = new Intent(context, ActivityMainFragment.class);
                        i.putExtra("id", "1");
                        context.startActivity(i);
                        break;
                    }
                    case 1: {
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(holder.tvTitle);
                        Intent i = new Intent(context, ActivityMainFragment.class);
                        i.putExtra("id", "2");
                        context.startActivity(i);
                        break;
                    }
                    case 2: {
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(holder.tvTitle);
                        Intent i = new Intent(context, ActivityMainFragment.class);
                        i.putExtra("id", "3");
                        context.startActivity(i);
                        break;
                    }
                    case 3: {
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(holder.tvTitle);
                        Intent i = new Intent(context, ActivityMainFragment.class);
                        i.putExtra("id", "4");
                        context.startActivity(i);
                        break;
                    }
                    case 4: {
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(holder.tvTitle);
                        Intent i = new Intent(context, ActivityMainFragment.class);
                        i.putExtra("id", "5");
                        context.startActivity(i);
                        break;
                    }
                    case 5: {
                        YoYo.with(Techniques.Shake)
                                .duration(500)
                                .playOn(holder.tvTitle);
                        Intent i = new Intent(context, ActivityMainFragment.class);
                        i.putExtra("id", "10");
                        context.startActivity(i);
                        break;
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is fixed at four whatever the list holds, so only positions 0 to 3 are bound,
        // and the list needs at least four items or get(position) throws
        // IndexOutOfBoundsException.
        return 4;
    }

    public class myViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView ivItems;
        TextView tvTitle;

        public myViewHolder(View itemView) {
            super(itemView);
            // These casts need the inflated layout's cv_items, iv_item and tv_item ids to be of
            // these view types, or building the holder throws ClassCastException.
            cardView = (CardView) itemView.findViewById(R.id.cv_items);
            ivItems = (ImageView) itemView.findViewById(R.id.iv_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item);
        }
    }


}
