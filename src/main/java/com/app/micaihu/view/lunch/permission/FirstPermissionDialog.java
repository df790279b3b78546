package com.app.micaihu.view.lunch.permission;

import androidx.fragment.app.DialogFragment;

/**
 * 首次启动时说明所需权限的弹窗（启动页持有其引用，当前流程未弹出）
 */
public class FirstPermissionDialog extends DialogFragment {
}
