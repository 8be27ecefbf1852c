/*
 * Copies the launching intent's "GroupId" string extra into a ChatMemberListActivity's groupId
 * field when ARouter calls inject on it; the target must be that activity type, or the cast
 * throws.
 */
package com.evmelix.im.ui.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChatMemberListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatMemberListActivity substitute = (ChatMemberListActivity)target;
    substitute.groupId = substitute.getIntent().getStringExtra("GroupId");
    
  }
}
