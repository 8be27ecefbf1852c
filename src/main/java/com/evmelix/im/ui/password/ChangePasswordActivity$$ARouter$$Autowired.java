/*
 * Copies six string extras from a ChangePasswordActivity's launch intent into its fields, each
 * read under its own key. An extra missing from the intent leaves its field null.
 */
package com.evmelix.im.ui.password;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangePasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ChangePasswordActivity, or this cast throws ClassCastException.
    ChangePasswordActivity substitute = (ChangePasswordActivity)target;
    substitute.verificationToken = substitute.getIntent().getStringExtra("verify_token");
    substitute.inflowPath = substitute.getIntent().getStringExtra("inflowPath");
    substitute.oldPassword = substitute.getIntent().getStringExtra("old_password");
    substitute.connectAccount = substitute.getIntent().getStringExtra("connect_account");
    substitute.phone = substitute.getIntent().getStringExtra("phone_num");
    substitute.region = substitute.getIntent().getStringExtra("phone_region");
  }
}
