package com.example.ramin.sdrmcms.model;

/**
 * One channel button: its title and its on and progress states.
 */
public class ChannelModel {
    private String title;
    private boolean channelstate;
    private boolean progressState;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannelstate(boolean channelstate) {
        this.channelstate = channelstate;
    }

    public void setProgressState(boolean progressState) {
        this.progressState = progressState;
    }
}
