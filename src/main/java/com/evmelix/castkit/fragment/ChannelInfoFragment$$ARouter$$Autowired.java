/*
 * Copies the int "inquiryUid" and the serialized "user" from a ChannelInfoFragment's argument
 * bundle into its fields when ARouter injects the fragment.
 */
package com.evmelix.castkit.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.castkit.model.User;

public class ChannelInfoFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChannelInfoFragment substitute = (ChannelInfoFragment)target;
    // A missing key reads as 0 here. Arguments that are null make this line throw.
    substitute.inquiryUid = substitute.getArguments().getInt("inquiryUid");
    substitute.user = (com.evmelix.castkit.model.User) substitute.getArguments().getSerializable("user");
  }
}
