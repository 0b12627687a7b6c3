/*
 * Checks the peer list after a colleague has been added through a direct back-end call made with
 * OkGo outside the app. The test waits for that call's success callback before opening
 * PeerRecommend, so the new peer is already stored when the list loads. It then reads rows
 * straight from the adapter and checks names, report counts and phone masking.
 */
package com.galneno.program.customers;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.PeerRecommend;
import com.galneno.program.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class PeerRecommendTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void peersAreListedNewestFirstWithTheMiddleDigitsMasked() {
        TestSupport.server();
        TestSupport.login();
        // A colleague recommended just now, whose number repeats its middle digits at the start.
        final boolean[] added = {false};
        OkGo.get("http://api.example/Recommond/addRecBroker.action").params("name", "周八").params("mobile", "13913913999")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        added[0] = true;
                    }
                });
        TestSupport.waitFor(() -> added[0]);

        PeerRecommend activity = Robolectric.setupActivity(PeerRecommend.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.id_list_peer)).getRefreshableView();
        // Five adapter entries, with the first peer read at position 1 and the oldest at position
        // 4.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_rl_head).getVisibility());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("周八", text(first, R.id.id_text_peer_name));
        // 13913913999 must show as 139****3999, keeping the first three and last four digits. The
        // number starts with 1391, the same as its middle four digits, so replacing the first
        // match of those digits would mask the start instead; masking must go by position.
        assertEquals("139****3999", text(first, R.id.id_text_phone));
        assertEquals("0", text(first, R.id.id_text_report));
        View li = list.getAdapter().getView(4, null, list);
        assertEquals("李四", text(li, R.id.id_text_peer_name));
        assertEquals("138****0001", text(li, R.id.id_text_phone));
    }
}
