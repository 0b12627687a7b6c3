/*
 * Ranking list page that supplies type 3 to the shared ranking base.
 */
package com.galneno.program.fragments;

public class SuccessRankingFragment extends BaseRankingListFragemnt {
    @Override
    protected int getRankingType() {
        return 3;
    }
}
