package com.evmelix.mvp.base;

import com.evmelix.base.base.BaseVMActivity;

/**
 * The MVP module's screen base: the same contract as BaseVMActivity (initLayout, initChildView,
 * initViewListener, logic, fragmentId, getDelegateClass).
 */
public abstract class BaseActivity extends BaseVMActivity {
}
