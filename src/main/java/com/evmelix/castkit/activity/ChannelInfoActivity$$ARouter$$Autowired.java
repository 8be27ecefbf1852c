/*
 * Copies the routing extras from the launching Intent into a ChannelInfoActivity's fields when
 * ARouter injects into it.
 */
package com.evmelix.castkit.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChannelInfoActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ChannelInfoActivity substitute = (ChannelInfoActivity)target;
        // A missing int extra leaves inquiryUid at its current value; missing string extras set
        // those fields to null.
        substitute.inquiryUid = substitute.getIntent().getIntExtra("inquiryUid", substitute.inquiryUid);
        substitute.inquiryImUid = substitute.getIntent().getStringExtra("inquiryImUid");
        substitute.channelType = substitute.getIntent().getStringExtra("channelType");
    }
}
