/*
 * Gives a NewPostFragment its inquiryUid: inject casts the target and reads the integer stored
 * under the "inquiryUid" argument key into that field.
 */
package com.evmelix.castkit.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewPostFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewPostFragment substitute = (NewPostFragment)target;
    // Bundle.getInt returns 0 when the key is absent, so a missing argument yields inquiryUid 0.
    substitute.inquiryUid = substitute.getArguments().getInt("inquiryUid");
    
  }
}
