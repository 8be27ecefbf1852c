/*
 * Copies three string extras from the launching Intent into an EditRoomNameActivity, under the
 * keys "img", "groupName" and "TargetId". ARouter runs this when the activity calls
 * ARouter.getInstance().inject(this).
 */
package com.evmelix.im.ui.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EditRoomNameActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        EditRoomNameActivity substitute = (EditRoomNameActivity)target;
        // getStringExtra returns null for an absent key, so each missing extra leaves its field
        // null.
        substitute.img = substitute.getIntent().getStringExtra("img");
        substitute.roomName = substitute.getIntent().getStringExtra("groupName");
        substitute.targetId = substitute.getIntent().getStringExtra("TargetId");
      
    }
}
