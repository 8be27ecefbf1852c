/*
 * Copies the "TargetId" and "conversationType" intent extras into a ChatInfoActivity's fields when
 * ARouter injects it, and also fetches ARouter's serialization service; a missing extra leaves its
 * field null.
 */
package com.evmelix.im.ui.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imlib.model.Conversation;

public class ChatInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatInfoActivity substitute = (ChatInfoActivity)target;
    substitute.targetId = substitute.getIntent().getStringExtra("TargetId");
    substitute.conversationType = (Conversation.ConversationType)substitute.getIntent().getSerializableExtra("conversationType");
  }
}
