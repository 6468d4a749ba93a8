/*
 * Builds the list of menu items, each with a white icon drawable and a localized title from
 * resources.
 */
package com.example.ramin.sdrmcms;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;

import com.example.ramin.sdrmcms.model.Item;

import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    /**
     * Loops i from 0 to 5, so six items are added; cases 0 to 3 set icon and title, while 4 and 5
     * match no case and are added as bare new Item objects. For example, index 3 holds the timer
     * icon and R.string.timerr. A new list is made on every call.
     */
    public static List<Item> getDataGenerator(Context context) {
        List<Item> items=new ArrayList<Item>();
        for(int i=0;i<=5;i++)
        {
            Item item=new Item();
            switch (i)
            {
                case 0:
                    // Passing null as the theme loads the drawable without theme attributes.
                    item.setIvItem(ResourcesCompat.getDrawable(context.getResources(),R.drawable.powerwhite,null));
                    item.setTvTitle(context.getString(R.string.channel) );

                    break;
                case 1:
                    item.setIvItem(ResourcesCompat.getDrawable(context.getResources(),R.drawable.securitywhite,null));
                    item.setTvTitle(context.getString(R.string.security) );
                    break;
                case 2:
                    item.setIvItem(ResourcesCompat.getDrawable(context.getResources(),R.drawable.autodoorwhite,null));
                    item.setTvTitle(context.getString(R.string.auto_door));
                    break;
                case 3:
                    item.setIvItem(ResourcesCompat.getDrawable(context.getResources(),R.drawable.timerwhite,null));
                    item.setTvTitle(context.getString(R.string.timerr) );
                    break;

            }
            items.add(item);
        }
        return items;
    }
}
