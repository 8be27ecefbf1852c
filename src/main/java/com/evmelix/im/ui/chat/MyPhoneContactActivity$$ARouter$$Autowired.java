/*
 * Copies the "TargetId" string extra and the "actor" boolean extra from the launching Intent into
 * a MyPhoneContactActivity.
 */
package com.evmelix.im.ui.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyPhoneContactActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MyPhoneContactActivity substitute = (MyPhoneContactActivity)target;
        substitute.targetId = substitute.getIntent().getStringExtra("TargetId");
        // A missing "actor" extra keeps the field's current value, which is false unless it was
        // set earlier.
        substitute.isPrivate = substitute.getIntent().getBooleanExtra("actor", substitute.isPrivate);
      
    }
}
