package app.promotion;

import app.ads.RewardListener;

/// A rewarded ad's listener: it holds the reward callback of the coins dialog.
public final class RewardHolder implements RewardListener {
    public RewardCallback callback;
}
