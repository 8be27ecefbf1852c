/*
 * Copies the launch intent's extras into AddFriendFromContactsActivity's fields when ARouter
 * injects that activity: the password, the phone number and its region as strings, plus a facebook
 * flag.
 */
package com.evmelix.im.ui.register;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddFriendFromContactsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddFriendFromContactsActivity substitute = (AddFriendFromContactsActivity)target;
    substitute.password = substitute.getIntent().getStringExtra("password");
    // A missing "facebook" extra keeps the field's current value, which is passed as the default;
    // the three string fields become null when their extras are absent.
    substitute.facebook = substitute.getIntent().getBooleanExtra("facebook", substitute.facebook);
    substitute.phone = substitute.getIntent().getStringExtra("phone_num");
    substitute.region = substitute.getIntent().getStringExtra("phone_region");
  }
}
