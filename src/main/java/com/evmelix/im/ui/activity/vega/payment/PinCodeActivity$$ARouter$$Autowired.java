/*
 * Fills a PinCodeActivity's fields from the extras of the Intent that launched it, during ARouter
 * injection. A field keeps its current value when its extra is absent.
 */
package com.evmelix.im.ui.activity.vega.payment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PinCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is not a PinCodeActivity.
    PinCodeActivity substitute = (PinCodeActivity)target;
    // The extra's stored type must match the getter, so an int stored under "points" reads as
    // missing.
    substitute.points = substitute.getIntent().getDoubleExtra("points", substitute.points);
    substitute.purchaseId = substitute.getIntent().getLongExtra("purchaseId", substitute.purchaseId);
    substitute.userStatus = substitute.getIntent().getIntExtra("userStatus", substitute.userStatus);

    substitute.userId = substitute.getIntent().getLongExtra("userId", substitute.userId);
  }
}
