/*
 * Ranking list page that supplies type 2 to the shared ranking base.
 */
package com.galneno.program.fragments;

public class TakeLookRankingFragment extends BaseRankingListFragemnt {
    @Override
    protected int getRankingType() {
        return 2;
    }


}
