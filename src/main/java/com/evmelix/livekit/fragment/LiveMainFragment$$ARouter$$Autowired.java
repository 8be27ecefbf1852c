/*
 * Copies the "userId" string from LiveMainFragment's arguments Bundle into its userId field when
 * ARouter.getInstance().inject(this) runs on that fragment.
 */
package com.evmelix.livekit.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiveMainFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiveMainFragment substitute = (LiveMainFragment)target;
    // Needs a non-null arguments Bundle; an absent key leaves userId null.
    substitute.userId = substitute.getArguments().getString("userId");
  }
}
