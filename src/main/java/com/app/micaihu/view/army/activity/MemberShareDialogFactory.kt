package com.app.micaihu.view.army.activity

import com.app.micaihu.army.dialog.ShareDialogFragment

/**
 * Dialog factory object used by [ArmyDetailActivity].
 */
internal object MemberShareDialogFactory : () -> ShareDialogFragment {

    /**
     * Returns a new share dialog on every call; nothing is cached.
     */
    override fun invoke(): ShareDialogFragment = ShareDialogFragment()
}
