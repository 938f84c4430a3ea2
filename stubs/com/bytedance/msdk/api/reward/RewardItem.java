// Stand-in for the mediation ad SDK (an ad service), not a rebuild: the reward a watched video
// earns.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
