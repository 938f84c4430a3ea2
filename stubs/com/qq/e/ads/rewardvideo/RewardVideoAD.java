// Stand-in for the GDT ad SDK (an ad service), not a rebuild: a reward video that loads for any
// non-empty position id, stays valid for 30 minutes of SystemClock.elapsedRealtime() and, shown,
// plays for 2 s before it rewards and closes.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    public static final long VALID_MS = 30 * 60 * 1000L;
    public static final long PLAY_MS = 2000L;

    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = AdError.forPosId(posId);
        AdError.post(0, () -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        AdError.post(0, () -> {
            listener.onADShow();
            listener.onADExpose();
        });
        AdError.post(PLAY_MS, () -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
    }
}
