/*
 * Inflates the last guide layout and wires its start button. The click runs three steps in order:
 * save the flag, start MainActivity, then finish the host activity.
 */
package com.galneno.program.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneno.program.MainActivity;
import com.galneno.program.R;
import com.galneno.program.utils.SpUtils;

/**
 * Last guide page. Its button marks the guide as seen, so later launches skip it, and opens the
 * main screen.
 */
public class LeadFragmentEnd extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params from the XML are not applied
        // against the container.
        View v = inflater.inflate(R.layout.lead_fragment_end, null);
        v.findViewById(R.id.id_bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.spKeepBoolean(getActivity(), SpUtils.IS_FIRST, false);
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host activity removes the guide from the back stack, so Back from
                // MainActivity does not return to it.
                getActivity().finish();
            }
        });
        return v;
    }
}
