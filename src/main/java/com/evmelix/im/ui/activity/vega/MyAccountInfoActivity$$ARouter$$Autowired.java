/*
 * Fills three String fields of MyAccountInfoActivity from the Intent that started it, copying the
 * extras phone_num, phone_region and verify_token into phone, region and token. An extra that is
 * absent leaves its field null.
 */
package com.evmelix.im.ui.activity.vega;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyAccountInfoActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires target to be a MyAccountInfoActivity; any other object throws
    // ClassCastException here.
    MyAccountInfoActivity substitute = (MyAccountInfoActivity)target;
    substitute.phone = substitute.getIntent().getStringExtra("phone_num");
    substitute.region = substitute.getIntent().getStringExtra("phone_region");
    substitute.token = substitute.getIntent().getStringExtra("verify_token");
  }
}
