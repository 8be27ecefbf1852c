/*
 * When ARouter injection runs, reads the "shareType" string from ContactListFragment's arguments
 * bundle into its shareType field.
 */
package com.evmelix.im.ui.share;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ContactListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ContactListFragment substitute = (ContactListFragment)target;
    // The fragment must carry an arguments bundle; a bundle without the key sets shareType to
    // null.
    substitute.shareType = substitute.getArguments().getString("shareType");
  }
}
