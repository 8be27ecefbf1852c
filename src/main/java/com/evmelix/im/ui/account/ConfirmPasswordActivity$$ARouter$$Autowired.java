/*
 * Copies route extras into ConfirmPasswordActivity's annotated field when ARouter's inject is
 * called with that activity. Only the "inflowPath" string extra is read, and the field is null
 * when the caller did not supply it.
 */
package com.evmelix.im.ui.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ConfirmPasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ConfirmPasswordActivity substitute = (ConfirmPasswordActivity)target;
    substitute.inflowpath = substitute.getIntent().getStringExtra("inflowPath");
  }
}
