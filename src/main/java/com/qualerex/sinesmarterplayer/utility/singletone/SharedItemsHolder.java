/*
 * Holds one episode item list in a lazily created singleton so one screen can set it and another
 * read it. getItems returns null until setItems runs, and the stored list is the caller's own
 * object, shared rather than copied.
 */
package com.qualerex.sinesmarterplayer.utility.singletone;

import com.qualerex.sinesmarterplayer.model.api.EpisodeItem;

import java.util.ArrayList;

public class SharedItemsHolder
{
    private ArrayList<EpisodeItem>items;
    private static SharedItemsHolder instance;

    private SharedItemsHolder() {

    }

    public static SharedItemsHolder getInstance() {
        if (instance == null) {
            instance = new SharedItemsHolder();
        }
        return instance;
    }

    public ArrayList<EpisodeItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<EpisodeItem> items) {
        this.items = items;
    }
}
