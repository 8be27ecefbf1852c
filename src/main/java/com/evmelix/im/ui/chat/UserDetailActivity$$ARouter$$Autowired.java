/*
 * Fills UserDetailActivity's friend field from the Parcelable intent extra "friend" when ARouter
 * injects that activity.
 */
package com.evmelix.im.ui.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserDetailActivity substitute = (UserDetailActivity)target;
    // Gives null when the intent has no "friend" extra, and the activity reads the field right
    // after injection.
    substitute.friend = substitute.getIntent().getParcelableExtra("friend");
  }
}
