/*
 * Guide page that only inflates its fixed layout; the second and third guide pages differ only in
 * their layout.
 */
package com.galneno.program.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneno.program.R;

public class LeadFragmentFrist extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the layout root's own layout parameters are not applied.
        return inflater.inflate(R.layout.lead_fragment_frist,null);
    }
}
