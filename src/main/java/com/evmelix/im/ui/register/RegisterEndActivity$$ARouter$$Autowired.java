/*
 * Copies the intent's string extras into a RegisterEndActivity when ARouter injects it:
 * verify_token and email go to fields of the same name, phone_num goes to phone and phone_region
 * goes to region. An extra that is absent leaves its field null.
 */
package com.evmelix.im.ui.register;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RegisterEndActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is handed an object of any other type.
    RegisterEndActivity substitute = (RegisterEndActivity)target;
    substitute.verify_token = substitute.getIntent().getStringExtra("verify_token");
    substitute.email = substitute.getIntent().getStringExtra("email");
    substitute.phone = substitute.getIntent().getStringExtra("phone_num");
    substitute.region = substitute.getIntent().getStringExtra("phone_region");
  }
}
