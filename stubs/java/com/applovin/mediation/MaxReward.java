package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX: the reward of a rewarded ad.
 */
public class MaxReward {

    private final int amount;

    public MaxReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
