/*
 * Copies the launching intent's "TargetId" string extra into a ChatRoomSettingActivity's targetId
 * field when ARouter calls inject on it; the target must be that activity type, or the cast
 * throws.
 */
package com.evmelix.im.ui.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChatRoomSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatRoomSettingActivity substitute = (ChatRoomSettingActivity)target;
    substitute.targetId = substitute.getIntent().getStringExtra("TargetId");
    
  }
}
