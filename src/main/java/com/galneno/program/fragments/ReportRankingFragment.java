/*
 * Ranking list page that supplies type 1 to the shared ranking base.
 */
package com.galneno.program.fragments;

public class ReportRankingFragment extends BaseRankingListFragemnt {
    @Override
    protected int getRankingType() {
        return 1;
    }
}
