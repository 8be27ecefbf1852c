/*
 * Copies the "userId" and "token" strings from MemeLiveFragment's arguments Bundle into its fields
 * when ARouter.getInstance().inject(this) runs there; an absent key leaves its field null.
 */
package com.evmelix.livekit.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MemeLiveFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MemeLiveFragment substitute = (MemeLiveFragment)target;
    substitute.userId = substitute.getArguments().getString("userId");
    substitute.token = substitute.getArguments().getString("token");
  }
}
