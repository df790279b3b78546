package com.app.micaihu.view.army.activity

import com.app.micaihu.army.dialog.SignOutDialogFragment

/**
 * Dialog factory object used by [ArmyDetailActivity].
 */
internal object SignOutDialogFactory : () -> SignOutDialogFragment {

    /**
     * Creates a [SignOutDialogFragment].
     */
    override fun invoke(): SignOutDialogFragment = SignOutDialogFragment()
}
