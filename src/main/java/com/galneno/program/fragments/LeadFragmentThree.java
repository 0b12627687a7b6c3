/*
 * Third guide page; it only inflates its fixed layout with no parent view.
 */
package com.galneno.program.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneno.program.R;

public class LeadFragmentThree extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lead_fragment_three,null);
    }
}
