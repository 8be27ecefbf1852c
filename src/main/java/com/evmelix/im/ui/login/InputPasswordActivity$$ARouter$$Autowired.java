/*
 * Copies the "phone_num" and "phone_region" string extras of the launching Intent into
 * InputPasswordActivity's phone and region, which stay null when an extra is absent.
 */
package com.evmelix.im.ui.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InputPasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InputPasswordActivity substitute = (InputPasswordActivity)target;
    substitute.phone = substitute.getIntent().getStringExtra("phone_num");
    substitute.region = substitute.getIntent().getStringExtra("phone_region");
  }
}
