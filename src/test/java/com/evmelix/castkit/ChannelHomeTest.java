package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.evmelix.castkit.activity.ChannelHomeActivity;
import com.evmelix.backend.CastApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelHomeTest {

    @Test
    public void showsTheEditorsAndCategoriesTheServerHolds() throws Exception {
        CastApi api = cast();
        int category = api.addCategory("B", "Cafes", null, null);
        int channel = api.addChannel(null, "Blue Cafe", "B", category, CastApi.json("company", "Blue Cafe LLC"));
        api.setFeatured(channel, true);
        CastTestSupport.signIn("home-user");

        ChannelHomeActivity activity = CastTestSupport.open("/cast/channel/EditorChannelActivity", "channelType", "B");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }
}
