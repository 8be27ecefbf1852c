/*
 * Copies the boolean intent extras "contact" and "facebook" into a SearchFriendActivity's
 * isAddContact and isAddFacebook fields when ARouter injection runs for it.
 */
package com.evmelix.im.ui.friend;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchFriendActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchFriendActivity substitute = (SearchFriendActivity)target;
    // The field's current value is the default, so a missing extra leaves each flag as it was
    // initialized, which is false.
    substitute.isAddContact = substitute.getIntent().getBooleanExtra("contact", substitute.isAddContact);
    substitute.isAddFacebook = substitute.getIntent().getBooleanExtra("facebook", substitute.isAddFacebook);
  }
}
