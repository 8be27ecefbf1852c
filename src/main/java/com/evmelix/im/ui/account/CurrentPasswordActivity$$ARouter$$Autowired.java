/*
 * ARouter injector that copies the "inflowPath" string extra from a CurrentPasswordActivity's
 * launching intent into its field, also fetching a SerializationService through ARouter.
 */
package com.evmelix.im.ui.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CurrentPasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CurrentPasswordActivity substitute = (CurrentPasswordActivity)target;
    // Becomes null when the intent carries no "inflowPath" extra.
    substitute.inflowPath = substitute.getIntent().getStringExtra("inflowPath");
  }
}
