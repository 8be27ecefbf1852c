/*
 * Fills the activity's targetId and conversationType from its launching Intent extras "TargetId"
 * and "conversationType", the keys named in its @Autowired fields. ARouter runs inject when the
 * activity calls ARouter.getInstance().inject(this). The serialization service is fetched but not
 * used for these two fields.
 */
package com.evmelix.im.ui.business;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imlib.model.Conversation;

public class BusinessChatInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BusinessChatInfoActivity substitute = (BusinessChatInfoActivity)target;
    substitute.targetId = substitute.getIntent().getStringExtra("TargetId");
    substitute.conversationType = (io.rong.imlib.model.Conversation.ConversationType)substitute.getIntent().getSerializableExtra("conversationType");
  }
}
