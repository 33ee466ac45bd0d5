/*
 * Wraps the game's map for one ad item. It reports status changes, open failures, rewards and
 * clicks to AdManager. Each status setter first stores the number under "status" and only then
 * tells AdManager. Closing also asks AdManager to reset the game's focus.
 */
package com.brirator.framework.ads;

import com.brirator.framework.base.BaseMapParam;

import java.util.HashMap;

/**
 * One ad item of the game, with its ad config. Status numbers shared with the game's native side:
 * 1 loading, 2 and 3 openable, 2 load success, 4 load fail, 5 closed; the other closable statuses
 * (6 to 9) come from the game.
 */
public class AdItemParam extends BaseMapParam {
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAIL = 4;
    public static final int STATUS_CLOSED = 5;

    public AdItemParam(HashMap<String, Object> hashMap) {
        super(hashMap);
    }

    public int getId() {
        // Gives -1 when the id is missing or is not a number, through BaseMapParam.getInt.
        return getInt("id", -1);
    }

    public int getStatus() {
        // Gives 0 when the game passed no status.
        return getInt("status", 0);
    }

    public String getAdSourceAgent() {
        return getString("adSourceAgent");
    }

    public String getAdType() {
        return getString("adType");
    }

    public String getAdPositionName() {
        return getString("adPositionName");
    }

    /**
     * The map is written before AdManager is notified, so getStatus already returns the new value
     * inside onAdStatusChanged.
     */
    private void setStatus(int status) {
        putObject("status", status);
        AdManager.getInstance().onAdStatusChanged(this, status);
    }

    public void setStatusLoadSuccess() {
        setStatus(STATUS_LOAD_SUCCESS);
    }

    public void setStatusLoadFail() {
        setStatus(STATUS_LOAD_FAIL);
    }

    public void setStatusClosed() {
        setStatus(STATUS_CLOSED);
        // After the closed status is reported, focus goes back to the game. GameActivity's focus
        // callback asks its game view for focus.
        AdManager.getInstance().resetGameFocus();
    }

    public void openFail() {
        AdManager.getInstance().openAdResult(this, false);
    }

    public void onReward() {
        AdManager.getInstance().onAdReward(this);
    }

    public void onClicked() {
        AdManager.getInstance().onAdClicked(this);
    }
}
