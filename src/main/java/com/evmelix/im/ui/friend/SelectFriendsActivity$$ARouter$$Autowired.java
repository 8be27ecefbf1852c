/*
 * Sets SelectFriendsActivity's createChat flag from the boolean intent extra "createChat" when
 * ARouter injects that activity.
 */
package com.evmelix.im.ui.friend;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectFriendsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectFriendsActivity substitute = (SelectFriendsActivity)target;
    // The current field value is the default, so createChat stays false, its Java default, when
    // the extra is absent.
    substitute.createChat = substitute.getIntent().getBooleanExtra("createChat", substitute.createChat);
  }
}
